package CalnoLix;

/**
 * The name some classes use for StatementNode.Kind: its constants are the Kind values.
 */
public final class StatementType {
    public static final StatementNode.Kind SELECT = StatementNode.Kind.SELECT;
    public static final StatementNode.Kind INSERT = StatementNode.Kind.INSERT;
    public static final StatementNode.Kind UPDATE = StatementNode.Kind.UPDATE;
    public static final StatementNode.Kind DELETE = StatementNode.Kind.DELETE;
    public static final StatementNode.Kind CREATE_VIEW = StatementNode.Kind.CREATE_VIEW;
    public static final StatementNode.Kind CREATE_SCHEMA = StatementNode.Kind.CREATE_SCHEMA;

    private StatementType() {
    }
}
