/*
 * Adapts a ResultCursor to the JDBC ResultSet interface for forward, read-only reading. next
 * advances the cursor, counts rows and stops at maxRows. Every typed getter goes through value,
 * which checks that the set is open, the index is in range and a row is current, then records
 * wasNull and converts cursor failures. The getters then turn the raw object into the requested
 * Java type, using SqlValue for numbers and booleans and java.time parsing for dates and times.
 * Label-based getters resolve the label through findColumn first. The static unsupported,
 * supported and unwrap helpers are also used by the metadata class.
 */
package CalnoLix;

import java.io.*;
import java.math.*;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.time.*;
import java.time.format.DateTimeParseException;
import java.util.*;

/** A forward-only, read-only result set over a ResultCursor (indexes from 1 here, from 0 there); maxRows above 0 limits the rows read. */
public class AvalaraResultSet implements ResultSet {
    /**
     * Null for sets built with the one-argument constructor, such as metadata results, so
     * getStatement then returns null.
     */
    private final Statement statement;
    private final ResultCursor cursor;
    /**
     * Read once at construction. Used for the index range check, label lookup and getMetaData.
     */
    private final Property[] columns;
    /**
     * Zero or a negative value means no limit.
     */
    private final int maxRows;
    /**
     * row counts the rows reached so far. fetchSize is only stored and read back by getFetchSize.
     */
    private int row, fetchSize;
    /**
     * onRow is true only after next has returned true. wasNull describes the last value read.
     */
    private boolean onRow, closed, wasNull;

