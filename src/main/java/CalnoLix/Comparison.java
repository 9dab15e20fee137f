package CalnoLix;

/** UPDATE's SET assignments are comparisons under NONE. */
public class Comparison extends ComparisonNode {
	public Comparison(Expression left, FilterOperator operator, Expression right) {
		// Behaves exactly as ComparisonNode; only the type differs.
		super(left, operator, right);
	}
}
