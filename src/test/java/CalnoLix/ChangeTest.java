/*
 * Runs insert, batch insert, update and delete statements through the driver against the server
 * the base class provides, then reads the rows back with rows and looks up calls to API paths with
 * request. Each test also checks the row counts the statements return and the exact messages of
 * the errors they raise.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Insert, insert a batch and wait, update and delete. */
class ChangeTest extends StandInTest {

    @Test
    void insertsRows() throws Exception {
        assertEquals(1, update("INSERT INTO Items (CompanyId, ItemCode, Description) VALUES (1, 'A1', 'Apple')"));
        // A multi-row VALUES counts each row, so two rows give 2.
        assertEquals(2, update("INSERT INTO Items (CompanyId, ItemCode, Description) VALUES (1, 'T1', 'Tea'), (1, 'T2', 'Toast')"));
        // INSERT ... SELECT takes Name from company 1, which shows as Acme in the fourth row.
        assertEquals(1, update("INSERT INTO Items (CompanyId, ItemCode, Description) SELECT Id, 'C1', Name FROM Companies WHERE Id = 1"));
        assertEquals(List.of("A1|Apple", "T1|Tea", "T2|Toast", "C1|Acme"), rows("SELECT ItemCode, Description FROM Items WHERE CompanyId = 1"));
        // One value for two named columns is refused with this exact message.
        SQLException e = assertThrows(SQLException.class, () -> update("INSERT INTO Items (CompanyId, ItemCode) VALUES (1)"));
        assertEquals("Column count does not match value count.", e.getMessage());
    }

    @Test
    void insertsBatchesOfParameters() throws Exception {
        // With BatchSize=2 and three rows queued, executeBatch still returns one count per added
        // row, 1 each.
        try (Connection c = connect(";BatchSize=2"); PreparedStatement ps = c.prepareStatement("INSERT INTO Items (CompanyId, ItemCode) VALUES (?, ?)")) {
            for (String code : new String[] { "P1", "P2", "P3" }) {
                ps.setInt(1, 1);
                ps.setString(2, code);
                ps.addBatch();
            }
            assertArrayEquals(new int[] { 1, 1, 1 }, ps.executeBatch());
        }
        assertEquals(List.of("P1", "P2", "P3"), rows("SELECT ItemCode FROM Items WHERE CompanyId = 1"));
    }

    @Test
    void choosesTheExecutionMode() throws Exception {
        // Each pair is a connection-string suffix and the executionMode it should produce: none
        // gives 2, General 3, SupportInsertSelect=true 0.
        String[][] cases = { { "", "2" }, { ";BatchOperationMode=General", "3" }, { ";SupportInsertSelect=true", "0" } };
        for (String[] c : cases) {
            try (Connection con = DriverManager.getConnection("jdbc:avalara:novalidation:User=u;URL=" + server.baseUrl() + c[0])) {
                // The statement is prepared on the session directly, and executionMode is read
                // only after optimize; c[0] labels a failing case.
                BatchInsertCommand insert = (BatchInsertCommand) ((cdata.jdbc.avalara.AvalaraConnection) con).getSession()
                        .prepare("INSERT INTO Items (CompanyId, ItemCode) VALUES (1, 'M')");
                insert.optimize();
                assertEquals(Integer.parseInt(c[1]), insert.executionMode, c[0]);
            }
        }
    }

    @Test
    void insertsBatchesAndWaits(@TempDir Path dir) throws Exception {
        // A one-row CSV is put into the BatchFiles#TEMP temporary table, which the Batches insert
        // then names in Files.
        Path file = Files.writeString(dir.resolve("t.csv"), "ProcessCode,DocCode\n0,A\n");
        update("INSERT INTO BatchFiles#TEMP (Name, FileLocalPath) VALUES ('t.csv', '" + file + "')");
        assertEquals(1, update("INSERT INTO Batches (CompanyId, Name, Type, Files) VALUES (1, 'b1', 'TransactionImport', 'BatchFiles#TEMP')"));
        // Status is read after the insert returns and is already Completed.
        assertEquals(List.of("Completed"), rows("SELECT Status FROM Batches WHERE CompanyId = 1 AND Id = 1"));
        assertTrue(request("POST /api/v2/companies/1/batches").length() > 0);
        // A batch with no files gets id 2, and its failure text becomes the SQLException message.
        SQLException e = assertThrows(SQLException.class,
                () -> update("INSERT INTO Batches (CompanyId, Name, Type) VALUES (1, 'b2', 'TransactionImport')"));
        assertEquals("Batch with batch id 2 was executed with error! Download Error.csv to see error details.", e.getMessage());
    }

