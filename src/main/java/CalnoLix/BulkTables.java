package CalnoLix;

/** Temporary (bulk) tables: a name ending in "#TEMP" lives on the connection (TempTableStore). */
public final class BulkTables {
    public static final String SUFFIX = "#TEMP";

    private BulkTables() { }

    public static boolean isBulkTable(String tableName) {
        // Case is ignored, so "x#temp" counts.
        return tableName != null && tableName.toUpperCase().endsWith(SUFFIX);
    }

    public static TargetTable getBulkTable(TargetTable table) {
        TableName name = table.getTableName();
        // An already suffixed table comes back unchanged, so the suffix is never doubled.
        return isBulkTable(name.getName()) ? table
                : new TargetTable(TableName.builder(name.getCatalog(), name.getSchema(), name.getName() + SUFFIX).build());
    }
}
