package CalnoLix;

/** A table as a statement names it, with an optional alias. */
public class TableSpec {
	private final TableName table;
	private final String alias;

	public TableSpec(TableName table, String alias) {
		this.table = table;
		this.alias = alias;
	}

	public static TableSpec of(TableName table, String schema, String name) {
		// The catalog comes from the given table when there is one. The alias is always null.
		return new TableSpec(TableName.builder(table == null ? null : table.getCatalog(), schema, name).build(), null);
	}

	public TableName getTable() { return table; }
	public String getAlias() { return alias; }

	/** The table's name; empty when the statement ended before it. */
	public String getName() {
		return table == null || table.getName() == null ? "" : table.getName();
	}

	public String getSchema() {
		// Gives null without a table, whereas getName gives "".
		return table == null ? null : table.getSchema();
	}
}
