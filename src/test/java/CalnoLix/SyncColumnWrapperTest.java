/*
 * Wraps a two-row in-memory RowSource in SyncColumnWrapper and checks the three columns it appends
 * after the source's own: _cdatasync_active, a start column, and _cdatasync_end. The test checks
 * their names and positions, and what they hold row by row under different flags. The key column
 * name is given in different cases ("id", "ID", "Id"), and the fifth argument turns on usesync, as
 * the test's own comments name it.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import org.junit.jupiter.api.Test;

class SyncColumnWrapperTest {

    /** Two rows (Id, Name) read forward. */
    private static RowSource source() {
        Object[][] rows = { { 1, "a" }, { 2, "b" } };
        Property[] columns = { new Property("Id", Types.INTEGER), new Property("Name", Types.VARCHAR) };
        return new RowSource() {
            // Starts before the first row, so the first next() lands on index 0; getRowNumber
            // reports 1-based numbers.
            int row = -1;

            public boolean next() { return ++row < rows.length; }
            public boolean isLast() { return row == rows.length - 1; }
            public boolean isNull(int n) { return rows[row][n] == null; }
            // Moving past the last index makes every later next() return false.
            public void close() { row = rows.length; }
            public Property[] getColumns() { return columns; }
            public Object getValue(int n) { return rows[row][n]; }
            // Ignores the requested type and returns the stored value, so a typed read of a key
            // comes back as an Integer.
            public Object getTypedValue(int n, int type) { return rows[row][n]; }
            public int getColumnCount() { return columns.length; }
            public int getRowNumber() { return row + 1; }
            public void attach(RowSourceOwner owner) { }
        };
    }

    @Test
    void addsActiveStartAndEndColumns() throws Exception {
        SyncColumnWrapper w = new SyncColumnWrapper(source(), false, "id", false, false, false);
        Property[] columns = w.getColumns();
        // Two source columns plus three added: index 2 is active, 3 is start, 4 is end.
        assertEquals(5, columns.length);
        assertEquals("_cdatasync_active", columns[2].getName());
        assertEquals("_cdatasync_end", columns[4].getName());
        assertTrue(w.next());
        assertEquals(1, w.getValue(0));
        assertEquals("a", w.getValue(1));
        // A plain wrap marks the row active, gives start some value, and leaves end null.
        assertEquals(true, w.getValue(2));
        assertNotNull(w.getValue(3));
        assertNull(w.getValue(4));
        assertTrue(w.next());
        // isLast is passed through from the source on its second row, and a third next() reports
        // the end.
        assertTrue(w.isLast());
        assertFalse(w.next());

        // Same source, key named "ID" and usesync on.
        SyncColumnWrapper keyed = new SyncColumnWrapper(source(), false, "ID", false, true, false);
        keyed.getColumns();
        keyed.next();
        // Two calls reach the second row, whose Id is 2.
        keyed.next();
        assertEquals(2, keyed.getTypedValue(3, Types.TIMESTAMP)); // with usesync, start holds the key

        // usesync with syncOnly keeps the active/start/end layout
        SyncColumnWrapper syncOnly = new SyncColumnWrapper(source(), false, "Id", false, true, true);
        assertEquals("_cdatasync_end", syncOnly.getColumns()[4].getName());
        syncOnly.next();
        // First row, so the start column holds Id 1.
        assertEquals(1, syncOnly.getValue(3));
    }
}
