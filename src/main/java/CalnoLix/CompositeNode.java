package CalnoLix;

/** AND, OR, or NOT of the left condition. */
public class CompositeNode extends WhereClause {
	private Condition left;
	private final LogicalOperator operator;
	private Condition right;

	public CompositeNode(Condition left, LogicalOperator operator, Condition right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Condition getLeft() { return left; }
	public LogicalOperator getOperator() { return operator; }
	public Condition getRight() { return right; }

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
		left = copy(((CompositeNode) source).left);
		right = copy(((CompositeNode) source).right);
	}
}
