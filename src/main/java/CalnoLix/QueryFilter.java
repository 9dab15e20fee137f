package CalnoLix;

/** Rewrites a query; no change gives the same instance. */
public interface QueryFilter {
	/**
	 * Returns the given instance itself when nothing is rewritten, so callers can compare by
	 * identity.
	 */
	Query apply(Query query, boolean legacyMode) throws Exception;
}
