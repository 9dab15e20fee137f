package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Views and schemas, and several statements in one call. */
class ViewTest extends StandInTest {

    @Test
    void createsViewsAndSchemas() throws Exception {
        // BigCo holds Beta and Acorn (Id > 1); LIKE 'B%' then leaves Beta.
        update("CREATE LOCAL VIEW BigCo AS SELECT Id, Name FROM Companies WHERE Id > 1");
        assertEquals(List.of("Beta"), rows("SELECT Name FROM BigCo WHERE Name LIKE 'B%'"));
        // The column list renames Id and Name to Num and Label, so Num = 3 finds Acorn.
        update("CREATE VIEW Codes (Num, Label) AS SELECT Id, Name FROM Companies");
        assertEquals(List.of("Acorn"), rows("SELECT Label FROM Codes WHERE Num = 3"));
        // Label exists only in the view, so the base table rejects it.
        assertThrows(SQLException.class, () -> rows("SELECT Label FROM Companies"));
        // Result metadata is expected from the prepared statement before it runs, with the view's
        // alias as the label.
        assertEquals("Label", conn.prepareStatement("SELECT Label FROM Codes").getMetaData().getColumnLabel(1));
        // A view named like the table and defined over it; later reads of Companies give only Id <
        // 3, that is Acme and Beta.
        update("CREATE VIEW Companies AS SELECT Id, Name FROM Companies WHERE Id < 3");
        assertEquals(List.of("Acme", "Beta"), rows("SELECT Name FROM Companies"));
        try (ResultSet rs = conn.getMetaData().getTables(null, null, "BigCo", new String[] { "VIEW" })) {
            assertTrue(rs.next());
        }
        try (ResultSet rs = conn.getMetaData().getColumns(null, null, "Codes", "%")) {
            assertTrue(rs.next());
            // The first column listed for Codes is its alias Num, not Id.
            assertEquals("Num", rs.getString("COLUMN_NAME"));
        }
        update("CREATE SCHEMA IF NOT EXISTS extra");
        SQLException e = assertThrows(SQLException.class, () -> update("CREATE SCHEMA"));
        // The exact error message is asserted.
        assertEquals("Expected schema name but statement ended prematurely.", e.getMessage());
    }

    @Test
    void runsSeveralStatements() throws Exception {
        // Parameter numbers run across both statements: 1 goes to the first query and 2 to the
        // second.
        try (PreparedStatement st = conn.prepareStatement("SELECT Name FROM Companies WHERE Id = ?; SELECT Name FROM Companies WHERE Id = ?")) {
            st.setInt(1, 1);
            st.setInt(2, 2);
            // true because the first result is a ResultSet.
            assertTrue(st.execute());
            ResultSet rs = st.getResultSet();
            assertTrue(rs.next());
            assertEquals("Acme", rs.getString(1));
            assertTrue(st.getMoreResults());
            rs = st.getResultSet();
            assertTrue(rs.next());
            assertEquals("Beta", rs.getString(1));
            assertFalse(st.getMoreResults());
            // getMoreResults false together with an update count of -1 is the JDBC sign that no
            // results remain.
            assertEquals(-1, st.getUpdateCount());
        }
    }
}
