package CalnoLix;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the driver class: the check of connection-property names.
 */
public abstract class AbstractDriver {

    /**
     * Accepts a property name that the known set holds, and refuses any other with an
     * SQLException that names it.
     */
    protected void addProperty(HashSet<String> knownProperties, String name) throws SQLException {
        // Matching uses equals, so it is exact and case-sensitive; a null name passes only if the
        // set itself holds null.
        if (!knownProperties.contains(name)) {
            throw new SQLException("The connection property '" + name + "' is not a valid property.", "HY000");
        }
    }
}
