package CalnoLix;

/**
 * Rewrites a query before it is run. A filter that changes nothing returns the same instance;
 * a change gives a new Query (QueryFilterRewriter tells the two apart by identity).
 */
public interface QueryFilter {
    Query apply(Query query, boolean legacyMode) throws Exception;
}
