package CalnoLix;

/** Another name for LogicalOperator's constants. */
public final class LogicalOp {
	/**
	 * This is the same constant, so == against LogicalOperator.And holds.
	 */
	public static final LogicalOperator And = LogicalOperator.And;

	private LogicalOp() {
	}
}
