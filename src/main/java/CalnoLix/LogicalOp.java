package CalnoLix;

/**
 * The name some classes use for LogicalOperator: its constants are the LogicalOperator values.
 */
public final class LogicalOp {
    public static final LogicalOperator And = LogicalOperator.And;
    public static final LogicalOperator Or = LogicalOperator.Or;
    public static final LogicalOperator Not = LogicalOperator.Not;

    private LogicalOp() {
    }
}
