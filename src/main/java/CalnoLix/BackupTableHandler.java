package CalnoLix;

/**
 * Manages the backup table of a target table.
 */
abstract class BackupTableHandler {

    protected DbConnection connection;
    protected EventLog logger;
    protected int flags;
    protected TableName backupTable;
    private boolean logErrors;

    /**
     * Creates a new BackupTableHandler.
     *
     * @param connection the connection which will be used by this handler.
     * @param useExternalTransaction passed on to the transaction helpers.
     * @param logger the logger for the class to log messages into.
     */
    public BackupTableHandler(DbConnection connection, boolean useExternalTransaction,
            EventLog logger) {
        this.connection = connection;
        this.logger = logger;
        // The external-transaction setting is passed on to the transaction helpers as their
        // logging flag.
        this.logErrors = useExternalTransaction;
        this.flags = 1;
    }

    /**
     * Creates a backup table for a given table.
     *
     * @param table the target table.
     * @param command the command the backup is for.
     * @throws java.lang.Exception any exception that may occur.
     */
    public abstract void createBackup(TableName table, CommandSpec command) throws Exception;

    /**
     * Restores the target table from the backup table.
     *
     * @param table the target table.
     * @throws java.lang.Exception any exception that may occur.
     */
    public abstract void restore(TableName table) throws Exception;

    /**
     * Drops the backup table.
     *
     * @param table the source table.
     */
    public void dropBackupTable(TableName table) {
        // Does nothing unless flag 2 is set, so it is a no-op when no backup was made.
        if (!this.hasFlag(2)) {
            return;
        }

        if (this.backupTable == null) {
            this.backupTable = backupNameFor(table);
        }

        try {
            /*
             * use another transaction
             */
            boolean oldAutoCommit = this.connection.getAutoCommit();

            // The drop runs in its own transaction, and autocommit is always restored afterwards.
            try {
                TransactionHelper.begin(this.connection, true, this.logErrors, this.logger);
                TransactionHelper.dropTable(this.connection, this.backupTable);
                TransactionHelper.commit(this.connection, true, this.logErrors, this.logger);
            } catch (Exception ex) {
                /*
                 * rollback the new transaction and re-throw the exception
                 */
                TransactionHelper.rollback(this.connection, true, this.logErrors, this.logger, ex);
                throw ex;
            } finally {
                TransactionHelper.restoreAutoCommit(this.connection, oldAutoCommit);
            }

            // Resets to 1 only after a successful drop. On failure the flag stays set and the
            // error is only logged, never thrown.
            this.flags = 1;
        } catch (Exception ex) {
            if (this.logger != null) {
                this.logger.log(2, LogCategory.BACKUP.forSource(
                        this.connection.getProviderName()),
                        "Unable to drop the backup table of '{0}'. Error: {1}", table.getQualifiedName(),
                        DriverSettings.messageOf(ex));
            }
        }
    }

    /**
     * Checks if the given flag is set.
     */
    public boolean hasFlag(int flag) {
        // True if any bit of flag is set in flags.
        return (flag & this.flags) > 0;
    }

    /**
     * Computes the backup table name based on the source table.
     *
     * @param source the source table.
     * @return the backup table name.
     */
    protected static TableName backupNameFor(TableName source) {
        // Example: table "orders" gives "orders_cdata_backup_table_" in the same catalog and
        // schema.
        String name = source.getName() + "_cdata_backup_table_";

        return TableName.builder(
                source.getCatalog(), source.getSchema(), name).build();
    }
}
