package CalnoLix;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection-property definitions of each product set. A set named N ships as the resource
 * N.properties.tsv beside this class; "jdbc" is the generic set. productNames lists the sets;
 * entries from index 1 on may prefix a URL ("N:jdbc:avalara:...").
 */
public class ProductRegistry {
    /**
     * Only the generic set, at index 0, so no set may prefix a URL.
     */
    public static final String[] productNames = { "jdbc" };

    /** The definitions of a set, or null when there is none of that name. */
    public static PropertyDefinitions getDefinitions(String product) {
        // Relative to this class's package; lower-cased, so "JDBC" finds jdbc.properties.tsv.
        InputStream in = ProductRegistry.class.getResourceAsStream(product.toLowerCase() + ".properties.tsv");
        if (in == null) {
            return null;
        }
        List<String[]> rows = new ArrayList<String[]>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with '#' are skipped.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    // Limit -1 keeps trailing empty columns, so column positions hold.
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (java.io.IOException e) {
            // A read failure surfaces unchecked.
            throw new IllegalStateException("Cannot read the property definitions of " + product, e);
        }
        return new PropertyDefinitions(rows);
    }
}
