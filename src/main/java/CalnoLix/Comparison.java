package CalnoLix;

/**
 * A comparison as the parser makes it (see ComparisonNode). UPDATE's SET assignments are
 * comparisons of the column with its new value under the operator NONE.
 */
public class Comparison extends ComparisonNode {
    public Comparison(Expression left, FilterOperator operator, Expression right) {
        super(left, operator, right);
    }
}
