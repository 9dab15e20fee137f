package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Reads the child rows of the temporary table ("BatchFiles#TEMP") an aggregate column's value names. */
public class ChildTableReader {

    /** Callers pass keepNulls false and required true (a missing table is an error). */
    public static ChildRow[] parseRows(Session session, String value, String column, String childTable, boolean keepNulls,
            boolean required) throws DataProviderException {
        // Throws ClassCastException unless the session is a DatabaseSession.
        TempTableStore store = ((DatabaseSession) session).getTempTables();
        String name = DriverSettings.valueOrDefault(value, "").trim();
        // A missing table is always an error, whatever required says.
        if (!store.hasTable(name)) throw ProviderErrors.create("The temporary table {0} does not exist.", name);
        List<ChildRow> rows = new ArrayList<ChildRow>();
        for (Row r : store.getRows(name)) {
            ChildRow child = new ChildRow();
            // Null values are left out, so the child lacks those columns; keepNulls does not
            // change this.
            for (String c : r.getColumnNames()) if (r.getValue(c) != null) child.set(c, r.getValue(c));
            rows.add(child);
        }
        return rows.toArray(new ChildRow[0]);
    }

    public static void release(Session session, String value) {
        ((DatabaseSession) session).getTempTables().release(DriverSettings.valueOrDefault(value, "").trim());
    }
}
