package CalnoLix;

import java.util.Hashtable;

/**
 * Makes the settings of new connections. With UseConnectionPooling on, a connection string's
 * settings are kept and a later connection with the same string reuses them.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private final Hashtable<String, ConnectionConfig> pool = new Hashtable<String, ConnectionConfig>();

    public static ConnectionManager getInstance() {
        return instance;
    }

    /** The pooled settings of a connection string, or null. */
    public ConnectionConfig lookup(String connectionString) {
        return pool.get(connectionString);
    }

    public ConnectionConfig create(String name, String connectionString, Hashtable<String, Object> settings,
            Hashtable<String, Object> inputSettings) {
        // A pooled entry wins whatever name and settings are passed now. For a string already
        // pooled, those arguments are ignored.
        ConnectionConfig pooled = lookup(connectionString);
        if (pooled != null) {
            return pooled;
        }
        ConnectionConfig config = new ConnectionConfig(name, connectionString, settings, inputSettings);
        // Only the new config's own setting decides pooling. When it is off or unset (false),
        // nothing is kept and the next create builds again.
        if (DriverSettings.toBoolean(config.get("useconnectionpooling"), false)) {
            pool.put(connectionString, config);
        }
        return config;
    }
}
