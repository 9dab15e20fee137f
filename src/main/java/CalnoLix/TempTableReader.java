package CalnoLix;

import java.util.List;

/** Reads a temporary table's rows (TempTableStore.openReader). */
public class TempTableReader extends RowCursor {
    public TempTableReader(Property[] columns, List<Object[]> rows) { super(columns, rows); }

    public boolean read() { return next(); }

    public int getOrdinal(String columnName) {
        Property[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public String getString(int columnIndex) {
        Object value = columnIndex < 0 ? null : getValue(columnIndex);
        return value == null ? null : value.toString();
    }
}
