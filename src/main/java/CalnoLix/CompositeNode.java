package CalnoLix;

/**
 * Two conditions joined by AND or OR, or one negated by NOT (then the right side is null).
 * CompoundCondition is the name the parser's compounds carry.
 */
public class CompositeNode extends WhereClause {
    private Condition left;
    private final LogicalOperator operator;
    private Condition right;

    public CompositeNode(Condition left, LogicalOperator operator, Condition right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Condition getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Condition getRight() {
        return right;
    }

    /** This compound with other conditions. */
    public CompositeNode withOperands(Condition newLeft, Condition newRight) {
        CompositeNode copy = (CompositeNode) shallowCopy();
        copy.left = newLeft;
        copy.right = newRight;
        return copy;
    }

    @Override
    public boolean isEvaluable() {
        return left.isEvaluable() && (right == null || right.isEvaluable());
    }

    @Override
    public Boolean test() {
        Boolean a = left.test();
        if (operator == LogicalOperator.Not) {
            return a == null ? null : !a;
        }
        boolean stop = operator == LogicalOperator.Or;
        if (a != null && a == stop) {
            return stop;
        }
        Boolean b = right.test();
        if (b != null && b == stop) {
            return stop;
        }
        return a == null || b == null ? null : !stop;
    }

    @Override
    protected void copyFrom(Expression source) {
        CompositeNode s = (CompositeNode) source;
        left = copy(s.left);
        right = copy(s.right);
    }
}
