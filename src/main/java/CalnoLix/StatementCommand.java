package CalnoLix;

/**
 * Runs one statement other than INSERT: a SELECT (its result passes through
 * NumericSanitizingCursor), an UPDATE or DELETE (its affected-row count), CREATE VIEW or CREATE
 * SCHEMA (through the statement's own execute).
 */
public class StatementCommand extends Command {
    private final SqlStatement statement;

    public StatementCommand(DatabaseSession session, SqlStatement statement) {
        this.context = session;
        this.statement = statement;
        // Only SELECT is flagged as a query. Every other kind, CREATE VIEW included, is flagged as
        // an update.
        this.flags = statement.getKind() == StatementNode.Kind.SELECT ? FLAG_QUERY : FLAG_UPDATE;
    }

    @Override
    public ResultCursor execute(Parameters bind) throws Exception {
        // Keeps the bound parameters on the command before running.
        parameters = bind;
        switch (statement.getKind()) {
            case SELECT:
                return new NumericSanitizingCursor(getSession().run(statement, bind));
            case CREATE_VIEW:
            case CREATE_SCHEMA:
                statement.execute(getSession());
                // View and schema creation report zero affected rows.
                return RowCursor.affected(0);
            default:
                return getSession().run(statement, bind);
        }
    }

    /** The result's columns without running it: a SELECT evaluated on no rows; no columns for any other. */
    @Override
    public ResultCursor describe() throws Exception {
        if (statement.getKind() != StatementNode.Kind.SELECT) {
            return new RowCursor(new Property[0], null);
        }
        Query query = statement.getQuery();
        // A query without FROM has no source columns to evaluate against.
        Property[] columns = query.getFrom() == null ? new Property[0] : getSession().getTable(query.getTableName()).getProperties();
        // The empty row list yields only the result's column shape.
        return Query.evaluate(query, columns, new java.util.ArrayList<Object[]>(), null, false);
    }
}
