package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import avatax.AvaTaxStandIn;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the AvaTax stand-in with a small seed and connects to it, as a JDBC client would. */
abstract class StandInTest {
    /**
     * Three companies (1 Acme DEFAULT, 2 Beta OTHER, 3 Acorn C3). INV1 belongs to DEFAULT with
     * postal code 98101 and one line of amount 100; INV2 belongs to OTHER. One tax rate of 0.1
     * applies to 98101.
     */
    static final String SEED = "{\"companies\":[{\"id\":1,\"companyCode\":\"DEFAULT\",\"name\":\"Acme\"},"
            + "{\"id\":2,\"companyCode\":\"OTHER\",\"name\":\"Beta\"},{\"id\":3,\"companyCode\":\"C3\",\"name\":\"Acorn\"}],"
            + "\"transactions\":[{\"code\":\"INV1\",\"companyCode\":\"DEFAULT\",\"date\":\"2024-01-05\",\"customerCode\":\"C1\","
            + "\"addresses\":{\"singleLocation\":{\"postalCode\":\"98101\"}},\"lines\":[{\"number\":\"1\",\"quantity\":1,\"amount\":100}]},"
            + "{\"code\":\"INV2\",\"companyCode\":\"OTHER\",\"date\":\"2024-02-05\",\"customerCode\":\"C2\",\"lines\":[{\"number\":\"1\",\"amount\":50}]}],"
            + "\"taxRates\":[{\"postalCode\":\"98101\",\"rate\":0.1,\"country\":\"US\",\"region\":\"WA\"}]}";

    AvaTaxStandIn server;
    Connection conn;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port. The user and password match connect's URL;
        // the account and license pair is a second accepted credential.
        server = AvaTaxStandIn.start(0, "u", "p", "1", "k", SEED);
        conn = connect("");
    }

    @AfterEach
    void stop() throws Exception {
        conn.close();
        server.stop();
    }

    Connection connect(String extra) throws Exception {
        return DriverManager.getConnection("jdbc:avalara:User=u;Password=p;URL=" + server.baseUrl() + extra);
    }

    /** The rows of a query, each as its values' text joined by "|". */
    List<String> rows(String sql) throws Exception {
        List<String> out = new ArrayList<String>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Columns are 1-based; a SQL NULL comes back from getString as null, which
                    // StringBuilder appends as "null".
                    row.append(i > 1 ? "|" : "").append(rs.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    int update(String sql) throws Exception {
        try (Statement st = conn.createStatement()) {
            return st.executeUpdate(sql);
        }
    }

    /** The last request the stand-in logged that starts with the prefix, decoded. */
    String request(String prefix) {
        String found = null;
        for (String r : server.requests()) {
            // '+' becomes %2B before decoding, so a literal plus stays a plus instead of turning
            // into a space.
            r = java.net.URLDecoder.decode(r.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
            // Keeps overwriting found, so the last matching request wins.
            if (r.startsWith(prefix)) {
                found = r;
            }
        }
        // On no match, the failure lists every logged request, to show what the driver sent
        // instead.
        assertNotNull(found, "no request " + prefix + " in " + server.requests());
        return found;
    }
}
