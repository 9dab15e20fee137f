/*
 * Implements java.sql.Connection over one DatabaseSession. Statements come from open, which checks
 * the connection and adds each to a synchronized list; release takes one out, and close closes all
 * that remain, clears the list and marks the connection closed. Many methods run checkOpen first,
 * then give fixed answers (auto-commit on, no isolation, one catalog and schema) or throw through
 * unsupported.
 */
package cdata.jdbc.avalara;

import static CalnoLix.AvalaraResultSet.*;

import CalnoLix.*;
import java.sql.*;
import java.util.*;
import java.util.concurrent.Executor;

/** A connection to AvaTax over one DatabaseSession: auto-commit, no transactions; read-only starts from the Readonly setting. */
public class AvalaraConnection implements Connection {
    /**
     * Built in the constructor from the same config and shared by every statement this connection
     * opens.
     */
    private final DatabaseSession session;
    private final ConnectionHelper helper = new ConnectionHelper();
    /**
     * Collections.synchronizedList makes a single add or remove safe from several threads; close
     * iterates a copy, so a remove during the loop cannot break it.
     */
    private final List<AvalaraStatement> statements = Collections.synchronizedList(new ArrayList<AvalaraStatement>());
    /**
     * closed is set only in close and never reset.
     */
    private boolean readOnly, closed;

    public AvalaraConnection(ConnectionConfig config) {
        this.session = new DatabaseSession(config);
        this.readOnly = DriverSettings.toBoolean(config.get("readonly"), false);
    }

    /** Where the driver records how this connection was opened (ConnectionUtils.createHelper). */
    public ConnectionHelper getHelper() { return helper; }
    public DatabaseSession getSession() { return session; }
    public void release(AvalaraStatement statement) { statements.remove(statement); }

    /**
     * SQLState 08003 is the standard code for a connection that does not exist.
     */
    private void checkOpen() throws SQLException { if (closed) throw new SQLException("The connection is closed.", "08003"); }
    /**
     * Only TYPE_FORWARD_ONLY with CONCUR_READ_ONLY passes; TYPE_SCROLL_INSENSITIVE, for example,
     * reaches supported as false.
     */
    private static void checkForm(int type, int concurrency) throws SQLException { supported(type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY); }
    /**
     * HOLD_CURSORS_OVER_COMMIT is also the value getHoldability reports.
     */
    private static void checkHoldability(int holdability) throws SQLException { supported(holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT); }

    /**
     * A null sql gives the plain Statement of createStatement; registering the statement lets
     * close reach it.
     */
    private AvalaraStatement open(String sql) throws SQLException {
        checkOpen();
        AvalaraStatement statement = new AvalaraStatement(this, sql);
        statements.add(statement);
        return statement;
    }

