package CalnoLix;

/**
 * Encapsulates multiple statements within the same call
 *
 */
public class MultiStatement extends Command {
    private Command[] statements;
    private StatementResult activeResult;
    /**
     * The constructor resets this to 0, so the first statement is current before advance is
     * called.
     */
    private int index = -1;

    /**
     * Creates a multi-statement execution
     *
     * @param context the execution context
     * @param statements an array of statements to execute in sequence
     */
    public MultiStatement(ExecutionContext context,  Command[] statements) throws Exception {
        this.context = context;
        this.statements = statements;
        this.activeResult = null;
        this.index = 0;
    }

    /**
     * move forward through the available statements
     *
     * @return true while a statement is available
     */
    public boolean advance() {
        // Since index starts at 0, the first call to advance moves to the second statement.
        index++;

        if (index > -1 && index < statements.length) {
            Command stmt = currentStatement();
            scope = stmt.getScope();
            metadata = stmt.getMetadata();
            options = stmt.getOptions();
            return true;
        } else {
            scope = null;
            // Past the end, index is pinned at -2. Further calls increment it to -1 and then 0,
            // which would restart the sequence, so callers must stop once advance returns false.
            index = -2;
            return false;
        }
    }

    /**
     * Returns the statement at the current index, or null.
     */
    public Command currentStatement() {
        if (statements == null) {
            return null;
        } else if (index < statements.length && index >= 0) {
            return statements[index];
        } else {
            return null;
        }
    }

    @Override
    public ResultCursor execute(Parameters bind) throws Exception {
        parameters = bind;
        // execute runs only the current statement. Callers step through the list with advance.
        Command stmt = currentStatement();
        if (stmt == null) {
            throw SqlErrors.create(ErrorCategory.STMT, "No statement to execute.");
        }
        ResultCursor result = stmt.execute(parameters);
        activeResult = new StatementResult(this, result);
        return activeResult;
    }

    /**
     * Combines the flags of all statements.
     */
    @Override
    public int getFlags() {
        int flags = 0;
        if (statements != null) {
            for (Command stmt : statements) {
                flags |= stmt.getFlags();
            }
        }
        return flags;
    }

    @Override
    public void close() throws Exception {
        // Every statement is closed even if one fails, and only the first exception is rethrown
        // once all have been closed.
        Exception error = null;

        if (statements != null) {
            for (Command stmt : statements) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
            index = -1;
            statements = null;
            scope = null;
        }

        if (error != null) {
            throw error;
        }
    }

    @Override
    public ResultCursor describe() throws Exception {
        return null;
    }
}
