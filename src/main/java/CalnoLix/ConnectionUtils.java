package CalnoLix;

import cdata.jdbc.avalara.AvalaraConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Helpers of AvalaraDriver.connect: the connection string, the helper a connection records its
 * origin in, and the conversion of errors to SQLException.
 */
public class ConnectionUtils {

    /** The connection string of a URL's remainder; none gives an empty string. */
    public static String readConfig(String propertySource) {
        return propertySource == null ? "" : propertySource;
    }

    public static ConnectionHelper createHelper(Connection conn) {
        // Only an AvalaraConnection works here; any other Connection throws ClassCastException.
        return ((AvalaraConnection) conn).getHelper();
    }

    /** An SQLException as it is; any other error as an SQLException carrying its message. */
    public static SQLException toSQLException(Exception ex) {
        if (ex instanceof SQLException) {
            return (SQLException) ex;
        }
        // Throwable.toString names the class, so the message is never null.
        String message = ex.getMessage() == null ? ex.toString() : ex.getMessage();
        // "HY000" is the general-error SQLSTATE. The original error stays as the cause.
        return new SQLException(message, "HY000", ex);
    }
}
