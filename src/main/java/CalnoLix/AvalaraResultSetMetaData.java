/*
 * Answers ResultSetMetaData questions about a result set's columns, held as a Property array. Each
 * per-column method first goes through column(i), which maps the 1-based JDBC index to an array
 * slot. The static helpers sizeOf, isText, isNumeric, classOf and precisionOf map a java.sql.Types
 * code or a Property to a size, a category or a Java class, and they need no instance.
 */
package CalnoLix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/** The columns of a result set, from its cursor's Property[]; also the sizes of SQL types that DatabaseMetaData reports. */
public class AvalaraResultSetMetaData implements ResultSetMetaData {
    private final Property[] columns;

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to its elements show
     * through here.
     */
    public AvalaraResultSetMetaData(Property[] columns) { this.columns = columns; }

    /**
     * Turns the 1-based index into an array slot: with 3 columns, i = 3 reads columns[2], while i
     * = 0 or i = 4 throws with SQLState 07009.
     */
    private Property column(int i) throws SQLException {
        if (i < 1 || i > columns.length) throw new SQLException("Column index " + i + " is out of range (1.." + columns.length + ").", "07009");
        return columns[i - 1];
    }

    /**
     * Takes the first positive value among the column's precision, its length and the type's
     * default size. A VARCHAR with precision 0 and length 50 gives 50; with both 0 it gives
     * sizeOf(VARCHAR) = 2000.
     */
    static int precisionOf(Property p) {
        return p.getPrecision() > 0 ? p.getPrecision() : p.getLength() > 0 ? p.getLength() : sizeOf(p.getType());
    }

    /** The maximum digits or characters of a value of an SQL type (2000 for text with no length). */
    static int sizeOf(int type) {
        switch (type) {
        case Types.BIT: case Types.BOOLEAN: return 1;
        case Types.TINYINT: return 3;
        case Types.SMALLINT: return 5;
        // For DATE, TIME and TIMESTAMP the size is the character count of their text form, e.g.
        // yyyy-mm-dd is 10 characters.
        case Types.INTEGER: case Types.DATE: return 10;
        case Types.BIGINT: return 19;
        case Types.REAL: return 7;
        case Types.FLOAT: case Types.DOUBLE: return 15;
        case Types.DECIMAL: case Types.NUMERIC: return 38;
        case Types.TIME: return 8;
        case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return 23;
        // Binary types and every type not listed above also fall here.
        default: return 2000;
        }
    }

    /**
     * True only when ValueType.of puts the type in its NUMBER group; isSigned and the display size
     * depend on this.
     */
    static boolean isNumeric(int type) { return ValueType.of(type) == ValueType.NUMBER; }

    /**
     * Eight types count as text: six character types plus CLOB and NCLOB. Case sensitivity and the
     * String class both follow from this test.
     */
    static boolean isText(int type) {
        switch (type) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
        case Types.CLOB: case Types.NCLOB: return true;
        default: return false;
        }
    }

    /** The class that getObject gives for an SQL type. */
    static Class<?> classOf(int type) {
        // Text is tested before the switch, so every type isText accepts maps to String.
        if (isText(type)) return String.class;
        switch (type) {
        case Types.BIT: case Types.BOOLEAN: return Boolean.class;
        // TINYINT and SMALLINT widen to Integer, as INTEGER does.
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.class;
        case Types.BIGINT: return Long.class;
        case Types.REAL: return Float.class;
        case Types.FLOAT: case Types.DOUBLE: return Double.class;
        case Types.DECIMAL: case Types.NUMERIC: return java.math.BigDecimal.class;
        case Types.DATE: return java.sql.Date.class;
        case Types.TIME: return java.sql.Time.class;
        case Types.TIMESTAMP: return java.sql.Timestamp.class;
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return byte[].class;
        default: return Object.class;
        }
    }

    /**
     * Gives name when DriverSettings.isNullOrEmpty accepts the column's collection name as
     * present; otherwise it gives the empty string. Schema, table and catalog name are therefore
     * all blank together for such a column.
     */
    private String inTable(int i, String name) throws SQLException {
        return DriverSettings.isNullOrEmpty(column(i).getCollectionName()) ? "" : name;
    }

    public int getColumnCount() { return columns.length; }
    /**
     * column(i) is called only to range-check the index before the fixed answer; the same holds
     * for the other constant answers below.
     */
    public boolean isAutoIncrement(int i) throws SQLException { column(i); return false; }
    public boolean isCaseSensitive(int i) throws SQLException { return isText(column(i).getType()); }
    public boolean isSearchable(int i) throws SQLException { column(i); return true; }
    public boolean isCurrency(int i) throws SQLException { column(i); return false; }
    public int isNullable(int i) throws SQLException { return column(i).isNullable() ? columnNullable : columnNoNulls; }
    public boolean isSigned(int i) throws SQLException { return isNumeric(column(i).getType()); }
    /**
     * Adds two characters for numeric types: an INTEGER with no precision or length gives 10 + 2 =
     * 12, and a VARCHAR(50) gives 50.
     */
    public int getColumnDisplaySize(int i) throws SQLException { return precisionOf(column(i)) + (isSigned(i) ? 2 : 0); }
    public String getColumnLabel(int i) throws SQLException { return column(i).getLabel(); }
    public String getColumnName(int i) throws SQLException { return column(i).getName(); }
    public String getSchemaName(int i) throws SQLException { return inTable(i, AvalaraDatabaseMetaData.SCHEMA); }
    public int getPrecision(int i) throws SQLException { return precisionOf(column(i)); }
    public int getScale(int i) throws SQLException { return column(i).getScale(); }
    public String getTableName(int i) throws SQLException { return inTable(i, column(i).getCollectionName()); }
    public String getCatalogName(int i) throws SQLException { return inTable(i, AvalaraDatabaseMetaData.CATALOG); }
    public int getColumnType(int i) throws SQLException { return column(i).getType(); }
    public String getColumnTypeName(int i) throws SQLException { return column(i).getDataTypeName(); }
    public boolean isReadOnly(int i) throws SQLException { return column(i).isReadOnly(); }
    public boolean isWritable(int i) throws SQLException { return !column(i).isReadOnly(); }
    public boolean isDefinitelyWritable(int i) throws SQLException { column(i); return false; }
    public String getColumnClassName(int i) throws SQLException { return classOf(column(i).getType()).getName(); }
    public <T> T unwrap(Class<T> c) throws SQLException { return AvalaraResultSet.unwrap(this, c); }
    /**
     * True only when c is this class or one of its supertypes or interfaces.
     */
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }
}
