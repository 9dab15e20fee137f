package CalnoLix;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Statements queued to run in order on a connection (as TableCommand.run does); executeBatch gives
 * each one's affected-row count, or EXECUTE_FAILED with its error in getException(i).
 */
public class BatchExecutor {
    private final DatabaseSession session;
    private final List<SqlStatement> statements = new ArrayList<SqlStatement>();
    private final List<ParameterList> parameters = new ArrayList<ParameterList>();
    private Exception[] exceptions = new Exception[0];

    /**
     * The dataSource argument is not kept; every statement runs on session.
     */
    public BatchExecutor(DatabaseSession session, String dataSource) { this.session = session; }

    /** Queues a statement with a copy of its parameters, so the caller may clear its list. */
    public void addBatch(String dataSource, SqlStatement statement, ParameterList params) {
        ParameterList copy = null;
        if (params != null) {
            copy = new ParameterList(params.size());
            // The loop runs from 1 to size, so ParameterList.get takes 1-based indexes.
            for (int i = 1; i <= params.size(); i++) {
                copy.add(params.get(i));
            }
        }
        statements.add(statement);
        parameters.add(copy);
    }

    public int[] executeBatch() throws Exception {
        int[] counts = new int[statements.size()];
        // Replaced on each run, so getException reports only the latest executeBatch.
        exceptions = new Exception[counts.length];
        for (int i = 0; i < counts.length; i++) {
            try {
                DataReader result = TableCommand.run(session, statements.get(i), parameters.get(i));
                try {
                    counts[i] = result.getAffectedRows();
                } finally {
                    // Closed even when reading the count throws; that error is then recorded for
                    // this statement.
                    result.close();
                }
            } catch (Exception e) {
                exceptions[i] = e;
                counts[i] = Statement.EXECUTE_FAILED;
            }
        }
        return counts;
    }

    public Exception getException(int i) { return i >= 0 && i < exceptions.length ? exceptions[i] : null; }

    public void clearBatch() {
        statements.clear();
        parameters.clear();
        exceptions = new Exception[0];
    }
}
