package CalnoLix;

/**
 * The table a command writes to, by its TableName.
 */
public class TargetTable {
    private final TableName table;

    public TargetTable(TableName table) {
        this.table = table;
    }

    public TargetTable(String name) {
        this(TableName.builder(null, null, name).build());
    }

    public TableName getTableName() {
        return table;
    }

    public String getName() {
        return table.getName();
    }

    /** The name as SQL text, quoted where it needs it. */
    public String getFullName() {
        return table.getFullName();
    }

    @Override
    public String toString() {
        return table.getQualifiedName();
    }
}
