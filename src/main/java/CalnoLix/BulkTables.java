package CalnoLix;

/**
 * Names of temporary (bulk) tables: a table whose name ends with "#TEMP" lives on the connection
 * (TempTableStore), not on the service. The bulk table of a table T is T#TEMP.
 */
public final class BulkTables {
    public static final String SUFFIX = "#TEMP";

    private BulkTables() {
    }

    public static boolean isBulkTable(String tableName) {
        return tableName != null && tableName.toUpperCase().endsWith(SUFFIX);
    }

    public static TargetTable getBulkTable(TargetTable table) {
        TableName name = table.getTableName();
        return isBulkTable(name.getName()) ? table
                : new TargetTable(TableName.builder(name.getCatalog(), name.getSchema(), name.getName() + SUFFIX).build());
    }
}
