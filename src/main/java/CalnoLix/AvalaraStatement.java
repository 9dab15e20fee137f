/*
 * Runs SQL for both plain and prepared JDBC statements through the connection's session; the sql
 * field is null for a plain statement. Each execution goes through run, clearResults,
 * Session.prepare, execute with bound Parameters and then take, which leaves either resultSet or
 * updateCount as the current result. The command and its Parameters are kept so getMoreResults can
 * run further statements of a MultiStatement. Batches queue SQL strings or snapshots of the
 * parameter values, and executeBatch runs them in order. Closing clears the results and releases
 * the statement from its connection.
 */
package CalnoLix;

import static CalnoLix.AvalaraResultSet.*;

import cdata.jdbc.avalara.AvalaraConnection;
import java.io.*;
import java.math.*;
import java.net.URL;
import java.sql.*;
import java.sql.Date;
import java.util.*;

/**
 * A statement of a connection, plain (sql null: execute(sql)) or prepared (the set* values bind its "?" by position).
 * Each execution runs a Command of the session; several statements in one text go on through getMoreResults.
 */
public class AvalaraStatement implements PreparedStatement {
    private final AvalaraConnection connection;
    private final String sql;
    /**
     * The values the set* methods write into; addBatch queues this object and replaces it with a
     * copy.
     */
    private Parameters parameters = new Parameters();
    /**
     * Holds Strings for a plain statement and Parameters snapshots for a prepared one;
     * executeBatch tells the two apart with instanceof.
     */
    private final List<Object> batch = new ArrayList<Object>();
    /**
     * Command of the last run; clearResults closes it, and getMoreResults advances it.
     */
    private Command command;
    /**
     * The Parameters passed to command. For a prepared statement this is the live parameters
     * object, so values set after execute are the ones getMoreResults uses.
     */
    private Parameters bound;
    private AvalaraResultSet resultSet;
    /**
     * updateCount is -1 whenever no update count is current; maxRows is handed to each new result
     * set when take creates it.
     */
    private int updateCount = -1, maxRows, fetchSize;
    private boolean poolable, closed;

