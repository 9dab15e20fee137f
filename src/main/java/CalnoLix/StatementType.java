package CalnoLix;

/** Another name for the StatementNode.Kind constants. */
public final class StatementType {
	/**
	 * These are the same constant objects, so == against Kind values holds. Only SELECT and INSERT
	 * have aliases.
	 */
	public static final StatementNode.Kind SELECT = StatementNode.Kind.SELECT;
	public static final StatementNode.Kind INSERT = StatementNode.Kind.INSERT;

	private StatementType() {
	}
}
