package CalnoLix;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Statements queued to run together on a connection (DatabaseSession.createBatch). addBatch
 * queues a statement with its parameters; executeBatch runs the queue in order and gives each
 * statement's affected-row count, Statement.EXECUTE_FAILED for one that failed, whose error
 * getException(i) then gives (null for one that succeeded); clearBatch empties the queue. Each
 * statement runs as a command's own statements do (TableCommand.executeStatement): an insert into
 * a temporary table on the connection, any other through the session's StatementRunner.
 */
public class BatchExecutor {
    private final DatabaseSession session;
    private final List<SqlStatement> statements = new ArrayList<SqlStatement>();
    private final List<ParameterList> parameters = new ArrayList<ParameterList>();
    private Exception[] exceptions = new Exception[0];

    /** A batch on the session; the data source names the table its rows go to, as the statements do. */
    public BatchExecutor(DatabaseSession session, String dataSource) {
        this.session = session;
    }

    /**
     * Queues a statement (the data source is that of the batch when null; the statement names its
     * table). The parameters are copied, so the caller may clear its list afterwards.
     */
    public void addBatch(String dataSource, SqlStatement statement, ParameterList params) {
        ParameterList copy = null;
        if (params != null) {
            copy = new ParameterList(params.size());
            for (int i = 1; i <= params.size(); i++) {
                copy.add(params.get(i));
            }
        }
        statements.add(statement);
        parameters.add(copy);
    }

    public int[] executeBatch() throws Exception {
        int[] counts = new int[statements.size()];
        exceptions = new Exception[counts.length];
        for (int i = 0; i < counts.length; i++) {
            try {
                DataReader result = TableCommand.run(session, statements.get(i), parameters.get(i));
                try {
                    counts[i] = result.getAffectedRows();
                } finally {
                    result.close();
                }
            } catch (Exception e) {
                exceptions[i] = e;
                counts[i] = Statement.EXECUTE_FAILED;
            }
        }
        return counts;
    }

    /** The error of the i-th statement of the last executeBatch, or null. */
    public Exception getException(int i) {
        return i >= 0 && i < exceptions.length ? exceptions[i] : null;
    }

    public void clearBatch() {
        statements.clear();
        parameters.clear();
        exceptions = new Exception[0];
    }
}
