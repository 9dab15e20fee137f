package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Tables and columns, reading a table and computing in a query. */
class SelectTest extends StandInTest {

    @Test
    void listsTablesAndColumns() throws Exception {
        DatabaseMetaData md = conn.getMetaData();
        List<String> tables = new ArrayList<String>();
        try (ResultSet rs = md.getTables(null, null, "%", null)) {
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME") + ":" + rs.getString("TABLE_TYPE"));
            }
        }
        // containsAll allows more tables than these; TaxRatesByAddress is expected to be reported
        // as a VIEW.
        assertTrue(tables.containsAll(List.of("Companies:TABLE", "Transactions:TABLE", "TaxRatesByAddress:VIEW", "Batches:TABLE")), tables.toString());
        List<String> columns = new ArrayList<String>();
        try (ResultSet rs = md.getColumns(null, null, "TransactionLines", "%")) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME") + ":" + rs.getInt("DATA_TYPE"));
            }
        }
        // 12 is java.sql.Types.VARCHAR, so LineNumber is expected as text, matching the string "1"
        // in the seed.
        assertTrue(columns.contains("TransactionCode:12") && columns.contains("LineNumber:12"), columns.toString());
    }

    @Test
    void readsTables() throws Exception {
        // No ORDER BY, so rows come back in seed order.
        assertEquals(List.of("1|Acme", "2|Beta", "3|Acorn"), rows("SELECT Id, Name FROM Companies"));
        assertEquals(List.of("Beta"), rows("SELECT Name FROM Companies WHERE Id = 2"));
        // Id = 2 is expected to travel as the key in the path, /companies/2, rather than as a
        // $filter.
        assertTrue(request("GET /api/v2/companies/2").startsWith("GET /api/v2/companies/2?"));
        // Without a WHERE, only the DEFAULT company's transaction INV1 comes back, though the seed
        // also holds INV2 under OTHER.
        assertEquals(List.of("INV1|DEFAULT"), rows("SELECT Code, CompanyCode FROM Transactions"));
        // A CompanyCode condition reaches the other company's transactions; the bracketed table
        // name is accepted too.
        assertEquals(List.of("INV2"), rows("SELECT Code FROM [Transactions] WHERE CompanyCode = 'OTHER'"));
        // Tax 10 is 100 times the 0.1 rate seeded for postal code 98101, which is INV1's single
        // location.
        assertEquals(List.of("1|100|10"), rows("SELECT LineNumber, Amount, Tax FROM TransactionLines WHERE TransactionCode = 'INV1'"));
        assertEquals(List.of("0.1"), rows("SELECT TotalRate FROM TaxRatesByAddress WHERE PostalCode = '98101'"));
        // The query names only PostalCode, yet the request is expected to carry country=US.
        assertTrue(request("GET /api/v2/taxrates/byaddress").contains("country=US"));
    }

    @Test
    void computesExpressionsAndFunctions() throws Exception {
        // ATAN(1) is pi/4. 2 * 3 + 1 comes back as the double 7.0. 7 % 0 gives NULL, shown as
        // "null", while 1 / 0 on the next line is expected to throw.
        assertEquals(List.of("0.7853981633974483|7.0|ab|null|Acme|<span style=b>Acme</span>"),
                rows("SELECT ATAN(1), 2 * 3 + 1, 'a' || 'b', 7 % 0, CAPITALIZE('acme'), STYLESPAN(Name, 'b') FROM Companies WHERE Id = 1"));
        assertThrows(SQLException.class, () -> rows("SELECT 1 / 0 FROM Companies"));
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT ATAN(1, 2) FROM Companies"));
        assertTrue(e.getMessage().contains("You must set one parameter."));
        // 6 & 3 is 110 & 011 in binary, which is 010 = 2, returned as the double 2.0.
        assertEquals(2.0, BinaryExpression.compute(ArithmeticOperator.BitwiseAND, SqlValue.of(6), SqlValue.of(3)).getValue());
    }

    @Test
    void sendsWhatTheServiceCanTake() throws Exception {
        // LIKE 'Ac%' becomes startsWith and ORDER BY becomes $orderBy, so the service already
        // returns Acorn before Acme.
        assertEquals(List.of("3|Acorn", "1|Acme"), rows("SELECT Id, Name FROM Companies WHERE Name LIKE 'Ac%' ORDER BY Name DESC"));
        String get = request("GET /api/v2/companies?");
        assertTrue(get.contains("$filter=name startsWith 'Ac'") && get.contains("$orderBy=Name DESC"), get);
        // Ids 1 and 3 give Acme and Acorn; OFFSET 1 skips Acme, leaving Acorn.
        assertEquals(List.of("Acorn"), rows("SELECT Name FROM Companies WHERE Id IN (1, 3) LIMIT 2 OFFSET 1"));
        get = request("GET /api/v2/companies?");
        assertTrue(get.contains("$filter=id in (1,3)") && get.contains("$top=2") && get.contains("$skip=1"), get);
        // A leading and trailing % becomes contains, and <> becomes ne.
        rows("SELECT Name FROM Companies WHERE Name LIKE '%c%' AND CompanyCode <> 'C3'");
        get = request("GET /api/v2/companies?");
        assertTrue(get.contains("name contains 'c'") && get.contains("companyCode ne 'C3'"), get);
        // Only Acorn ends in "rn"; its code C3 lies between 'A' and 'D', whereas DEFAULT sorts
        // after 'D'.
        assertEquals(List.of("Acorn"), rows("SELECT Name FROM Companies WHERE Name LIKE '%rn' AND CompanyCode > 'A' AND CompanyCode <= 'D'"));
        get = request("GET /api/v2/companies?");
        assertTrue(get.contains("name endsWith 'rn'") && get.contains("companyCode gt 'A'") && get.contains("companyCode le 'D'"), get);
        // a comparison with CASE on the left is not sent
        Condition noColumn = SqlStatement.parse("SELECT Id FROM Companies WHERE CASE WHEN Id = 1 THEN 1 ELSE 0 END = 1").getQuery().getWhere();
        // NONE means no criterion is produced for this comparison.
        assertEquals(ParseResult.NONE, new ODataFilterBuilder().buildCriteria(new StringBuilder(), new StringBuilder(), noColumn, true, new Hashtable<String, String>(), ""));
    }

    @Test
    void rewritesWhatAFilterChanges() throws Exception {
        // the filter adds a WHERE to a query, and turns a column's own (default) query into a formula
        Query withWhere = SqlStatement.parse("SELECT Id FROM Companies WHERE Id = 1").getQuery();
        // Three cases: a query with no FROM (a column's own default query) becomes a formula built
        // from withWhere's WHERE; a query that already has a WHERE is left alone; any other query
        // is replaced by withWhere.
        QueryFilter filter = (q, legacy) -> q.getFrom() == null ? Query.formulaBuilder(withWhere.getWhere()).build() : q.hasWhere() ? q : withWhere;
        SqlStatement select = SqlStatement.parse("SELECT Id FROM Companies");
        // applyFilters returns true when a filter changed the statement; the new WHERE's left
        // column then holds a formula query.
        assertTrue(new QueryFilterRewriter(false, false).applyFilters(List.of(filter), select));
        NamedReference column = (NamedReference) ((Comparison) select.getQuery().getWhere()).getLeft();
        assertTrue(column.getQuery() != null && column.getQuery().isFormula());
        // a dry run reports the change and leaves the statement as it is
        SqlStatement update = SqlStatement.parse("UPDATE Companies SET Name = 'x' WHERE Id = 1");
        Expression condition = update.getCondition();
        QueryFilterRewriter dryRun = new QueryFilterRewriter(true, false);
        // With the first argument true, applyFilters and getWouldChange report the change, and
        // assertSame shows that the condition object was not replaced.
        assertTrue(dryRun.applyFilters(List.of(filter), update) && dryRun.getWouldChange());
        assertSame(condition, update.getCondition());
    }

    @Test
    void readsPageByPage() throws Exception {
        // With page size 2, the three companies take two requests: the second asks $top=2&$skip=2
        // and receives Acorn alone.
        conn = connect(";Pagesize=2");
        assertEquals(List.of("Acme", "Beta", "Acorn"), rows("SELECT Name FROM Companies"));
        assertTrue(request("GET /api/v2/companies?$top=2&$skip=2").length() > 0);
    }

    @Test
    void appliesOnTheRowsWhatTheServiceCannotFilter() throws Exception {
        // Customers cannot be filtered by the service (other:supportfilters false)
        update("INSERT INTO Customers (CompanyId, CustomerCode, Name) VALUES (1, 'K1', 'Kim'), (1, 'K2', 'Lee')");
        assertEquals(List.of("Lee"), rows("SELECT Name FROM Customers WHERE CompanyId = 1 AND Name <> 'Kim'"));
        // The request carries no $filter, so Name <> 'Kim' is applied to the returned rows.
        assertFalse(request("GET /api/v2/companies/1/customers").contains("$filter"));
        // Id + 1 = 3 has an expression on the left; only Id 2 satisfies it.
        assertEquals(List.of("2"), rows("SELECT Id FROM Companies WHERE Id + 1 = 3"));
        // ATAN(1) is about 0.785, below 1; ATAN(2) and ATAN(3) are about 1.107 and 1.249.
        assertEquals(List.of("2", "3"), rows("SELECT Id FROM Companies WHERE ATAN(Id) > 1"));
        assertEquals(List.of("Beta", "Acorn"), rows("SELECT Name FROM Companies WHERE Id > 1 AND (Name = 'Beta' OR Name = 'Acorn')"));
    }

    @Test
    void reportsErrors() throws Exception {
        SQLException e = assertThrows(SQLException.class, () -> rows("SELECT * FROM Nope"));
        assertTrue(e.getMessage().contains("Nope"));
        e = assertThrows(SQLException.class, () -> rows("SELECT Colour FROM Companies"));
        assertTrue(e.getMessage().contains("Colour"));
        e = assertThrows(SQLException.class, () -> rows("SELECT Id FROM Companies WHERE Colour = 1"));
        assertTrue(e.getMessage().contains("Unknown column 'Colour'"), e.getMessage());
        // A query that matches nothing gives an empty list, not an error.
        assertEquals(List.of(), rows("SELECT * FROM Companies WHERE Id = 99"));
        conn = connect(";Password=wrong");
        e = assertThrows(SQLException.class, () -> rows("SELECT * FROM Companies"));
        assertTrue(e.getMessage().contains("Authentication failed"), e.getMessage());
    }
}
