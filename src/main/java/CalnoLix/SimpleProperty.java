/*
 * Sets a Property's fields from constructor arguments, after the name and type have gone to the
 * Property constructor.
 */
package CalnoLix;

/**
 * A Property given in full by its constructor, as result columns are.
 */
public class SimpleProperty extends Property {
    public SimpleProperty(int ordinal, String catalog, String schema, String tableName, String alias, String name,
            String columnName, int type, int subType, int length, int precision, int scale, boolean key,
            boolean readOnly, boolean autoIncrement, boolean nullable, boolean computed, boolean calculated,
            boolean hidden, String description, String expression, String defaultValue) {
        super(name, type);
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.tableName = tableName;
        // An empty alias is stored as null, so callers need to test only for null.
        this.alias = DriverSettings.isNullOrEmpty(alias) ? null : alias;
        this.columnName = columnName;
        this.subType = subType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.key = key;
        this.readOnly = readOnly;
        this.nullable = nullable;
        // A calculated column counts as computed: either flag being set gives computed true.
        this.computed = computed || calculated;
        this.description = description;
        this.expression = expression;
    }
}
