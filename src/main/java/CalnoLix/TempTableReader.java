package CalnoLix;

import java.util.List;

/**
 * Reads a temporary table's rows (TempTableStore.openReader): read steps to the next row,
 * getOrdinal finds a column (-1 when there is none), getString gives a value as text (null for a
 * column of -1).
 */
public class TempTableReader extends RowCursor {
    public TempTableReader(Property[] columns, List<Object[]> rows) {
        super(columns, rows);
    }

    public boolean read() {
        return next();
    }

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