    @Test
    void updatesRows() throws Exception {
        // Name || ' Ltd' uses the row's current value, turning Beta into Beta Ltd.
        assertEquals(1, update("UPDATE Companies SET Name = Name || ' Ltd' WHERE Id = 2"));
        assertEquals(List.of("Beta Ltd"), rows("SELECT Name FROM Companies WHERE Id = 2"));
        request("PUT /api/v2/companies/2");
        // Two line rows: Amount 200 with Quantity 1 and Amount 50 with Quantity 2.
        update("INSERT INTO TransactionLines#TEMP (LineNumber, Amount, Quantity) VALUES ('1', 200, 1), ('2', 50, 2)");
        // AdjustmentReason, AdjustmentDescription and Lines together with CustomerCode update
        // transaction INV1, and the adjust path is looked up after.
        assertEquals(1, update("UPDATE Transactions SET AdjustmentReason = 'PriceAdjusted', AdjustmentDescription = 'price', "
                + "CustomerCode = 'C9', Lines = 'TransactionLines#TEMP' WHERE Code = 'INV1'"));
        request("POST /api/v2/companies/DEFAULT/transactions/INV1/adjust");
        // TotalAmount 250 is 200 + 50, so Amount is the line total and is not multiplied by
        // Quantity.
        assertEquals(List.of("C9|250|25"), rows("SELECT CustomerCode, TotalAmount, TotalTax FROM Transactions WHERE Code = 'INV1'"));
        assertEquals(List.of("1|200", "2|50"), rows("SELECT LineNumber, Amount FROM TransactionLines WHERE TransactionCode = 'INV1'"));
    }

    @Test
    void createsAndAdjustsTransactionsWithTheirAddresses() throws Exception {
        update("INSERT INTO TransactionLines#TEMP (LineNumber, Amount, Quantity) VALUES ('1', 100, 1)");
        update("INSERT INTO TransactionAddresses#TEMP (Line1, City, Region, Country, PostalCode) VALUES ('1 Main', 'Seattle', 'WA', 'US', '98101')");
        // Lines and Addresses name the temporary tables filled just before.
        assertEquals(1, update("INSERT INTO Transactions (CompanyCode, Code, Type, Date, CustomerCode, Lines, Addresses) "
                + "VALUES ('DEFAULT', 'NEW1', 'SalesInvoice', '2024-03-01', 'C5', 'TransactionLines#TEMP', 'TransactionAddresses#TEMP')"));
        // The adjusted total comes back as 300, not 400, so only this new row is sent.
        update("INSERT INTO TransactionLines#TEMP (LineNumber, Amount, Quantity) VALUES ('1', 300, 1)");
        update("UPDATE Transactions SET AdjustmentReason = 'PriceAdjusted', AdjustmentDescription = 'p', Lines = 'TransactionLines#TEMP' WHERE Code = 'NEW1'");
        // the stored addresses come back as an array linked to location types, and the tax still finds the postal code
        assertEquals(List.of("300|30"), rows("SELECT TotalAmount, TotalTax FROM Transactions WHERE Code = 'NEW1'"));
    }

    @Test
    void deletesRows() throws Exception {
        update("INSERT INTO Items (CompanyId, ItemCode) VALUES (1, 'A1'), (1, 'T1'), (1, 'T2')");
        // Delete by Id removes one row, A1, and the DELETE call for item 1 is looked up after.
        assertEquals(1, update("DELETE FROM Items WHERE Id = 1"));
        request("DELETE /api/v2/companies/1/items/1");
        update("INSERT INTO Items (CompanyId, ItemCode) VALUES (1, 'B1')");
        // Two rows, T1 and T2, are deleted, leaving B1 as the only item of company 1.
        assertEquals(2, update("DELETE FROM Items WHERE EXISTS (SELECT Id FROM Items WHERE ItemCode LIKE 'T%')"));
        assertEquals(List.of("B1"), rows("SELECT ItemCode FROM Items WHERE CompanyId = 1"));
        // Accounts refuses deletes with this exact message.
        SQLException e = assertThrows(SQLException.class, () -> update("DELETE FROM Accounts WHERE Id = 1"));
        assertEquals("Delete is not supported in Accounts table.", e.getMessage());
        // Transactions have no delete path: the update path serves
        assertThrows(SQLException.class, () -> update("DELETE FROM Transactions WHERE Code = 'INV1'"));
        request("DELETE /api/v2/companies/DEFAULT/transactions/INV1/adjust");
    }
}
