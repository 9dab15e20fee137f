package CalnoLix;

/**
 * A statement ready to run on a connection. execute runs it with its parameters and gives its
 * result: rows for a query, an affected-row count (getAffectedRows) for a change. getFlags tells
 * which of the two a command gives (FLAG_QUERY, FLAG_UPDATE); the scope is the table it works on,
 * the metadata that table's metadata, the options the settings it runs with. describe gives the
 * result's columns without running it. MultiStatement runs several; a TableCommand runs an INSERT.
 */
public abstract class Command implements CommandSpec {
    /** The command gives rows. */
    public static final int FLAG_QUERY = 1;
    /** The command gives an affected-row count. */
    public static final int FLAG_UPDATE = 2;

    protected ExecutionContext context;
    protected TableMetadata metadata;
    protected ConnectionConfig options;
    protected Parameters parameters;
    protected TableName scope;
    protected int flags;

    public abstract ResultCursor execute(Parameters bind) throws Exception;

    public abstract ResultCursor describe() throws Exception;

    /** Releases what the last execute bound; a subclass closes what it holds as well. */
    public void close() throws Exception {
        parameters = null;
    }

    public int getFlags() {
        return flags;
    }

    public TableMetadata getMetadata() {
        return metadata;
    }

    public ConnectionConfig getOptions() {
        return options;
    }

    public TableName getScope() {
        return scope;
    }

    /** The connection the command runs on (its context). */
    public DatabaseSession getSession() {
        return (DatabaseSession) context;
    }
}
