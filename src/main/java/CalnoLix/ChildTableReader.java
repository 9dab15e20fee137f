package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the child rows an aggregate column's value names: a temporary table ("BatchFiles#TEMP",
 * filled by INSERT INTO BatchFiles#TEMP ...) kept by the session's TempTableStore.
 */
public class ChildTableReader {

    /**
     * The rows of the temporary table named by the value, which must be one of the child table
     * ("TransactionLines#TEMP" for TransactionLines).
     *
     * @param column   the aggregate column, named in errors
     * @param keepNulls whether columns with a null value are kept in the rows
     * @param required whether a missing temporary table is an error; otherwise there are no rows
     */
    public static ChildRow[] parseRows(Session session, String value, String column, String childTable, boolean keepNulls,
            boolean required) throws DataProviderException {
        TempTableStore store = ((DatabaseSession) session).getTempTables();
        String name = DriverSettings.valueOrDefault(value, "").trim();
        if (!DriverSettings.startsWith(name, childTable + "#", true)) {
            throw ProviderErrors.create("The value of {0} must name a temporary table of {1}, such as {1}#TEMP.", column, childTable);
        }
        if (!store.hasTable(name)) {
            if (required) {
                throw ProviderErrors.create("The temporary table {0} does not exist.", name);
            }
            return new ChildRow[0];
        }
        List<ChildRow> rows = new ArrayList<ChildRow>();
        for (Row r : store.getRows(name)) {
            ChildRow child = new ChildRow();
            for (String c : r.getColumnNames()) {
                if (keepNulls || r.getValue(c) != null) {
                    child.set(c, r.getValue(c));
                }
            }
            rows.add(child);
        }
        return rows.toArray(new ChildRow[0]);
    }

    /** Empties the temporary table the value names, once its rows have been sent. */
    public static void release(Session session, String value) {
        ((DatabaseSession) session).getTempTables().release(DriverSettings.valueOrDefault(value, "").trim());
    }
}
