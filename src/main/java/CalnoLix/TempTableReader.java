/*
 * Steps over a temporary table's rows as RowCursor holds them, adding lookup by column name and
 * reads as text.
 */
package CalnoLix;

import java.util.List;

/** Reads a temporary table's rows (TempTableStore.openReader). */
public class TempTableReader extends RowCursor {
    public TempTableReader(Property[] columns, List<Object[]> rows) { super(columns, rows); }

    public boolean read() { return next(); }

    public int getOrdinal(String columnName) { return Property.indexOf(getColumns(), columnName); }

    public String getString(int columnIndex) {
        // A negative index, as getOrdinal gives for an unknown column, reads as null instead of
        // failing.
        Object value = columnIndex < 0 ? null : getValue(columnIndex);
        return value == null ? null : value.toString();
    }
}
