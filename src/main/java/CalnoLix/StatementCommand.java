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
        this.flags = statement.getKind() == StatementNode.Kind.SELECT ? FLAG_QUERY : FLAG_UPDATE;
    }

    @Override
    public ResultCursor execute(Parameters bind) throws Exception {
        parameters = bind;
        switch (statement.getKind()) {
            case SELECT:
                return new NumericSanitizingCursor(getSession().run(statement, bind));
            case CREATE_VIEW:
            case CREATE_SCHEMA:
                statement.execute(getSession());
                return RowCursor.affected(0);
            default:
                return getSession().run(statement, bind);
        }
    }

    @Override
    public ResultCursor describe() {
        return RowCursor.affected(-1);
    }
}
