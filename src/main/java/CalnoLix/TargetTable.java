/*
 * Wraps the TableName a command writes to; getName and getFullName need it to be non-null.
 */
package CalnoLix;

/** The table a command writes to. */
public class TargetTable {
    private final TableName table;

    public TargetTable(TableName table) { this.table = table; }

    public TableName getTableName() { return table; }

    public String getName() { return table.getName(); }

    public String getFullName() { return table.getFullName(); }
}
