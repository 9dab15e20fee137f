package CalnoLix;

/**
 * The table a command reads from, by its TableName.
 */
public class SourceTable {
    private final TableName table;

    public SourceTable(TableName table) {
        this.table = table;
    }

    public TableName getTableName() {
        return table;
    }

    public String getName() {
        return table.getName();
    }
}