    public Statement createStatement() throws SQLException { return open(null); }
    public Statement createStatement(int type, int concurrency) throws SQLException { checkForm(type, concurrency); return open(null); }
    /**
     * Holdability is checked before type and concurrency, so when both are wrong the holdability
     * is reported.
     */
    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException { checkHoldability(holdability); return createStatement(type, concurrency); }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Without this check a null would go to open and come back as a plain statement with no
        // SQL.
        if (sql == null) throw new SQLException("The SQL text is null.", "HY009");
        return open(sql);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException { checkForm(type, concurrency); return prepareStatement(sql); }
    /**
     * Checks run outermost first: holdability, then type and concurrency, then the null text.
     */
    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability) throws SQLException { checkHoldability(holdability); return prepareStatement(sql, type, concurrency); }

    /**
     * Only NO_GENERATED_KEYS passes; RETURN_GENERATED_KEYS reaches supported as false.
     */
    public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { supported(keys == Statement.NO_GENERATED_KEYS); return prepareStatement(sql); }

    public PreparedStatement prepareStatement(String sql, int[] c) throws SQLException { throw unsupported(); }
    public PreparedStatement prepareStatement(String sql, String[] c) throws SQLException { throw unsupported(); }
    public String nativeSQL(String sql) throws SQLException { checkOpen(); return sql; }
    /**
     * true is accepted and false refused, since getAutoCommit always reports true.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException { checkOpen(); supported(autoCommit); }
    public boolean getAutoCommit() throws SQLException { checkOpen(); return true; }
    /** Every statement is committed as it runs: nothing to commit or roll back. */
    public void commit() throws SQLException { checkOpen(); }
    public void rollback() throws SQLException { checkOpen(); }

    @Override
    public void close() throws SQLException {
        // A repeated close returns at once, so statements are closed only once.
        if (closed) return;
        SQLException error = null;
        // Every statement is tried even after one fails; only the first SQLException is kept.
        for (AvalaraStatement statement : new ArrayList<AvalaraStatement>(statements)) {
            try {
                statement.close();
            } catch (SQLException e) {
                if (error == null) error = e;
            }
        }
        // The list is cleared and the connection marked closed before the kept error is rethrown,
        // so a failing statement still leaves the connection closed.
        statements.clear();
        closed = true;
        if (error != null) throw error;
    }

    public boolean isClosed() { return closed; }
    public DatabaseMetaData getMetaData() throws SQLException { checkOpen(); return new AvalaraDatabaseMetaData(this); }
    public void setReadOnly(boolean readOnly) throws SQLException { checkOpen(); this.readOnly = readOnly; }
    public boolean isReadOnly() throws SQLException { checkOpen(); return readOnly; }
    /** There is one catalog and one schema; another name is ignored, as JDBC allows. */
    public void setCatalog(String catalog) throws SQLException { checkOpen(); }
    public String getCatalog() throws SQLException { checkOpen(); return AvalaraDatabaseMetaData.CATALOG; }
    public void setSchema(String schema) throws SQLException { checkOpen(); }
    public String getSchema() throws SQLException { checkOpen(); return AvalaraDatabaseMetaData.SCHEMA; }
    public void setTransactionIsolation(int level) throws SQLException { checkOpen(); throw unsupported(); }
    /**
     * TRANSACTION_NONE is the Connection constant, matching commit and rollback doing nothing.
     */
    public int getTransactionIsolation() throws SQLException { checkOpen(); return TRANSACTION_NONE; }
    public SQLWarning getWarnings() throws SQLException { checkOpen(); return null; }
    public void clearWarnings() throws SQLException { checkOpen(); }
    public void setHoldability(int holdability) throws SQLException { checkOpen(); checkHoldability(holdability); }
    public int getHoldability() throws SQLException { checkOpen(); return ResultSet.HOLD_CURSORS_OVER_COMMIT; }

    /** Each request is made on its own, so an open connection is a usable one. */
    @Override
    public boolean isValid(int timeout) throws SQLException {
        // A negative timeout is refused; any other, including 0, is unused, as nothing is sent.
        if (timeout < 0) throw new SQLException("The timeout cannot be negative.", "HY000");
        return !closed;
    }

    /**
     * The executor is ignored: closing runs on the calling thread, and its errors reach the
     * caller.
     */
    public void abort(Executor executor) throws SQLException { close(); }
    public <T> T unwrap(Class<T> c) throws SQLException { return AvalaraResultSet.unwrap(this, c); }
    /**
     * Tests only this object, while unwrap goes through AvalaraResultSet.unwrap.
     */
    public boolean isWrapperFor(Class<?> c) { return c.isInstance(this); }
    public CallableStatement prepareCall(String sql) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int t, int c) throws SQLException { throw unsupported(); }
    public CallableStatement prepareCall(String sql, int t, int c, int h) throws SQLException { throw unsupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw unsupported(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint() throws SQLException { throw unsupported(); }
    public Savepoint setSavepoint(String name) throws SQLException { throw unsupported(); }
    public void rollback(Savepoint s) throws SQLException { throw unsupported(); }
    public void releaseSavepoint(Savepoint s) throws SQLException { throw unsupported(); }
    public Clob createClob() throws SQLException { throw unsupported(); }
    public Blob createBlob() throws SQLException { throw unsupported(); }
    public NClob createNClob() throws SQLException { throw unsupported(); }
    public SQLXML createSQLXML() throws SQLException { throw unsupported(); }
    public Array createArrayOf(String type, Object[] e) throws SQLException { throw unsupported(); }
    public Struct createStruct(String type, Object[] a) throws SQLException { throw unsupported(); }
    public void setClientInfo(String name, String value) throws SQLClientInfoException { throw new SQLClientInfoException("Client info is not supported.", Collections.emptyMap()); }
    /**
     * Goes through the single-value form, so both throw the same SQLClientInfoException with an
     * empty map.
     */
    public void setClientInfo(Properties p) throws SQLClientInfoException { setClientInfo(null, null); }
    public String getClientInfo(String name) throws SQLException { throw unsupported(); }
    public Properties getClientInfo() throws SQLException { throw unsupported(); }
    public void setNetworkTimeout(Executor executor, int ms) throws SQLException { throw unsupported(); }
    public int getNetworkTimeout() throws SQLException { throw unsupported(); }
}
