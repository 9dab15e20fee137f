package CalnoLix;

/** Visits the nodes of a condition tree (Expression.accept). */
public interface NodeVisitor {
	void visit(FilterNode node) throws Exception;

	default void visit(SubqueryComparison node) throws Exception {
		// By default a subquery comparison is visited like any other filter node.
		visit((FilterNode) node);
	}
}
