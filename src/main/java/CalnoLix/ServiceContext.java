/*
 * Gathers the connection's settings as text in a map whose names match regardless of case, and
 * lets setTable lay the table's attributes over them.
 */
package CalnoLix;

import java.util.Map;
import java.util.TreeMap;

/** The connection's settings (names without regard to case), overlaid with the table's attributes. */
public class ServiceContext {
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private TableMetadata table;

    public ServiceContext(ConnectionConfig config) {
        if (config != null) {
            for (Map.Entry<String, Object> e : config.getSettings().entrySet()) {
                // Null setting values are left out; the others are stored through toString.
                if (e.getValue() != null) settings.put(e.getKey(), e.getValue().toString());
            }
        }
    }

    public String get(String name) { return settings.get(name); }

    public String getSetting(String name) { return get(name); }

    public Map<String, String> getSettings() { return settings; }

    public TableMetadata getTable() { return table; }

    public void setTable(TableMetadata table) {
        this.table = table;
        // A table attribute replaces a setting of the same name in any case, and the map stays
        // changed for all later calls.
        settings.putAll(table.getAttributes());
    }
}
