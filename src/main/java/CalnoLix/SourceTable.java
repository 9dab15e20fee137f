package CalnoLix;

/** The table a command reads from. */
public class SourceTable {
    private final TableName table;

    /**
     * The name is fixed once set.
     */
    public SourceTable(TableName table) { this.table = table; }

    public TableName getTableName() { return table; }
}
