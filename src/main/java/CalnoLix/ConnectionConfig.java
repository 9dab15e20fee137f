package CalnoLix;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

/**
 * The settings of one connection: the values after defaults (settings) and those the caller gave
 * (input). Keys match without regard to case, so "CompanyCode" finds the stored "companycode".
 */
public class ConnectionConfig {
    private final String name;
    private final String connectionString;
    private final Map<String, Object> settings = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> input = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public ConnectionConfig(String name, String connectionString, Hashtable<String, Object> settings,
            Hashtable<String, Object> input) {
        this.name = name;
        this.connectionString = connectionString;
        this.settings.putAll(settings);
        this.input.putAll(input);
    }

    public String getName() {
        return name;
    }

    public String getConnectionString() {
        return connectionString;
    }

    /** A setting as text, or null. */
    public String get(String key) {
        Object value = settings.get(key);
        return value == null ? null : value.toString();
    }

    public Object getValue(String key) {
        return settings.get(key);
    }

    /** A ConnectionOption's value read as its kind, or null when it is not set. */
    public Object getValue(ConnectionOption option) {
        return option.read(this);
    }

    public boolean isGiven(String key) {
        return input.containsKey(key);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }
}