    public AvalaraStatement(AvalaraConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    /**
     * The statement is checked first, so HY010 rather than 08003 is reported when both the
     * statement and the connection are closed.
     */
    private void checkOpen() throws SQLException {
        if (closed) throw new SQLException("The statement is closed.", "HY010");
        if (connection.isClosed()) throw new SQLException("The connection is closed.", "08003");
    }

    /** The SQL to run: the text given (plain statements only), or the prepared one when null. */
    private String text(String given) throws SQLException {
        // A plain statement reaches here with "" instead of null, because the public methods
        // replace null, so a prepared statement given any text fails here.
        if (given != null && sql != null) throw new SQLException("A PreparedStatement runs its own SQL; this method takes none.", "HY000");
        if (given == null && sql == null) throw new SQLException("No SQL was prepared: use the methods that take the SQL text.", "HY000");
        return given != null ? given : sql;
    }

    /**
     * Plain statements run with a new empty Parameters; prepared ones use the live object, not a
     * copy.
     */
    private Parameters bind(String given) { return given != null ? new Parameters() : parameters; }

    /**
     * Tests the FLAG_UPDATE bit after prepare but before execute, so on a read-only connection
     * nothing runs and SQLState 25006 is raised.
     */
    private Command writable(Command c) throws SQLException {
        if (connection.isReadOnly() && (c.getFlags() & Command.FLAG_UPDATE) != 0) {
            throw new SQLException("The connection is read-only; only queries may run.", "25006");
        }
        return c;
    }

    /**
     * The result set is closed before its command. The finally block resets the fields even when a
     * close fails, so no closed object stays current.
     */
    private void clearResults() throws SQLException {
        updateCount = -1;
        try {
            if (resultSet != null) resultSet.close();
            if (command != null) command.close();
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        } finally {
            resultSet = null;
            command = null;
            bound = null;
        }
    }

    /** Prepares and runs the text's first statement; true when it gives a result set. */
    private boolean run(String given) throws SQLException {
        String text = text(given);
        checkOpen();
        clearResults();
        try {
            command = connection.getSession().prepare(text);
            bound = bind(given);
            writable(command);
            return take(command.execute(bound));
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /** Makes a command's result the current one: a result set, or an update count when it has no columns. */
    private boolean take(ResultCursor cursor) throws Exception {
        // A cursor with no columns carries only an affected-row count; it is closed at once since
        // nothing is left to read.
        if (cursor.getColumns().length == 0) {
            updateCount = cursor.getAffectedRows();
            cursor.close();
            return false;
        }
        // The cursor stays open and passes to the result set.
        resultSet = new AvalaraResultSet(this, cursor, maxRows);
        return true;
    }

    private ResultSet query(String given) throws SQLException {
        if (!run(given)) throw new SQLException("The statement gave no result set.", "HY000");
        return resultSet;
    }

    private int update(String given) throws SQLException {
        // A result set that should have been a count is closed here before throwing, so no cursor
        // stays open.
        if (run(given)) {
            clearResults();
            throw new SQLException("The statement gave a result set, not an update count.", "HY000");
        }
        return updateCount;
    }

    /**
     * null is replaced by "" so the call counts as given text: a plain statement then runs the
     * empty text, and a prepared one is refused by text().
     */
    public ResultSet executeQuery(String sql) throws SQLException { return query(sql == null ? "" : sql); }
    public int executeUpdate(String sql) throws SQLException { return update(sql == null ? "" : sql); }
    public boolean execute(String sql) throws SQLException { return run(sql == null ? "" : sql); }
    public ResultSet executeQuery() throws SQLException { return query(null); }
    public int executeUpdate() throws SQLException { return update(null); }
    public boolean execute() throws SQLException { return run(null); }
    public int executeUpdate(String sql, int keys) throws SQLException { supported(keys == NO_GENERATED_KEYS); return executeUpdate(sql); }
    public boolean execute(String sql, int keys) throws SQLException { supported(keys == NO_GENERATED_KEYS); return execute(sql); }
    public ResultSet getResultSet() throws SQLException { checkOpen(); return resultSet; }
    public int getUpdateCount() throws SQLException { checkOpen(); return updateCount; }

    /** Runs the next of several statements given in one text; false (and update count -1) once there is none. */
    @Override
    public boolean getMoreResults() throws SQLException {
        checkOpen();
        updateCount = -1;
        try {
            if (resultSet != null) resultSet.close();
            resultSet = null;
            // Only a MultiStatement can advance, so a single statement returns false without
            // running anything. When the next statement gives a count, take returns false but sets
            // updateCount, the JDBC signal that an update count rather than the end follows. The
            // previous result set is closed, but command and bound are kept for further calls.
            return command instanceof MultiStatement && ((MultiStatement) command).advance() && take(command.execute(bound));
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /**
     * Any value supported lets through ends in getMoreResults(), which closes the current result
     * set.
     */
    public boolean getMoreResults(int current) throws SQLException { supported(current != KEEP_CURRENT_RESULT); return getMoreResults(); }

    /**
     * text() stores the given string and refuses this method on a prepared statement.
     */
    public void addBatch(String sql) throws SQLException { checkOpen(); batch.add(text(sql == null ? "" : sql)); }

    /** Keeps the values set so far as one set of the batch; the next set starts from them. */
    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        // Called only to refuse the method on a plain statement.
        text(null);
        batch.add(parameters);
        // The queued object keeps the values, and the copy becomes the live set, so later set*
        // calls do not change what was queued. After setInt(1, 5), setString(2, "a"), addBatch(),
        // setInt(1, 6) and addBatch(), the batch holds {5, "a"} and {6, "a"}.
        Parameters next = new Parameters(parameters.size());
        for (int i = 1; i <= parameters.size(); i++) next.add(parameters.get(i));
        parameters = next;
    }

    public void clearBatch() throws SQLException { checkOpen(); batch.clear(); }

    /** Runs each queued text or value set through its Command; a failure gives a BatchUpdateException with the counts before it. */
    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        clearResults();
        try {
            // The prepared SQL is parsed once and reused for every value set; plain strings are
            // prepared one by one below.
            Command prepared = sql == null ? null : connection.getSession().prepare(sql);
            int[] counts = new int[batch.size()];
            for (int i = 0; i < counts.length; i++) {
                Object item = batch.get(i);
                // The read-only check runs per item and sits outside the inner try, so a refusal
                // here reaches the caller through the outer catch rather than as a
                // BatchUpdateException.
                Command command = writable(item instanceof String ? connection.getSession().prepare((String) item) : prepared);
                try {
                    // Only the affected-row count of each execution is kept; a query in the batch
                    // yields whatever count its cursor reports.
                    counts[i] = command.execute(item instanceof String ? new Parameters() : (Parameters) item).getAffectedRows();
                } catch (Exception e) {
                    SQLException error = ConnectionUtils.toSQLException(e);
                    // The counts passed on cover just the items before the failing one: if the
                    // third of five fails, the array has length 2.
                    throw new BatchUpdateException(error.getMessage(), error.getSQLState(), error.getErrorCode(), Arrays.copyOf(counts, i), error);
                }
            }
            return counts;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        } finally {
            // The queue is emptied whether the batch succeeded or failed.
            batch.clear();
        }
    }

    private void set(int index, int type, Object value) throws SQLException {
        checkOpen();
        text(null);
        // Only the lower bound is checked here; any index of 1 or more is passed to
        // Parameters.set. The null name makes the parameter positional.
        if (index < 1) throw new SQLException("Parameter index " + index + " is out of range.", "07009");
        parameters.set(index, new Parameter(null, type, value));
    }

    public void setNull(int i, int sqlType) throws SQLException { set(i, sqlType, null); }
    public void setNull(int i, int sqlType, String typeName) throws SQLException { set(i, sqlType, null); }
    public void setBoolean(int i, boolean x) throws SQLException { set(i, Types.BOOLEAN, x); }
    public void setByte(int i, byte x) throws SQLException { set(i, Types.TINYINT, x); }
    public void setShort(int i, short x) throws SQLException { set(i, Types.SMALLINT, x); }
    public void setInt(int i, int x) throws SQLException { set(i, Types.INTEGER, x); }
    public void setLong(int i, long x) throws SQLException { set(i, Types.BIGINT, x); }
    public void setFloat(int i, float x) throws SQLException { set(i, Types.REAL, x); }
    public void setDouble(int i, double x) throws SQLException { set(i, Types.DOUBLE, x); }
    public void setBigDecimal(int i, BigDecimal x) throws SQLException { set(i, Types.DECIMAL, x); }
    public void setString(int i, String x) throws SQLException { set(i, Types.VARCHAR, x); }
    public void setNString(int i, String x) throws SQLException { set(i, Types.NVARCHAR, x); }
    public void setBytes(int i, byte[] x) throws SQLException { set(i, Types.VARBINARY, x); }
    public void setDate(int i, Date x) throws SQLException { set(i, Types.DATE, x); }
    public void setTime(int i, Time x) throws SQLException { set(i, Types.TIME, x); }
    public void setTimestamp(int i, Timestamp x) throws SQLException { set(i, Types.TIMESTAMP, x); }
    public void setObject(int i, Object x) throws SQLException { set(i, x instanceof String ? Types.VARCHAR : Types.JAVA_OBJECT, x); } // only a text value's type counts (SqlValue.of)
    public void setObject(int i, Object x, int sqlType) throws SQLException { set(i, sqlType, x); }
    public void setObject(int i, Object x, int sqlType, int scale) throws SQLException { set(i, sqlType, x); }
    /**
     * Only the live set is cleared; value sets already queued by addBatch are separate objects and
     * stay as they are.
     */
    public void clearParameters() throws SQLException { checkOpen(); parameters.clear(); }

    @Override
    public void close() throws SQLException {
        // A second close does nothing.
        if (closed) return;
        try {
            clearResults();
        } finally {
            // These run even if clearResults throws, so the statement is always marked closed, its
            // batch emptied and released from the connection.
            closed = true;
            batch.clear();
            connection.release(this);
        }
    }

    /**
     * Returns n so callers can assign the result inline; zero is allowed.
     */
    private static int notNegative(int n) throws SQLException { if (n < 0) throw new SQLException("The value cannot be negative.", "HY024"); return n; }

    public boolean isClosed() { return closed; }
    public int getMaxRows() throws SQLException { checkOpen(); return maxRows; }
    /**
     * Applies only to result sets created after this call, since take passes maxRows when it
     * builds one.
     */
    public void setMaxRows(int max) throws SQLException { checkOpen(); maxRows = notNegative(max); }
    public int getFetchSize() throws SQLException { checkOpen(); return fetchSize; }
    /** A hint only: pages are sized by the Pagesize setting. */
    public void setFetchSize(int rows) throws SQLException { checkOpen(); fetchSize = notNegative(rows); }
    /**
     * Only FETCH_FORWARD passes the check given to supported; nothing is stored, so
     * getFetchDirection always reports forward.
     */
    public void setFetchDirection(int d) throws SQLException { checkOpen(); supported(d == ResultSet.FETCH_FORWARD); }
    public int getFetchDirection() throws SQLException { checkOpen(); return ResultSet.FETCH_FORWARD; }
    public int getQueryTimeout() throws SQLException { checkOpen(); return 0; }
    public void setQueryTimeout(int seconds) throws SQLException { checkOpen(); supported(seconds == 0); }
    public int getResultSetConcurrency() throws SQLException { checkOpen(); return ResultSet.CONCUR_READ_ONLY; }
    public int getResultSetType() throws SQLException { checkOpen(); return ResultSet.TYPE_FORWARD_ONLY; }
    public int getResultSetHoldability() throws SQLException { checkOpen(); return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    public Connection getConnection() throws SQLException { checkOpen(); return connection; }
    public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    public void clearWarnings() throws SQLException { checkOpen(); }
    public void setPoolable(boolean poolable) throws SQLException { checkOpen(); this.poolable = poolable; }
    public boolean isPoolable() throws SQLException { checkOpen(); return poolable; }
    public <T> T unwrap(Class<T> c) throws SQLException { return AvalaraResultSet.unwrap(this, c); }
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }
    /**
     * Works only on a prepared statement, since text(null) refuses a plain one. Each call prepares
     * a new command and asks describe for its columns without executing it; a null description
     * gives null.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            ResultCursor description = connection.getSession().prepare(text(null)).describe();
            return description == null ? null : new AvalaraResultSetMetaData(description.getColumns());
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }
    /**
     * This method and every method below throw the exception built by unsupported().
     */
    public ParameterMetaData getParameterMetaData() throws SQLException { throw unsupported(); }
    public void cancel() throws SQLException { throw unsupported(); }
    public void setCursorName(String name) throws SQLException { throw unsupported(); }
    public void setEscapeProcessing(boolean enable) throws SQLException { throw unsupported(); }
    public int getMaxFieldSize() throws SQLException { throw unsupported(); }
    public void setMaxFieldSize(int max) throws SQLException { throw unsupported(); }
    public ResultSet getGeneratedKeys() throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, int[] c) throws SQLException { throw unsupported(); }
    public int executeUpdate(String sql, String[] c) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, int[] c) throws SQLException { throw unsupported(); }
    public boolean execute(String sql, String[] c) throws SQLException { throw unsupported(); }
    public void closeOnCompletion() throws SQLException { throw unsupported(); }
    public boolean isCloseOnCompletion() throws SQLException { throw unsupported(); }
    public void setDate(int i, Date x, Calendar k) throws SQLException { throw unsupported(); }
    public void setTime(int i, Time x, Calendar k) throws SQLException { throw unsupported(); }
    public void setTimestamp(int i, Timestamp x, Calendar k) throws SQLException { throw unsupported(); }
    public void setURL(int i, URL x) throws SQLException { throw unsupported(); }
    public void setRef(int i, Ref x) throws SQLException { throw unsupported(); }
    public void setRowId(int i, RowId x) throws SQLException { throw unsupported(); }
    public void setArray(int i, Array x) throws SQLException { throw unsupported(); }
    public void setBlob(int i, Blob x) throws SQLException { throw unsupported(); }
    public void setBlob(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void setBlob(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void setClob(int i, Clob x) throws SQLException { throw unsupported(); }
    public void setClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void setClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void setNClob(int i, NClob x) throws SQLException { throw unsupported(); }
    public void setNClob(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void setNClob(int i, Reader x) throws SQLException { throw unsupported(); }
    public void setSQLXML(int i, SQLXML x) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void setAsciiStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    @Deprecated public void setUnicodeStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int i, InputStream x, int n) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int i, InputStream x, long n) throws SQLException { throw unsupported(); }
    public void setBinaryStream(int i, InputStream x) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int i, Reader x, int n) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void setCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int i, Reader x, long n) throws SQLException { throw unsupported(); }
    public void setNCharacterStream(int i, Reader x) throws SQLException { throw unsupported(); }
}
