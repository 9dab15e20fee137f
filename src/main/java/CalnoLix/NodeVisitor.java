package CalnoLix;

/**
 * Visits the nodes of a condition tree (Expression.accept); LiteralExpression comes to its own
 * method, which by default treats it as any other node.
 */
public interface NodeVisitor {
    void visit(FilterNode node) throws Exception;

    default void visit(LiteralExpression node) throws Exception {
        visit((FilterNode) node);
    }
}
