package CalnoLix;

/** Visits column and subquery references. */
public interface ReferenceVisitor {
	/**
	 * May throw any exception; the caller decides how it is handled.
	 */
	void visit(NamedReference reference) throws Exception;
}
