package CalnoLix;

/**
 * A table as a statement names it: its TableName and an optional alias.
 */
public class TableSpec {
    private final TableName table;
    private final String alias;

    public TableSpec(TableName table, String alias) {
        this.table = table;
        this.alias = alias;
    }

    /** The spec of the named table in the given schema, in the catalog of the given table. */
    public static TableSpec of(TableName table, String schema, String name) {
        return new TableSpec(TableName.builder(table == null ? null : table.getCatalog(), schema, name).build(), null);
    }

    public TableName getTable() {
        return table;
    }

    /** The table's name; empty when the statement ended before it. */
    public String getName() {
        return table == null || table.getName() == null ? "" : table.getName();
    }

    public String getSchema() {
        return table == null ? null : table.getSchema();
    }

    public String getAlias() {
        return alias;
    }
}
