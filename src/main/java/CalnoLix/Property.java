package CalnoLix;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * A column of a table, view or result: its name, SQL type, key flag and the schema attributes
 * (other:internalname, other:xpath, ...) read by the request builders. Attribute names match
 * without regard to case.
 */
public class Property {
    protected int ordinal;
    protected String catalog = "";
    protected String schema = "";
    protected String tableName = "";
    protected String alias;
    protected String name;
    protected String columnName;
    protected int type = Types.VARCHAR;
    protected int subType;
    protected int length;
    protected int precision;
    protected int scale;
    protected boolean key;
    protected boolean readOnly;
    protected boolean nullable = true;
    protected boolean computed;
    protected String description;
    protected String expression;
    /**
     * Case-insensitive keys: "Other:XPath" and "other:xpath" are the same attribute.
     */
    private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** A VARCHAR column of the given name; the type name, when given, sets the SQL type. */
    public Property(String name, String typeName) {
        this.name = name;
        // The column name starts equal to the name.
        this.columnName = name;
        if (typeName != null) {
            this.type = typeOf(typeName);
        }
    }

    public Property(String name, int type) {
        this.name = name;
        this.columnName = name;
        this.type = type;
    }

    /** The java.sql.Types code of a type name such as VARCHAR or TIMESTAMP; VARCHAR when unknown. */
    public static int typeOf(String typeName) {
        try {
            // Looks up the java.sql.Types constant of that name after trimming and upper-casing,
            // so " timestamp " gives Types.TIMESTAMP. Any failure, a null name included, gives
            // VARCHAR.
            return Types.class.getField(typeName.trim().toUpperCase()).getInt(null);
        } catch (Exception e) {
            return Types.VARCHAR;
        }
    }

    /**
     * The index of the first column whose key (getName, getLabel, ...) equals name without regard to
     * case; -1 if none. A column without that key (null) matches nothing.
     */
    public static int indexOf(List<? extends Property> columns, String name, Function<Property, String> key) {
        for (int i = 0; i < columns.size(); i++) {
            String n = key.apply(columns.get(i));
            // A null name matches no column, giving -1.
            if (n != null && n.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the first column named name, without regard to case; -1 if none. */
    public static int indexOf(Property[] columns, String name) {
        // Matches getName, not the alias.
        return indexOf(Arrays.asList(columns), name, Property::getName);
    }

    /** The first column named name, without regard to case; null if none. */
    public static Property find(Property[] columns, String name) {
        int i = indexOf(columns, name);
        return i < 0 ? null : columns[i];
    }

    /** The name of a java.sql.Types code. */
    public static String typeName(int type) {
        // Returns the first constant with that code. A code with no constant gives "VARCHAR".
        for (java.lang.reflect.Field f : Types.class.getFields()) {
            try {
                if (f.getInt(null) == type) {
                    return f.getName();
                }
            } catch (IllegalAccessException e) {
                break;
            }
        }
        return "VARCHAR";
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The name a result shows: the alias when there is one. */
    public String getLabel() {
        // An empty alias counts as none.
        return DriverSettings.isNullOrEmpty(alias) ? name : alias;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public String getCollectionName() {
        return tableName;
    }

    public void setCollectionName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * getType, getDataType and getSqlType all return the same code.
     */
    public int getType() {
        return type;
    }

    public int getDataType() {
        return type;
    }

    public int getSqlType() {
        return type;
    }

    public String getDataTypeName() {
        return typeName(type);
    }

    public int getSubType() {
        return subType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isKey() {
        return key;
    }

    /**
     * Same as isKey.
     */
    public boolean isKeyField() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isComputed() {
        return computed;
    }

    /**
     * Same as isComputed.
     */
    public boolean isCalculated() {
        return computed;
    }

    public String getExpression() {
        return expression;
    }

    public String getDescription() {
        return description;
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    public void setAttribute(String attributeName, String value) {
        attributes.put(attributeName, value);
    }
}
