/*
 * Holds what an executable statement needs: its context, table metadata, options, bound
 * parameters, scope and the query/update flags. Subclasses fill these fields and supply execute
 * and describe.
 */
package CalnoLix;

/** A statement ready to run: execute gives rows (FLAG_QUERY) or an affected-row count (FLAG_UPDATE). */
public abstract class Command implements CommandSpec {
    public static final int FLAG_QUERY = 1;
    public static final int FLAG_UPDATE = 2;

    protected ExecutionContext context;
    protected TableMetadata metadata;
    protected ConnectionConfig options;
    protected Parameters parameters;
    protected TableName scope;
    protected int flags;

    public abstract ResultCursor execute(Parameters bind) throws Exception;

    public abstract ResultCursor describe() throws Exception;

    /**
     * Only the parameter reference is dropped here; a subclass that holds other resources must
     * release them itself.
     */
    public void close() throws Exception { parameters = null; }

    public int getFlags() { return flags; }

    public TableMetadata getMetadata() { return metadata; }

    public ConnectionConfig getOptions() { return options; }

    public TableName getScope() { return scope; }

    /**
     * A context that is not a DatabaseSession makes this cast throw ClassCastException.
     */
    public DatabaseSession getSession() { return (DatabaseSession) context; }
}
