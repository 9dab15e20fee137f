package CalnoLix;

import java.util.Map;
import java.util.TreeMap;

/**
 * What a request for one table works with: the connection's settings, overlaid with the table's
 * attributes (other:selectPaths, insertpaths, ...) once its config is loaded, and the table. Names
 * match without regard to case.
 */
public class ServiceContext {
    private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private TableMetadata table;

    public ServiceContext(ConnectionConfig config) {
        if (config != null) {
            for (Map.Entry<String, Object> e : config.getSettings().entrySet()) {
                if (e.getValue() != null) {
                    settings.put(e.getKey(), e.getValue().toString());
                }
            }
        }
    }

    public String get(String name) {
        return settings.get(name);
    }

    public String getSetting(String name) {
        return get(name);
    }

    /** The live settings; the provider's params are this map. */
    public Map<String, String> getSettings() {
        return settings;
    }

    public TableMetadata getTable() {
        return table;
    }

    /** Sets the table and lays its attributes over the settings. */
    public void setTable(TableMetadata table) {
        this.table = table;
        settings.putAll(table.getAttributes());
    }
}
