/*
 * Each step acts only when newTransaction is true, so begin and the matching commit or rollback
 * must get the same flag; with false all three do nothing and leave the connection's auto-commit
 * as it was.
 */
package CalnoLix;

/**
 * Transaction steps on a connection, logged to an EventLog when asked: a new transaction turns
 * auto-commit off, commit and rollback turn it on; dropTable drops a temporary table.
 */
final class TransactionHelper {
    private TransactionHelper() { }

    public static void begin(DbConnection connection, boolean newTransaction, boolean log, EventLog logger) {
        if (newTransaction) {
            connection.setAutoCommit(false);
            write(connection, log, logger, "Transaction started.");
        }
    }

    public static void commit(DbConnection connection, boolean newTransaction, boolean log, EventLog logger) {
        if (newTransaction) {
            connection.setAutoCommit(true);
            write(connection, log, logger, "Transaction committed.");
        }
    }

    public static void rollback(DbConnection connection, boolean newTransaction, boolean log, EventLog logger,
            Exception cause) {
        if (newTransaction) {
            connection.setAutoCommit(true);
            // Auto-commit is switched back before the message is built and logged, so a failure
            // there cannot leave auto-commit off.
            write(connection, log, logger, "Transaction rolled back: " + DriverSettings.messageOf(cause));
        }
    }

    /**
     * Unlike commit and rollback, this sets the flag unconditionally, to a value the caller saved.
     */
    public static void restoreAutoCommit(DbConnection connection, boolean autoCommit) {
        connection.setAutoCommit(autoCommit);
    }

    public static void dropTable(DbConnection connection, TableName table) throws DataProviderException {
        // A false result, meaning no such temporary table, becomes an error naming the qualified
        // table name instead of passing silently.
        if (!connection.getTempTables().dropTable(table.getName())) {
            throw new DataProviderException("Table '" + table.getQualifiedName() + "' does not exist.");
        }
    }

    private static void write(DbConnection connection, boolean log, EventLog logger, String text) {
        // Both the log flag and a non-null logger are needed.
        if (log && logger != null) {
            logger.log(3, LogCategory.TRANSACTION.forSource(connection.getProviderName()), text);
        }
    }
}
