/*
 * Opens connections through DriverManager, so the driver is looked up from the URL as a client
 * would. It covers both URL prefixes, properties given in the URL or in a Properties object,
 * refusal of an unknown property, and how getPropertyInfo reports names, values, choices and
 * required flags.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

/** Connect and describe the connection properties, through DriverManager as a client loads the driver. */
class DriverTest {

    @Test
    void connectsAndRefusesUnknownProperties() throws Exception {
        // Port 1 on the local host and no server started: the test expects getConnection to
        // succeed without a reply from the service.
        try (Connection conn = DriverManager.getConnection("jdbc:avalara:User=u;Password=p;URL=http://127.0.0.1:1")) {
            assertFalse(conn.isClosed());
        }
        Properties info = new Properties();
        info.put("User", "u");
        try (Connection conn = DriverManager.getConnection("jdbc:cdata:avalara:CompanyCode=ACME", info)) {
            assertFalse(conn.isClosed());
        }
        // The message is expected to hold the name in lower case ("colour"), not as typed.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:avalara:Colour=red"));
        assertTrue(e.getMessage().contains("colour"), e.getMessage());
        // The novalidation segment after the prefix lets the same unknown property through.
        DriverManager.getConnection("jdbc:avalara:novalidation:Colour=red;User=u").close();
        // Per the JDBC Driver contract, connect answers null for a URL it does not accept, so
        // DriverManager can try other drivers.
        assertNull(new AvalaraDriver().connect("jdbc:other:User=u", new Properties()));
    }

    @Test
    void describesProperties() throws Exception {
        // The key is written in lower case, yet its value is expected under the name CompanyCode;
        // the Properties argument is null.
        DriverPropertyInfo[] infos = new AvalaraDriver().getPropertyInfo("jdbc:avalara:companycode=ACME", null);
        DriverPropertyInfo company = Arrays.stream(infos).filter(i -> i.name.equals("CompanyCode")).findFirst().get();
        assertEquals("ACME", company.value);
        DriverPropertyInfo auth = Arrays.stream(infos).filter(i -> i.name.equals("AuthScheme")).findFirst().get();
        assertArrayEquals(new String[] { "Basic", "LicenseKey" }, auth.choices);
        // Matches the name "User " exactly, trailing space included.
        assertTrue(Arrays.stream(infos).anyMatch(i -> i.name.equals("User ") && i.required));
    }
}
