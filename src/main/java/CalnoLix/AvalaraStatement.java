package CalnoLix;

import cdata.jdbc.avalara.AvalaraConnection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A statement of a connection, plain (no SQL given: execute(sql)) or prepared (SQL given: the
 * set* values bind its "?" markers by position). Each execution prepares a Command on the
 * session and runs it; several statements in one text run one at a time through getMoreResults.
 */
public class AvalaraStatement implements PreparedStatement {
    private final AvalaraConnection connection;
    private final String sql;
    private Parameters parameters = new Parameters();
    private final List<Object> batch = new ArrayList<Object>();
    private Command command;
    private Parameters bound;
    private AvalaraResultSet resultSet;
    private int updateCount = -1;
    private int maxRows;
    private int fetchSize;
    private boolean poolable;
    private boolean closed;
    private SQLWarning warnings;

    /** A statement of the connection; sql is null for a plain Statement, the text for a PreparedStatement. */
    public AvalaraStatement(AvalaraConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The statement is closed.", "HY010");
        }
        if (connection.isClosed()) {
            throw new SQLException("The connection is closed.", "08003");
        }
    }

    private void checkPlain() throws SQLException {
        if (sql != null) {
            throw new SQLException("A PreparedStatement runs its own SQL; this method takes none.", "HY000");
        }
    }

    private void checkPrepared() throws SQLException {
        if (sql == null) {
            throw new SQLException("No SQL was prepared: use the methods that take the SQL text.", "HY000");
        }
    }

    private static SQLFeatureNotSupportedException notSupported(String what) {
        return new SQLFeatureNotSupportedException(what + " is not supported.");
    }

    /** Closes the current result set and command, leaving no result. */
    private void clearResults() throws SQLException {
        updateCount = -1;
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (command != null) {
                command.close();
            }
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        } finally {
            resultSet = null;
            command = null;
            bound = null;
        }
    }

    /** Prepares and runs the text's first statement; true when it gives a result set. */
    private boolean run(String text, Parameters bind) throws SQLException {
        checkOpen();
        clearResults();
        try {
            command = connection.getSession().prepare(text);
            bound = bind;
            if (connection.isReadOnly() && (command.getFlags() & Command.FLAG_UPDATE) != 0) {
                throw new SQLException("The connection is read-only: the statement would change data.", "25006");
            }
            return take(command.execute(bind));
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    /** Makes a command's result the current one: a result set, or an update count when it has no columns. */
    private boolean take(ResultCursor cursor) throws Exception {
        if (cursor.getColumns().length == 0) {
            updateCount = cursor.getAffectedRows();
            cursor.close();
            return false;
        }
        resultSet = new AvalaraResultSet(this, cursor, maxRows);
        return true;
    }

    private ResultSet query(String text, Parameters bind) throws SQLException {
        if (!run(text, bind)) {
            throw new SQLException("The statement gave no result set.", "HY000");
        }
        return resultSet;
    }

    private int update(String text, Parameters bind) throws SQLException {
        if (run(text, bind)) {
            clearResults();
            throw new SQLException("The statement gave a result set, not an update count.", "HY000");
        }
        return updateCount;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        checkPlain();
        return query(sql, new Parameters());
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        checkPlain();
        return update(sql, new Parameters());
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        checkPlain();
        return run(sql, new Parameters());
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        checkPrepared();
        return query(sql, parameters);
    }

    @Override
    public int executeUpdate() throws SQLException {
        checkPrepared();
        return update(sql, parameters);
    }

    @Override
    public boolean execute() throws SQLException {
        checkPrepared();
        return run(sql, parameters);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        if (autoGeneratedKeys != NO_GENERATED_KEYS) {
            throw notSupported("Returning generated keys");
        }
        return executeUpdate(sql);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        if (autoGeneratedKeys != NO_GENERATED_KEYS) {
            throw notSupported("Returning generated keys");
        }
        return execute(sql);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        checkOpen();
        return updateCount;
    }

    /**
     * Runs the next of several statements given in one text; false (and update count -1) once
     * there is none.
     */
    @Override
    public boolean getMoreResults() throws SQLException {
        checkOpen();
        updateCount = -1;
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
            if (command instanceof MultiStatement && ((MultiStatement) command).advance()) {
                return take(command.execute(bound));
            }
            return false;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        }
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        if (current == KEEP_CURRENT_RESULT) {
            throw notSupported("Keeping a result open while reading the next");
        }
        return getMoreResults();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        checkOpen();
        checkPlain();
        batch.add(sql);
    }

    /** Keeps the values set so far as one set of the batch; the next set starts from them. */
    @Override
    public void addBatch() throws SQLException {
        checkOpen();
        checkPrepared();
        batch.add(parameters);
        Parameters next = new Parameters(parameters.size());
        for (int i = 1; i <= parameters.size(); i++) {
            next.add(parameters.get(i));
        }
        parameters = next;
    }

    @Override
    public void clearBatch() throws SQLException {
        checkOpen();
        batch.clear();
    }

    /**
     * Runs the queued texts or value sets through a BatchExecutor of the session and gives their
     * counts in order; when one fails, a BatchUpdateException carries the first error and all counts.
     */
    @Override
    public int[] executeBatch() throws SQLException {
        checkOpen();
        clearResults();
        try {
            BatchExecutor executor = connection.getSession().createBatch(null);
            SqlStatement prepared = sql == null ? null : SqlStatement.parse(sql);
            for (Object item : batch) {
                SqlStatement statement = item instanceof String ? SqlStatement.parse((String) item) : prepared;
                StatementNode.Kind kind = statement.getStatementType();
                if (connection.isReadOnly() && (kind == StatementNode.Kind.INSERT || kind == StatementNode.Kind.UPDATE
                        || kind == StatementNode.Kind.DELETE)) {
                    throw new SQLException("The connection is read-only: the statement would change data.", "25006");
                }
                executor.addBatch(null, statement, item instanceof String ? new Parameters() : (ParameterList) item);
            }
            int[] counts = executor.executeBatch();
            for (int i = 0; i < counts.length; i++) {
                if (executor.getException(i) != null) {
                    SQLException e = ConnectionUtils.toSQLException(executor.getException(i));
                    throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts, e);
                }
            }
            return counts;
        } catch (Exception e) {
            throw ConnectionUtils.toSQLException(e);
        } finally {
            batch.clear();
        }
    }

    private void set(int parameterIndex, int type, Object value) throws SQLException {
        checkOpen();
        checkPrepared();
        if (parameterIndex < 1) {
            throw new SQLException("Parameter index " + parameterIndex + " is out of range.", "07009");
        }
        parameters.set(parameterIndex, new Parameter(null, type, value));
    }

    /** The SQL type of a value given to setObject. */
    private static int typeOf(Object x) {
        if (x == null) {
            return Types.NULL;
        }
        if (x instanceof String) {
            return Types.VARCHAR;
        }
        if (x instanceof Integer || x instanceof Short || x instanceof Byte) {
            return Types.INTEGER;
        }
        if (x instanceof Long) {
            return Types.BIGINT;
        }
        if (x instanceof Float || x instanceof Double) {
            return Types.DOUBLE;
        }
        if (x instanceof BigDecimal) {
            return Types.DECIMAL;
        }
        if (x instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (x instanceof Date) {
            return Types.DATE;
        }
        if (x instanceof Time) {
            return Types.TIME;
        }
        if (x instanceof Timestamp) {
            return Types.TIMESTAMP;
        }
        if (x instanceof byte[]) {
            return Types.VARBINARY;
        }
        return Types.JAVA_OBJECT;
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        set(parameterIndex, sqlType, null);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        set(parameterIndex, sqlType, null);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        set(parameterIndex, Types.BOOLEAN, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        set(parameterIndex, Types.TINYINT, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        set(parameterIndex, Types.SMALLINT, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        set(parameterIndex, Types.INTEGER, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        set(parameterIndex, Types.BIGINT, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        set(parameterIndex, Types.REAL, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        set(parameterIndex, Types.DOUBLE, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        set(parameterIndex, Types.DECIMAL, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        set(parameterIndex, Types.VARCHAR, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        set(parameterIndex, Types.NVARCHAR, value);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        set(parameterIndex, Types.VARBINARY, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        set(parameterIndex, Types.DATE, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        set(parameterIndex, Types.TIME, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        set(parameterIndex, Types.TIMESTAMP, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        set(parameterIndex, typeOf(x), x);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        set(parameterIndex, targetSqlType, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        set(parameterIndex, targetSqlType, x);
    }

    @Override
    public void clearParameters() throws SQLException {
        checkOpen();
        parameters.clear();
    }

    @Override
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        try {
            clearResults();
        } finally {
            closed = true;
            batch.clear();
            connection.release(this);
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getMaxRows() throws SQLException {
        checkOpen();
        return maxRows;
    }

    /** Limits the rows a result set of this statement reads; 0 is no limit. */
    @Override
    public void setMaxRows(int max) throws SQLException {
        checkOpen();
        if (max < 0) {
            throw new SQLException("The row limit cannot be negative.", "HY024");
        }
        maxRows = max;
    }

    @Override
    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    /** A hint only: pages are sized by the Pagesize setting. */
    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        if (rows < 0) {
            throw new SQLException("The fetch size cannot be negative.", "HY024");
        }
        fetchSize = rows;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        if (direction != ResultSet.FETCH_FORWARD) {
            throw notSupported("A fetch direction other than forward");
        }
    }

    @Override
    public int getFetchDirection() throws SQLException {
        checkOpen();
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        checkOpen();
        return 0;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        checkOpen();
        if (seconds != 0) {
            throw notSupported("A query timeout (use the Timeout property)");
        }
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        checkOpen();
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getResultSetType() throws SQLException {
        checkOpen();
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        checkOpen();
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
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
    public void setPoolable(boolean poolable) throws SQLException {
        checkOpen();
        this.poolable = poolable;
    }

    @Override
    public boolean isPoolable() throws SQLException {
        checkOpen();
        return poolable;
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

    @Override public ResultSetMetaData getMetaData() throws SQLException { throw notSupported("Result metadata before execution"); }
    @Override public ParameterMetaData getParameterMetaData() throws SQLException { throw notSupported("Parameter metadata"); }
    @Override public void cancel() throws SQLException { throw notSupported("Cancel"); }
    @Override public void setCursorName(String name) throws SQLException { throw notSupported("Named cursors"); }
    @Override public void setEscapeProcessing(boolean enable) throws SQLException { throw notSupported("Escape processing"); }
    @Override public int getMaxFieldSize() throws SQLException { throw notSupported("A field size limit"); }
    @Override public void setMaxFieldSize(int max) throws SQLException { throw notSupported("A field size limit"); }
    @Override public ResultSet getGeneratedKeys() throws SQLException { throw notSupported("Returning generated keys"); }
    @Override public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw notSupported("Returning generated keys"); }
    @Override public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw notSupported("Returning generated keys"); }
    @Override public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw notSupported("Returning generated keys"); }
    @Override public boolean execute(String sql, String[] columnNames) throws SQLException { throw notSupported("Returning generated keys"); }
    @Override public void closeOnCompletion() throws SQLException { throw notSupported("Closing on completion"); }
    @Override public boolean isCloseOnCompletion() throws SQLException { throw notSupported("Closing on completion"); }
    @Override public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException { throw notSupported("A calendar"); }
    @Override public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException { throw notSupported("A calendar"); }
    @Override public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException { throw notSupported("A calendar"); }
    @Override public void setURL(int parameterIndex, URL x) throws SQLException { throw notSupported("URL values"); }
    @Override public void setRef(int parameterIndex, Ref x) throws SQLException { throw notSupported("Ref values"); }
    @Override public void setRowId(int parameterIndex, RowId x) throws SQLException { throw notSupported("RowId values"); }
    @Override public void setArray(int parameterIndex, Array x) throws SQLException { throw notSupported("Array values"); }
    @Override public void setBlob(int parameterIndex, Blob x) throws SQLException { throw notSupported("Blob values"); }
    @Override public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw notSupported("Blob values"); }
    @Override public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw notSupported("Blob values"); }
    @Override public void setClob(int parameterIndex, Clob x) throws SQLException { throw notSupported("Clob values"); }
    @Override public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw notSupported("Clob values"); }
    @Override public void setClob(int parameterIndex, Reader reader) throws SQLException { throw notSupported("Clob values"); }
    @Override public void setNClob(int parameterIndex, NClob value) throws SQLException { throw notSupported("NClob values"); }
    @Override public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw notSupported("NClob values"); }
    @Override public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw notSupported("NClob values"); }
    @Override public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw notSupported("SQLXML values"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw notSupported("Stream values"); }
    @Override @Deprecated public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw notSupported("Stream values"); }
    @Override public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw notSupported("Stream values"); }
}
