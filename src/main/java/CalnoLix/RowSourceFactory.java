/*
 * Gives a subclass a fixed opening sequence for one source table. configure stores the executor,
 * names, command and options. create then runs beforeOpen, open and wrap in that order, so wrap
 * receives what open returned. prepareStatement builds a statement a subclass can pass to the
 * executor.
 */
package CalnoLix;

import java.util.Collections;

/** Opens the rows of one source table: beforeOpen, open, wrap. */
abstract class RowSourceFactory {

	/** Runs a prepared statement and gives its rows. */
	public interface Executor {
		RowSource execute(SqlStatement statement, Command command, QueryOptions options) throws Exception;
	}

	protected static final int SOURCE_TABLE = 1;

	protected String sourceName;
	protected String sourceAlias;
	protected SqlStatement statement;
	protected Command command;
	protected QueryOptions options;
	private Executor executor;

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

	public RowSource create() throws Exception {
		beforeOpen();
		return wrap(open());
	}

	protected abstract void beforeOpen() throws Exception;

	protected abstract RowSource wrap(RowSource inner) throws Exception;

	public abstract RowSource open() throws Exception;

	/** SELECT * FROM the tagged table, set as the tag's node. */
	protected SqlStatement prepareStatement(Executor executor, Tagged tag) throws Exception {
		// The alias used is the tag's id, not sourceAlias itself; sourceAlias only decides whether
		// there is an alias at all.
		String alias = DriverSettings.isNullOrEmpty(sourceAlias) ? null : tag.getId();
		ReferenceList<NamedReference> all = new ReferenceList<NamedReference>(Collections.singletonList(new ColumnReference("*")));
		TableSpec table = new TableSpec(TableName.builder(null, null, tag.getName()).build(), alias);
		SqlStatement prepared = new SqlStatement(Query.builder(all, table, null).build());
		// The tag keeps the statement as its node before the statement is returned.
		tag.setNode(prepared);
		return prepared;
	}
}
