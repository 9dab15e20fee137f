package CalnoLix;

/** Every comparison and compound condition: an operator over a left and a right operand (right may be null). */
public abstract class WhereClause extends Condition {
	protected Expression left;
	protected Expression right;

	protected WhereClause(Expression left, Expression right) {
		// right may be null. left is dereferenced in isEvaluable, so it must not be.
		this.left = left;
		this.right = right;
	}

	/** The same node over other operands. */
	public WhereClause withOperands(Expression newLeft, Expression newRight) {
		WhereClause copy = (WhereClause) shallowCopy();
		copy.left = newLeft;
		copy.right = newRight;
		return copy;
	}

	@Override
	public boolean isEvaluable() {
		// A null right operand counts as evaluable, so a one-operand node depends on left alone.
		return left.isEvaluable() && (right == null || right.isEvaluable());
	}

	@Override
	protected void copyFrom(Expression source) {
		left = copy(((WhereClause) source).left);
		right = copy(((WhereClause) source).right);
	}
}
