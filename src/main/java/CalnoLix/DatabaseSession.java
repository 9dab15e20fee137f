package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The engine side of one connection: its settings, the views registered on it, its temporary
 * tables, and the statements it runs. The JDBC classes use prepare and getTables; the SQL and
 * REST layers reach the connection through it (Session, DbConnection, ConnectionSession and
 * ExecutionContext are its other names).
 */
public class DatabaseSession implements Session, DbConnection, ConnectionSession, ExecutionContext, MetadataProvider {
    private final ConnectionConfig config;
    private final Map<String, CreateViewStatement> views = new TreeMap<String, CreateViewStatement>(String.CASE_INSENSITIVE_ORDER);

    public DatabaseSession(ConnectionConfig config) {
        this.config = config;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public ConnectionConfig getSettings() {
        return config;
    }

    public DatabaseSession getSession() {
        return this;
    }

    public DatabaseSession getBase() {
        return this;
    }

    public String getName() {
        return config.getName();
    }

    public String getProviderName() {
        return "Avalara";
    }

    public String getString(String name) {
        return config.get(name);
    }

    public int getInt(String name, int defaultValue) {
        return DriverSettings.toInt(config.get(name), defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return DriverSettings.toBoolean(config.get(name), defaultValue);
    }

    /** Registers a view made by CREATE VIEW; a later one of the same name replaces it. */
    public void registerView(CreateViewStatement view) {
        views.put(view.getTableName(), view);
    }

    public CreateViewStatement getView(String name) {
        return views.get(name);
    }

    /** The catalog's tables and views, then the views registered on this connection. */
    public List<TableMetadata> getTables() throws DataProviderException {
        List<TableMetadata> tables = new ArrayList<TableMetadata>(ConfigParser.getTables());
        for (CreateViewStatement view : views.values()) {
            tables.add(new TableMetadata(view.getTableName(), "VIEW"));
        }
        return tables;
    }

    /** A table's metadata with its columns, or an error naming an unknown table. */
    public TableMetadata getTable(String name) throws DataProviderException {
        return ConfigParser.getTable(this, name);
    }
}
