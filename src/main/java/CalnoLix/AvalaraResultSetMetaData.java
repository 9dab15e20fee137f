package CalnoLix;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a result set, from the Property[] columns of its cursor. Also holds the size and
 * Java class of each SQL type, which DatabaseMetaData reports too.
 */
public class AvalaraResultSetMetaData implements ResultSetMetaData {
    /** The size reported for a text or binary column whose schema gives no length. */
    static final int DEFAULT_TEXT_SIZE = 2000;

    private final Property[] columns;

    public AvalaraResultSetMetaData(Property[] columns) {
        this.columns = columns;
    }

    private Property column(int column) throws SQLException {
        if (column < 1 || column > columns.length) {
            throw new SQLException("Column index " + column + " is out of range (1.." + columns.length + ").", "07009");
        }
        return columns[column - 1];
    }

    /** The precision of a column: its schema's, else the size of its type. */
    static int precisionOf(Property p) {
        if (p.getPrecision() > 0) {
            return p.getPrecision();
        }
        if (p.getLength() > 0) {
            return p.getLength();
        }
        return sizeOf(p.getType());
    }

    /** The maximum size (digits or characters) of a value of an SQL type. */
    static int sizeOf(int type) {
        switch (type) {
        case Types.BIT:
        case Types.BOOLEAN:
            return 1;
        case Types.TINYINT:
            return 3;
        case Types.SMALLINT:
            return 5;
        case Types.INTEGER:
            return 10;
        case Types.BIGINT:
            return 19;
        case Types.REAL:
            return 7;
        case Types.FLOAT:
        case Types.DOUBLE:
            return 15;
        case Types.DECIMAL:
        case Types.NUMERIC:
            return 38;
        case Types.DATE:
            return 10;
        case Types.TIME:
            return 8;
        case Types.TIMESTAMP:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            return 23;
        default:
            return DEFAULT_TEXT_SIZE;
        }
    }

    static boolean isNumeric(int type) {
        switch (type) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return true;
        default:
            return false;
        }
    }

    static boolean isText(int type) {
        switch (type) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
        case Types.NCLOB:
            return true;
        default:
            return false;
        }
    }

    /** The Java class that getObject gives for an SQL type. */
    static String classNameOf(int type) {
        if (isText(type)) {
            return String.class.getName();
        }
        switch (type) {
        case Types.BIT:
        case Types.BOOLEAN:
            return Boolean.class.getName();
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return Integer.class.getName();
        case Types.BIGINT:
            return Long.class.getName();
        case Types.REAL:
            return Float.class.getName();
        case Types.FLOAT:
        case Types.DOUBLE:
            return Double.class.getName();
        case Types.DECIMAL:
        case Types.NUMERIC:
            return java.math.BigDecimal.class.getName();
        case Types.DATE:
            return java.sql.Date.class.getName();
        case Types.TIME:
            return java.sql.Time.class.getName();
        case Types.TIMESTAMP:
            return java.sql.Timestamp.class.getName();
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            return byte[].class.getName();
        default:
            return Object.class.getName();
        }
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        return isText(column(column).getType());
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        column(column);
        return true;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public int isNullable(int column) throws SQLException {
        return column(column).isNullable() ? columnNullable : columnNoNulls;
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        return isNumeric(column(column).getType());
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        Property p = column(column);
        int precision = precisionOf(p);
        return isNumeric(p.getType()) ? precision + 2 : precision;
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        return column(column).getLabel();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return column(column).getName();
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        return DriverSettings.isNullOrEmpty(column(column).getCollectionName()) ? "" : AvalaraDatabaseMetaData.SCHEMA;
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return precisionOf(column(column));
    }

    @Override
    public int getScale(int column) throws SQLException {
        return column(column).getScale();
    }

    @Override
    public String getTableName(int column) throws SQLException {
        String table = column(column).getCollectionName();
        return table == null ? "" : table;
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        return DriverSettings.isNullOrEmpty(column(column).getCollectionName()) ? "" : AvalaraDatabaseMetaData.CATALOG;
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return column(column).getType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        return column(column).getDataTypeName();
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        return column(column).isReadOnly();
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        return !column(column).isReadOnly();
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        column(column);
        return false;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        return classNameOf(column(column).getType());
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
