package CalnoLix;

/**
 * The name of a table: catalog, schema and name, the first two optional.
 */
public class TableName implements Node {
    private final String catalog;
    private final String schema;
    private final String name;

    private TableName(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public static Builder builder(String catalog, String schema, String name) {
        return new Builder(catalog, schema, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** The name with its catalog and schema, joined by dots: "s.t". */
    public String getQualifiedName() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {catalog, schema, name}) {
            if (!DriverSettings.isNullOrEmpty(part)) {
                text.append(text.length() > 0 ? "." : "").append(part);
            }
        }
        return text.toString();
    }

    /** The name as SQL text, each part quoted where it needs it: "[my schema].Companies". */
    public String getFullName() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {catalog, schema, name}) {
            if (!DriverSettings.isNullOrEmpty(part)) {
                text.append(text.length() > 0 ? "." : "").append(SqlWriter.identifier(part));
            }
        }
        return text.toString();
    }

    /** Builds a TableName. */
    public static class Builder {
        private final String catalog;
        private final String schema;
        private final String name;

        private Builder(String catalog, String schema, String name) {
            this.catalog = catalog;
            this.schema = schema;
            this.name = name;
        }

        public TableName build() {
            return new TableName(catalog, schema, name);
        }
    }
}
