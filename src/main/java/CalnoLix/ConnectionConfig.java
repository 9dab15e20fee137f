package CalnoLix;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of one connection, after defaults. Keys match without regard to case, so
 * "CompanyCode" finds the stored "companycode".
 */
public class ConnectionConfig {
    private final String name;
    private final Map<String, Object> settings = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionConfig(String name, String connectionString, Hashtable<String, Object> settings,
            Hashtable<String, Object> input) {
        this.name = name;
        // The map's case-insensitive order makes keys differing only in case one entry. Which
        // value survives depends on the Hashtable's iteration order.
        this.settings.putAll(settings);
    }

    public String getName() {
        return name;
    }

    /** A setting as text, or null. */
    public String get(String key) {
        Object value = settings.get(key);
        // Every stored kind comes back through toString, so a Boolean reads as "true" or "false".
        return value == null ? null : value.toString();
    }

    public Object getValue(String key) {
        return settings.get(key);
    }

    /** A ConnectionOption's value read as its kind, or null when it is not set. */
    public Object getValue(ConnectionOption option) {
        return option.read(this);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }
}
