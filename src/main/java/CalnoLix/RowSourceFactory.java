package CalnoLix;

import java.util.Collections;

/**
 * Opens the rows of one source table: create() runs beforeOpen, open and wrap in turn. A
 * subclass opens the rows through the executor set by configure(), which runs the statement
 * prepareStatement made for the source.
 */
abstract class RowSourceFactory {

    /** Runs a prepared statement and gives its rows. */
    public interface Executor {
        RowSource execute(SqlStatement statement, Command command, QueryOptions options) throws Exception;
    }

    /** The kind of the tags that name a source table. */
    protected static final int SOURCE_TABLE = 1;

    protected String sourceName;
    protected String sourceAlias;
    protected SqlStatement statement;
    protected Command command;
    protected QueryOptions options;
    private Executor executor;

    /**
     * Sets the source and how it is run.
     *
     * @param command the command the rows are read for
     * @param options the query the rows are read for, passed on to the executor
     */
    public RowSourceFactory configure(Executor executor, String sourceName, String sourceAlias, Command command,
            QueryOptions options) {
        this.executor = executor;
        this.sourceName = sourceName;
        this.sourceAlias = sourceAlias;
        this.command = command;
        this.options = options;
        return this;
    }

    protected Executor getExecutor() {
        return executor;
    }

    /** Opens the rows: beforeOpen, then open, then wrap. */
    public RowSource create() throws Exception {
        beforeOpen();
        return wrap(open());
    }

    protected abstract void beforeOpen() throws Exception;

    protected abstract RowSource wrap(RowSource inner) throws Exception;

    public abstract RowSource open() throws Exception;

    /**
     * Makes SELECT * FROM the tagged table (its name, under the tag's id as alias when one was
     * given) and sets it as the tag's node.
     *
     * @param executor the executor that will run the statement
     */
    protected SqlStatement prepareStatement(Executor executor, Tagged tag) throws Exception {
        String alias = DriverSettings.isNullOrEmpty(sourceAlias) ? null : tag.getId();
        ReferenceList<NamedReference> all = new ReferenceList<NamedReference>(Collections.singletonList(new ColumnReference("*")));
        TableSpec table = new TableSpec(TableName.builder(null, null, tag.getName()).build(), alias);
        SqlStatement prepared = new SqlStatement(Query.builder(all, table, null).build());
        tag.setNode(prepared);
        return prepared;
    }
}
