/*
 * Holds a result in memory and walks it with a position index that runs from -1 (before the first
 * row) up to the row count (after the last). next, previous and move all shift that index,
 * getValue reads the row it points at, and close and setLocation park it at either end. A change's
 * result carries no rows, only the count that getAffectedRows gives.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/**
 * A result held in memory: its columns and rows, or the affected-row count of a change.
 */
public class RowCursor implements DataReader {
    private final Property[] columns;
    private final List<Object[]> rows;
    private final int affectedRows;
    private int position = -1;

    public RowCursor(Property[] columns, List<Object[]> rows) {
        this(columns, rows, -1);
    }

    public RowCursor(Property[] columns, List<Object[]> rows, int affectedRows) {
        this.columns = columns;
        // A null row list becomes an empty list, so the size checks below need no null test.
        this.rows = rows == null ? new ArrayList<Object[]>() : rows;
        this.affectedRows = affectedRows;
    }

    /** The result of a change: no columns, only the count. */
    public static RowCursor affected(int count) {
        return new RowCursor(new Property[0], null, count);
    }

    public List<Object[]> getRows() {
        return rows;
    }

    @Override
    public boolean next() {
        return move(1);
    }

    @Override
    public boolean previous() {
        return move(-1);
    }

    @Override
    public boolean move(int direction) {
        // The position is clamped to -1..size, so stepping past either end stays just outside the
        // rows: with two rows, next from -1 gives 0, then 1, then 2 (false) and stays at 2, and
        // previous from there gives 1 again.
        position = Math.max(-1, Math.min(rows.size(), position + direction));
        return position >= 0 && position < rows.size();
    }

    @Override
    public void close() {
        position = rows.size();
    }

    @Override
    public Property[] getColumns() {
        return columns;
    }

    @Override
    public Object getValue(int columnIndex) {
        if (position < 0 || position >= rows.size()) {
            throw new IllegalStateException("The cursor is not on a row.");
        }
        return rows.get(position)[columnIndex];
    }

    @Override
    public Object getValuePart(int columnIndex, int bufSize) {
        Object value = getValue(columnIndex);
        if (value instanceof String && ((String) value).length() > bufSize) {
            return ((String) value).substring(0, bufSize);
        }
        return value;
    }

    @Override
    public int getFetchSize() {
        return rows.size();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setLocation(CursorLocation loc) {
        position = loc == CursorLocation.BEFORE_FIRST ? -1 : rows.size();
    }

    @Override
    public int getAffectedRows() {
        return affectedRows;
    }
}