    public AvalaraResultSet(Statement statement, ResultCursor cursor, int maxRows) throws SQLException {
        this.statement = statement;
        this.cursor = cursor;
        this.maxRows = maxRows;
        // A failure to read the cursor's columns becomes a SQLException, so the result set is
        // never built without its column list.
        try {
            this.columns = cursor.getColumns();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * No statement and no row limit.
     */
    public AvalaraResultSet(ResultCursor cursor) throws SQLException { this(null, cursor, 0); }

    /** Shared by the JDBC classes for the optional features they do not offer. */
    public static SQLFeatureNotSupportedException unsupported() { return new SQLFeatureNotSupportedException("The feature is not supported."); }
    /**
     * Throws the unsupported exception unless the condition holds; setFetchDirection uses it to
     * accept only FETCH_FORWARD.
     */
    public static void supported(boolean supported) throws SQLException { if (!supported) throw unsupported(); }

    /**
     * Returns self cast when it implements the interface, and throws otherwise.
     * unwrap(ResultSet.class) returns the set itself, while unwrap(Connection.class) throws.
     */
    public static <T> T unwrap(Object self, Class<T> iface) throws SQLException {
        if (iface.isInstance(self)) return iface.cast(self);
        throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }

    private void checkOpen() throws SQLException { if (closed) throw new SQLException("The result set is closed.", "HY010"); }

    /**
     * Checks run in a fixed order: closed (HY010), then range (07009), then no current row
     * (24000). With three columns, index 4 fails with "out of range (1..3)" even before the first
     * next.
     */
    private Object value(int i) throws SQLException {
        checkOpen();
        if (i < 1 || i > columns.length) throw new SQLException("Column index " + i + " is out of range (1.." + columns.length + ").", "07009");
        if (!onRow) throw new SQLException("The result set is not on a row.", "24000");
        try {
            // Converts the 1-based JDBC index to the cursor's 0-based one. Every getter passes
            // through here, so wasNull always reflects the latest read.
            Object v = cursor.getValue(i - 1);
            wasNull = v == null;
            return v;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * SQLSTATE 22018 marks every failed conversion, whatever the target type.
     */
    private static SQLException cannotConvert(Object v, String target) { return new SQLException("Cannot convert the value '" + v + "' to " + target + ".", "22018"); }
    /**
     * These boxed types convert to long exactly. BigInteger and decimal values take the BigDecimal
     * path instead.
     */
    private static boolean isIntegral(Object v) { return v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte; }

    /**
     * The target name appears only in the error message. SqlValue decides which values count as
     * numbers.
     */
    private static BigDecimal toDecimal(Object v, String target) throws SQLException {
        BigDecimal d = SqlValue.of(v).asNumber();
        if (d == null) throw cannotConvert(v, target);
        return d;
    }

    /**
     * Date-like objects are converted directly. A java.util.Date keeps its millisecond instant,
     * and a LocalDate becomes midnight of that day.
     */
    private static Timestamp toTimestamp(Object v) throws SQLException {
        if (v instanceof Timestamp) return (Timestamp) v;
        if (v instanceof java.util.Date) return new Timestamp(((java.util.Date) v).getTime());
        if (v instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) v);
        if (v instanceof LocalDate) return Timestamp.valueOf(((LocalDate) v).atStartOfDay());
        if (v instanceof OffsetDateTime) return Timestamp.from(((OffsetDateTime) v).toInstant());
        // Strings, and anything else, are read through toString() with surrounding blanks trimmed.
        String s = v.toString().trim();
        try {
            // A string of exactly 10 characters is parsed as an ISO yyyy-MM-dd date at midnight.
            if (s.length() == 10) return Timestamp.valueOf(LocalDate.parse(s).atStartOfDay());
            // A trailing Z or an offset such as +01:00 or -0500 marks an instant. A space between
            // date and time is replaced by T before parsing.
            if (s.endsWith("Z") || s.matches(".*[+-]\\d\\d:?\\d\\d$")) return Timestamp.from(OffsetDateTime.parse(s.replace(' ', 'T')).toInstant());
            // Without an offset, the text is read as a local date-time. Only
            // DateTimeParseException is mapped to 22018.
            return Timestamp.valueOf(LocalDateTime.parse(s.replace(' ', 'T')));
        } catch (DateTimeParseException e) {
            throw cannotConvert(v, "TIMESTAMP");
        }
    }

    @Override
    public boolean next() throws SQLException {
        checkOpen();
        // After maxRows rows, next returns false without touching the cursor, so no further rows
        // are read from it. With maxRows 2, the third call returns false.
        if (maxRows > 0 && row >= maxRows) return onRow = false;
        try {
            onRow = cursor.next();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
        // row grows only when the cursor actually moved, so it equals the number of rows
        // delivered.
        if (onRow) row++;
        return onRow;
    }

    @Override
    public void close() throws SQLException {
        // A second close does nothing.
        if (closed) return;
        // Both flags are set before the cursor is closed, so the set counts as closed even if
        // cursor.close throws.
        closed = true;
        onRow = false;
        try {
            cursor.close();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Getters that map SQL NULL to 0 or false still set this flag, so it is the only way to tell
     * NULL from a real zero.
     */
    public boolean wasNull() throws SQLException { checkOpen(); return wasNull; }

    @Override
    public String getString(int i) throws SQLException {
        Object v = value(i);
        // Binary values are returned as Base64 text, unlike getBytes, which returns them raw.
        if (v instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) v);
        // BigDecimal is written without an exponent, so 1E+3 becomes "1000".
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        return v == null ? null : v.toString();
    }

    @Override
    public boolean getBoolean(int i) throws SQLException {
        Object v = value(i);
        // SQL NULL reads as false, as JDBC requires. Other values are read by SqlValue, and a null
        // answer from it means the value cannot be converted.
        Boolean b = v == null ? Boolean.FALSE : SqlValue.of(v).asBoolean();
        if (b == null) throw cannotConvert(v, "BOOLEAN");
        return b;
    }

    /**
     * Narrowing casts with no range check: 300 read as a byte wraps to 44.
     */
    public byte getByte(int i) throws SQLException { return (byte) getLong(i); }
    public short getShort(int i) throws SQLException { return (short) getLong(i); }

    @Override
    public int getInt(int i) throws SQLException {
        long v = getLong(i);
        // Rejects values outside int range instead of wrapping, so 3000000000 throws 22018.
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) throw cannotConvert(v, "INTEGER");
        return (int) v;
    }

    @Override
    public long getLong(int i) throws SQLException {
        Object v = value(i);
        // SQL NULL reads as 0; wasNull tells it apart.
        if (v == null) return 0;
        if (isIntegral(v)) return ((Number) v).longValue();
        try {
            // Non-integral values are truncated toward zero and then must fit in a long. "-2.7"
            // gives -2, and values beyond the long range raise ArithmeticException, reported as
            // 22018.
            return toDecimal(v, "BIGINT").setScale(0, RoundingMode.DOWN).longValueExact();
        } catch (ArithmeticException e) {
            throw cannotConvert(v, "BIGINT");
        }
    }

    public float getFloat(int i) throws SQLException { return (float) getDouble(i); }

    @Override
    public double getDouble(int i) throws SQLException {
        Object v = value(i);
        // Any Number, BigDecimal included, goes straight to doubleValue. Other values are parsed
        // as decimals first.
        return v == null ? 0 : v instanceof Number ? ((Number) v).doubleValue() : toDecimal(v, "DOUBLE").doubleValue();
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int i, int scale) throws SQLException {
        BigDecimal v = getBigDecimal(i);
        // Rounds half up to the requested scale, so 2.345 at scale 2 gives 2.35.
        return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public BigDecimal getBigDecimal(int i) throws SQLException {
        Object v = value(i);
        // Returns the decimal at its own scale, with no rescaling.
        return v == null ? null : toDecimal(v, "DECIMAL");
    }

    @Override
    public byte[] getBytes(int i) throws SQLException {
        Object v = value(i);
        // A byte[] from the cursor is returned as that same object. Any other value becomes the
        // UTF-8 bytes of its toString().
        return v == null || v instanceof byte[] ? (byte[]) v : v.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public Date getDate(int i) throws SQLException {
        Object v = value(i);
        // A java.sql.Timestamp is not a java.sql.Date, so it takes the toTimestamp path and loses
        // its time of day.
        if (v == null || v instanceof Date) return (Date) v;
        if (v instanceof LocalDate) return Date.valueOf((LocalDate) v);
        return Date.valueOf(toTimestamp(v).toLocalDateTime().toLocalDate());
    }

    @Override
    public Time getTime(int i) throws SQLException {
        Object v = value(i);
        if (v == null || v instanceof Time) return (Time) v;
        // A trimmed 8-character string is read as hh:mm:ss directly, since toTimestamp cannot
        // parse a bare time.
        if (v instanceof String && ((String) v).trim().length() == 8) return Time.valueOf(((String) v).trim());
        // Everything else is read as a timestamp, and only its time of day is kept.
        return Time.valueOf(toTimestamp(v).toLocalDateTime().toLocalTime());
    }

    @Override
    public Timestamp getTimestamp(int i) throws SQLException {
        Object v = value(i);
        return v == null ? null : toTimestamp(v);
    }

    /**
     * Returns the cursor's raw object with no conversion.
     */
    public Object getObject(int i) throws SQLException { return value(i); }
    public String getNString(int i) throws SQLException { return getString(i); }
    /**
     * Each label-based getter resolves the label again through findColumn, then uses the index
     * version.
     */
    public String getString(String c) throws SQLException { return getString(findColumn(c)); }
    public boolean getBoolean(String c) throws SQLException { return getBoolean(findColumn(c)); }
    public byte getByte(String c) throws SQLException { return getByte(findColumn(c)); }
    public short getShort(String c) throws SQLException { return getShort(findColumn(c)); }
    public int getInt(String c) throws SQLException { return getInt(findColumn(c)); }
    public long getLong(String c) throws SQLException { return getLong(findColumn(c)); }
    public float getFloat(String c) throws SQLException { return getFloat(findColumn(c)); }
    public double getDouble(String c) throws SQLException { return getDouble(findColumn(c)); }
    @Deprecated public BigDecimal getBigDecimal(String c, int scale) throws SQLException { return getBigDecimal(findColumn(c), scale); }
    public BigDecimal getBigDecimal(String c) throws SQLException { return getBigDecimal(findColumn(c)); }
    public byte[] getBytes(String c) throws SQLException { return getBytes(findColumn(c)); }
    public Date getDate(String c) throws SQLException { return getDate(findColumn(c)); }
    public Time getTime(String c) throws SQLException { return getTime(findColumn(c)); }
    public Timestamp getTimestamp(String c) throws SQLException { return getTimestamp(findColumn(c)); }
    public String getNString(String c) throws SQLException { return getString(findColumn(c)); }
    public Object getObject(String c) throws SQLException { return getObject(findColumn(c)); }

    /** The 1-based index of the first column whose label matches, ignoring case. */
    @Override
    public int findColumn(String label) throws SQLException {
        checkOpen();
        // indexOf returns a 0-based position, or a negative value when no label matches. Adding 1
        // makes it a JDBC index.
        int i = Property.indexOf(Arrays.asList(columns), label, Property::getLabel);
        if (i >= 0) return i + 1;
        throw new SQLException("The column '" + label + "' is not in the result set.", "42S22");
    }

    /**
     * Builds a new metadata object over the same column array on every call.
     */
    public ResultSetMetaData getMetaData() throws SQLException { checkOpen(); return new AvalaraResultSetMetaData(columns); }
    public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    public void clearWarnings() throws SQLException { checkOpen(); }
    /**
     * Reports 0 when no row is current, including after next has returned false, even though rows
     * were read.
     */
    public int getRow() throws SQLException { checkOpen(); return onRow ? row : 0; }
    public boolean isFirst() throws SQLException { checkOpen(); return onRow && row == 1; }
    /**
     * Any direction other than FETCH_FORWARD throws SQLFeatureNotSupportedException.
     */
    public void setFetchDirection(int d) throws SQLException { checkOpen(); supported(d == FETCH_FORWARD); }
    public int getFetchDirection() throws SQLException { checkOpen(); return FETCH_FORWARD; }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // Zero is accepted; by JDBC convention it leaves the choice to the driver.
        if (rows < 0) throw new SQLException("The fetch size cannot be negative.", "HY024");
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
    public int getType() throws SQLException { checkOpen(); return TYPE_FORWARD_ONLY; }
    public int getConcurrency() throws SQLException { checkOpen(); return CONCUR_READ_ONLY; }
    public int getHoldability() throws SQLException { checkOpen(); return HOLD_CURSORS_OVER_COMMIT; }
    /**
     * Null for sets built without a statement.
     */
    public Statement getStatement() throws SQLException { checkOpen(); return statement; }
    /**
     * Skips checkOpen so that it can be asked after close.
     */
    public boolean isClosed() { return closed; }
    public <T> T unwrap(Class<T> c) throws SQLException { return unwrap(this, c); }
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }

    /**
     * Moving the cursor other than forward, streams, typed or mapped getObject, LOBs, refs,
     * arrays, Calendar variants, URLs, row ids, XML and every update method throw
     * SQLFeatureNotSupportedException.
     */
    public boolean isBeforeFirst() throws SQLException { throw unsupported(); }
    public boolean isAfterLast() throws SQLException { throw unsupported(); }
    public boolean isLast() throws SQLException { throw unsupported(); }
    public void beforeFirst() throws SQLException { throw unsupported(); }
    public void afterLast() throws SQLException { throw unsupported(); }
    public boolean first() throws SQLException { throw unsupported(); }
    public boolean last() throws SQLException { throw unsupported(); }
    public boolean absolute(int r) throws SQLException { throw unsupported(); }
    public boolean relative(int r) throws SQLException { throw unsupported(); }
    public boolean previous() throws SQLException { throw unsupported(); }
    public String getCursorName() throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(int i) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(int i) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(int i) throws SQLException { throw unsupported(); }
    public InputStream getAsciiStream(String c) throws SQLException { throw unsupported(); }
    @Deprecated public InputStream getUnicodeStream(String c) throws SQLException { throw unsupported(); }
    public InputStream getBinaryStream(String c) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(int i) throws SQLException { throw unsupported(); }
    public Reader getCharacterStream(String c) throws SQLException { throw unsupported(); }
    public Object getObject(int i, Map<String, Class<?>> m) throws SQLException { throw unsupported(); }
    public Object getObject(String c, Map<String, Class<?>> m) throws SQLException { throw unsupported(); }
    public <T> T getObject(int i, Class<T> t) throws SQLException { throw unsupported(); }
    public <T> T getObject(String c, Class<T> t) throws SQLException { throw unsupported(); }
    public Ref getRef(int i) throws SQLException { throw unsupported(); }
    public Blob getBlob(int i) throws SQLException { throw unsupported(); }
    public Clob getClob(int i) throws SQLException { throw unsupported(); }
    public Array getArray(int i) throws SQLException { throw unsupported(); }
    public Ref getRef(String c) throws SQLException { throw unsupported(); }
    public Blob getBlob(String c) throws SQLException { throw unsupported(); }
    public Clob getClob(String c) throws SQLException { throw unsupported(); }
    public Array getArray(String c) throws SQLException { throw unsupported(); }
    public Date getDate(int i, Calendar k) throws SQLException { throw unsupported(); }
    public Date getDate(String c, Calendar k) throws SQLException { throw unsupported(); }
    public Time getTime(int i, Calendar k) throws SQLException { throw unsupported(); }
    public Time getTime(String c, Calendar k) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(int i, Calendar k) throws SQLException { throw unsupported(); }
    public Timestamp getTimestamp(String c, Calendar k) throws SQLException { throw unsupported(); }
    public URL getURL(int i) throws SQLException { throw unsupported(); }
    public URL getURL(String c) throws SQLException { throw unsupported(); }
    public RowId getRowId(int i) throws SQLException { throw unsupported(); }
    public RowId getRowId(String c) throws SQLException { throw unsupported(); }
    public NClob getNClob(int i) throws SQLException { throw unsupported(); }
    public NClob getNClob(String c) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(int i) throws SQLException { throw unsupported(); }
    public SQLXML getSQLXML(String c) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(int i) throws SQLException { throw unsupported(); }
    public Reader getNCharacterStream(String c) throws SQLException { throw unsupported(); }
    public boolean rowUpdated() throws SQLException { throw unsupported(); }
    public boolean rowInserted() throws SQLException { throw unsupported(); }
    public boolean rowDeleted() throws SQLException { throw unsupported(); }
    public void insertRow() throws SQLException { throw unsupported(); }
    public void updateRow() throws SQLException { throw unsupported(); }
    public void deleteRow() throws SQLException { throw unsupported(); }
    public void refreshRow() throws SQLException { throw unsupported(); }
    public void cancelRowUpdates() throws SQLException { throw unsupported(); }
    public void moveToInsertRow() throws SQLException { throw unsupported(); }
    public void moveToCurrentRow() throws SQLException { throw unsupported(); }
    public void updateNull(int i) throws SQLException { throw unsupported(); }
    public void updateBoolean(int i, boolean x) throws SQLException { throw unsupported(); }
    public void updateByte(int i, byte x) throws SQLException { throw unsupported(); }
    public void updateShort(int i, short x) throws SQLException { throw unsupported(); }
    public void updateInt(int i, int x) throws SQLException { throw unsupported(); }
    public void updateLong(int i, long x) throws SQLException { throw unsupported(); }
    public void updateFloat(int i, float x) throws SQLException { throw unsupported(); }
    public void updateDouble(int i, double x) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(int i, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateString(int i, String x) throws SQLException { throw unsupported(); }
    public void updateBytes(int i, byte[] x) throws SQLException { throw unsupported(); }
    public void updateDate(int i, Date x) throws SQLException { throw unsupported(); }
    public void updateTime(int i, Time x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(int i, Timestamp x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x, int n) throws SQLException { throw unsupported(); }
    public void updateObject(int i, Object x, int n) throws SQLException { throw unsupported(); }
    public void updateObject(int i, Object x) throws SQLException { throw unsupported(); }
    public void updateNull(String c) throws SQLException { throw unsupported(); }
    public void updateBoolean(String c, boolean x) throws SQLException { throw unsupported(); }
    public void updateByte(String c, byte x) throws SQLException { throw unsupported(); }
    public void updateShort(String c, short x) throws SQLException { throw unsupported(); }
    public void updateInt(String c, int x) throws SQLException { throw unsupported(); }
    public void updateLong(String c, long x) throws SQLException { throw unsupported(); }
    public void updateFloat(String c, float x) throws SQLException { throw unsupported(); }
    public void updateDouble(String c, double x) throws SQLException { throw unsupported(); }
    public void updateBigDecimal(String c, BigDecimal x) throws SQLException { throw unsupported(); }
    public void updateString(String c, String x) throws SQLException { throw unsupported(); }
    public void updateBytes(String c, byte[] x) throws SQLException { throw unsupported(); }
    public void updateDate(String c, Date x) throws SQLException { throw unsupported(); }
    public void updateTime(String c, Time x) throws SQLException { throw unsupported(); }
    public void updateTimestamp(String c, Timestamp x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x, int n) throws SQLException { throw unsupported(); }
    public void updateObject(String c, Object x, int n) throws SQLException { throw unsupported(); }
    public void updateObject(String c, Object x) throws SQLException { throw unsupported(); }
    public void updateRef(int i, Ref x) throws SQLException { throw unsupported(); }
    public void updateRef(String c, Ref x) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, Blob x) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, Blob x) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Clob x) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Clob x) throws SQLException { throw unsupported(); }
    public void updateArray(int i, Array x) throws SQLException { throw unsupported(); }
    public void updateArray(String c, Array x) throws SQLException { throw unsupported(); }
    public void updateRowId(int i, RowId x) throws SQLException { throw unsupported(); }
    public void updateRowId(String c, RowId x) throws SQLException { throw unsupported(); }
    public void updateNString(int i, String x) throws SQLException { throw unsupported(); }
    public void updateNString(String c, String x) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, NClob x) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, NClob x) throws SQLException { throw unsupported(); }
    public void updateSQLXML(int i, SQLXML x) throws SQLException { throw unsupported(); }
    public void updateSQLXML(String c, SQLXML x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, Reader x, long n) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateNCharacterStream(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateAsciiStream(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBinaryStream(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateCharacterStream(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateBlob(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void updateBlob(String c, InputStream x) throws SQLException { throw unsupported(); }
    public void updateClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateClob(String c, Reader x) throws SQLException { throw unsupported(); }
    public void updateNClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void updateNClob(String c, Reader x) throws SQLException { throw unsupported(); }
}
