package CalnoLix;

/** Another name for the DatabaseSession a statement runs on. */
public interface DbConnection {
    boolean getAutoCommit();

    void setAutoCommit(boolean autoCommit);

    String getProviderName();

    /**
     * The temporary tables kept for this connection.
     */
    TempTableStore getTempTables();
}
