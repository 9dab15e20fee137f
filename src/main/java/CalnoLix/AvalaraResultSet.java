package CalnoLix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;

/**
 * A forward-only, read-only result set over a ResultCursor (column indexes here start at 1, the
 * cursor's at 0). Values are converted to the type a getter asks for; maxRows, when above 0,
 * limits the rows read.
 */
public class AvalaraResultSet implements ResultSet {
    private final Statement statement;
    private final ResultCursor cursor;
    private final Property[] columns;
    private final int maxRows;
    private int row;
    private boolean onRow;
    private boolean closed;
    private boolean wasNull;
    private int fetchSize;
    private SQLWarning warnings;

    public AvalaraResultSet(Statement statement, ResultCursor cursor, int maxRows) throws SQLException {
        this.statement = statement;
        this.cursor = cursor;
        this.maxRows = maxRows;
        try {
            this.columns = cursor.getColumns();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /** A result set of a metadata call: no statement, no row limit. */
    public AvalaraResultSet(ResultCursor cursor) throws SQLException {
        this(null, cursor, 0);
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The result set is closed.", "HY010");
        }
    }

    private static SQLFeatureNotSupportedException notSupported() {
        return new SQLFeatureNotSupportedException("The result set is forward-only and read-only.");
    }

    private Object value(int columnIndex) throws SQLException {
        checkOpen();
        if (columnIndex < 1 || columnIndex > columns.length) {
            throw new SQLException("Column index " + columnIndex + " is out of range (1.." + columns.length + ").", "07009");
        }
        if (!onRow) {
            throw new SQLException("The result set is not on a row.", "24000");
        }
        try {
            Object v = cursor.getValue(columnIndex - 1);
            wasNull = v == null;
            return v;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    private static SQLException cannotConvert(Object v, String target) {
        return new SQLException("Cannot convert the value '" + v + "' to " + target + ".", "22018");
    }

    private static BigDecimal toDecimal(Object v, String target) throws SQLException {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw cannotConvert(v, target);
        }
    }

    static Timestamp toTimestamp(Object v) throws SQLException {
        if (v instanceof Timestamp) {
            return (Timestamp) v;
        }
        if (v instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        if (v instanceof LocalDateTime) {
            return Timestamp.valueOf((LocalDateTime) v);
        }
        if (v instanceof LocalDate) {
            return Timestamp.valueOf(((LocalDate) v).atStartOfDay());
        }
        if (v instanceof OffsetDateTime) {
            return Timestamp.from(((OffsetDateTime) v).toInstant());
        }
        String s = v.toString().trim();
        try {
            if (s.length() == 10) {
                return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
            }
            if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$")) {
                return Timestamp.from(OffsetDateTime.parse(s.replace(' ', 'T')).toInstant());
            }
            return Timestamp.valueOf(LocalDateTime.parse(s.replace(' ', 'T')));
        } catch (DateTimeParseException e) {
            throw cannotConvert(v, "TIMESTAMP");
        }
    }

    private static Date toDate(Object v) throws SQLException {
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof LocalDate) {
            return Date.valueOf((LocalDate) v);
        }
        return Date.valueOf(toTimestamp(v).toLocalDateTime().toLocalDate());
    }

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        if (maxRows > 0 && row >= maxRows) {
            onRow = false;
            return false;
        }
        try {
            onRow = cursor.next();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        if (onRow) {
            row++;
        }
        return onRow;
    }

    @Override
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        onRow = false;
        try {
            cursor.close();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public boolean wasNull() throws SQLException {
        checkOpen();
        return wasNull;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return null;
        }
        if (v instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return false;
        }
        throw cannotConvert(v, "BOOLEAN");
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return (byte) getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short) getLong(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        long v = getLong(columnIndex);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
            throw cannotConvert(v, "INTEGER");
        }
        return (int) v;
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return 0;
        }
        if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        try {
            return toDecimal(v, "BIGINT").setScale(0, RoundingMode.DOWN).longValueExact();
        } catch (ArithmeticException e) {
            throw cannotConvert(v, "BIGINT");
        }
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return (float) getDouble(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return toDecimal(v, "DOUBLE").doubleValue();
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal v = getBigDecimal(columnIndex);
        return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        return v == null ? null : toDecimal(v, "DECIMAL");
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null || v instanceof byte[]) {
            return (byte[]) v;
        }
        return v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        return v == null ? null : toDate(v);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null || v instanceof Time) {
            return (Time) v;
        }
        if (v instanceof String && ((String) v).trim().length() == 8) {
            return Time.valueOf(((String) v).trim());
        }
        return Time.valueOf(toTimestamp(v).toLocalDateTime().toLocalTime());
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        return v == null ? null : toTimestamp(v);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return value(columnIndex);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    /** The 1-based index of the first column whose label matches, ignoring case. */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].getLabel().equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }
        throw new SQLException("The column '" + columnLabel + "' is not in the result set.", "42S22");
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        return new AvalaraResultSetMetaData(columns);
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return warnings;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
        warnings = null;
    }

    @Override
    public int getRow() throws SQLException {
        checkOpen();
        return onRow ? row : 0;
    }

    @Override
    public boolean isFirst() throws SQLException {
        checkOpen();
        return onRow && row == 1;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != FETCH_FORWARD) {
            throw notSupported();
        }
    }

    @Override
    public int getFetchDirection() throws SQLException {
        checkOpen();
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        if (rows < 0) {
            throw new SQLException("The fetch size cannot be negative.", "HY024");
        }
        fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    @Override
    public int getType() throws SQLException {
        checkOpen();
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        checkOpen();
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException {
        checkOpen();
        return HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public Statement getStatement() throws SQLException {
        checkOpen();
        return statement;
    }

    @Override
    public boolean isClosed() {
        return closed;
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

    // Scrolling, updating, streams and LOBs are not offered by this forward-only, read-only result.
    @Override public boolean isBeforeFirst() throws SQLException { throw notSupported(); }
    @Override public boolean isAfterLast() throws SQLException { throw notSupported(); }
    @Override public boolean isLast() throws SQLException { throw notSupported(); }
    @Override public void beforeFirst() throws SQLException { throw notSupported(); }
    @Override public void afterLast() throws SQLException { throw notSupported(); }
    @Override public boolean first() throws SQLException { throw notSupported(); }
    @Override public boolean last() throws SQLException { throw notSupported(); }
    @Override public boolean absolute(int row) throws SQLException { throw notSupported(); }
    @Override public boolean relative(int rows) throws SQLException { throw notSupported(); }
    @Override public boolean previous() throws SQLException { throw notSupported(); }
    @Override public String getCursorName() throws SQLException { throw notSupported(); }
    @Override public InputStream getAsciiStream(int columnIndex) throws SQLException { throw notSupported(); }
    @Override @Deprecated public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public InputStream getBinaryStream(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public InputStream getAsciiStream(String columnLabel) throws SQLException { throw notSupported(); }
    @Override @Deprecated public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public InputStream getBinaryStream(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Reader getCharacterStream(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Reader getCharacterStream(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
    @Override public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw notSupported(); }
    @Override public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw notSupported(); }
    @Override public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw notSupported(); }
    @Override public Ref getRef(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Blob getBlob(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Clob getClob(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Array getArray(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Ref getRef(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Blob getBlob(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Clob getClob(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Array getArray(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw notSupported(); }
    @Override public URL getURL(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public URL getURL(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public RowId getRowId(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public RowId getRowId(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public NClob getNClob(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public NClob getNClob(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public SQLXML getSQLXML(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public SQLXML getSQLXML(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public Reader getNCharacterStream(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public Reader getNCharacterStream(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public boolean rowUpdated() throws SQLException { throw notSupported(); }
    @Override public boolean rowInserted() throws SQLException { throw notSupported(); }
    @Override public boolean rowDeleted() throws SQLException { throw notSupported(); }
    @Override public void insertRow() throws SQLException { throw notSupported(); }
    @Override public void updateRow() throws SQLException { throw notSupported(); }
    @Override public void deleteRow() throws SQLException { throw notSupported(); }
    @Override public void refreshRow() throws SQLException { throw notSupported(); }
    @Override public void cancelRowUpdates() throws SQLException { throw notSupported(); }
    @Override public void moveToInsertRow() throws SQLException { throw notSupported(); }
    @Override public void moveToCurrentRow() throws SQLException { throw notSupported(); }
    @Override public void updateNull(int columnIndex) throws SQLException { throw notSupported(); }
    @Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw notSupported(); }
    @Override public void updateByte(int columnIndex, byte x) throws SQLException { throw notSupported(); }
    @Override public void updateShort(int columnIndex, short x) throws SQLException { throw notSupported(); }
    @Override public void updateInt(int columnIndex, int x) throws SQLException { throw notSupported(); }
    @Override public void updateLong(int columnIndex, long x) throws SQLException { throw notSupported(); }
    @Override public void updateFloat(int columnIndex, float x) throws SQLException { throw notSupported(); }
    @Override public void updateDouble(int columnIndex, double x) throws SQLException { throw notSupported(); }
    @Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw notSupported(); }
    @Override public void updateString(int columnIndex, String x) throws SQLException { throw notSupported(); }
    @Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw notSupported(); }
    @Override public void updateDate(int columnIndex, Date x) throws SQLException { throw notSupported(); }
    @Override public void updateTime(int columnIndex, Time x) throws SQLException { throw notSupported(); }
    @Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw notSupported(); }
    @Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw notSupported(); }
    @Override public void updateObject(int columnIndex, Object x) throws SQLException { throw notSupported(); }
    @Override public void updateNull(String columnLabel) throws SQLException { throw notSupported(); }
    @Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw notSupported(); }
    @Override public void updateByte(String columnLabel, byte x) throws SQLException { throw notSupported(); }
    @Override public void updateShort(String columnLabel, short x) throws SQLException { throw notSupported(); }
    @Override public void updateInt(String columnLabel, int x) throws SQLException { throw notSupported(); }
    @Override public void updateLong(String columnLabel, long x) throws SQLException { throw notSupported(); }
    @Override public void updateFloat(String columnLabel, float x) throws SQLException { throw notSupported(); }
    @Override public void updateDouble(String columnLabel, double x) throws SQLException { throw notSupported(); }
    @Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw notSupported(); }
    @Override public void updateString(String columnLabel, String x) throws SQLException { throw notSupported(); }
    @Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw notSupported(); }
    @Override public void updateDate(String columnLabel, Date x) throws SQLException { throw notSupported(); }
    @Override public void updateTime(String columnLabel, Time x) throws SQLException { throw notSupported(); }
    @Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw notSupported(); }
    @Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw notSupported(); }
    @Override public void updateObject(String columnLabel, Object x) throws SQLException { throw notSupported(); }
    @Override public void updateRef(int columnIndex, Ref x) throws SQLException { throw notSupported(); }
    @Override public void updateRef(String columnLabel, Ref x) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(int columnIndex, Blob x) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(String columnLabel, Blob x) throws SQLException { throw notSupported(); }
    @Override public void updateClob(int columnIndex, Clob x) throws SQLException { throw notSupported(); }
    @Override public void updateClob(String columnLabel, Clob x) throws SQLException { throw notSupported(); }
    @Override public void updateArray(int columnIndex, Array x) throws SQLException { throw notSupported(); }
    @Override public void updateArray(String columnLabel, Array x) throws SQLException { throw notSupported(); }
    @Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw notSupported(); }
    @Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw notSupported(); }
    @Override public void updateNString(int columnIndex, String nString) throws SQLException { throw notSupported(); }
    @Override public void updateNString(String columnLabel, String nString) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw notSupported(); }
    @Override public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw notSupported(); }
    @Override public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw notSupported(); }
    @Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw notSupported(); }
    @Override public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw notSupported(); }
    @Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw notSupported(); }
    @Override public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw notSupported(); }
    @Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw notSupported(); }
    @Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw notSupported(); }
    @Override public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw notSupported(); }
    @Override public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw notSupported(); }
    @Override public void updateClob(int columnIndex, Reader reader) throws SQLException { throw notSupported(); }
    @Override public void updateClob(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw notSupported(); }
    @Override public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw notSupported(); }
}
