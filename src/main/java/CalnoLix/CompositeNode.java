/*
 * Tests AND, OR and NOT with three-valued logic, where null means unknown.
 */
package CalnoLix;

/** AND, OR, or NOT of the left condition. */
public class CompositeNode extends WhereClause {
	private final LogicalOperator operator;

	public CompositeNode(Condition left, LogicalOperator operator, Condition right) {
		super(left, right);
		this.operator = operator;
	}

	public Condition getLeft() { return (Condition) left; }
	public LogicalOperator getOperator() { return operator; }
	public Condition getRight() { return (Condition) right; }

	@Override
	public Boolean test() {
		Boolean a = getLeft().test();
		if (operator == LogicalOperator.Not) {
			return a == null ? null : !a;
		}
		// Under AND a false left side decides the result, and under OR a true one does, so the
		// right side is not tested then.
		boolean stop = operator == LogicalOperator.Or;
		if (a != null && a == stop) {
			return stop;
		}
		Boolean b = getRight().test();
		if (b != null && b == stop) {
			return stop;
		}
		// Otherwise an unknown side makes the result unknown; for example, AND of true and null
		// gives null.
		return a == null || b == null ? null : !stop;
	}
}
