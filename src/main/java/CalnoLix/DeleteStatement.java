/*
 * Parses and holds a DELETE statement: the target table with an optional FROM and a join clause,
 * then either a WHERE EXISTS subquery or a general condition plus trailing clauses. write emits
 * table, condition and subquery in that order. addCondition ANDs new conditions onto the existing
 * one, and clone deep-copies subquery, condition and join through copyFrom.
 */
package CalnoLix;

/**
 * represents a DELETE statement
 *
 */
public class DeleteStatement extends SqlStatement {
    private QueryOptions where;
    private Expression condition;
    private JoinClause joinClause;

    @Override
    public void write(SqlWriter writer) throws Exception {
        // Parts are appended as table, then condition, then the EXISTS subquery when one was
        // parsed.
        writer.append(tableRef);
        writer.append(condition);

        if (where != null) {
            where.write(writer);
        }

    }

    public JoinClause getJoinClause() {
        return joinClause;
    }

    @Override
    public Expression getCondition() {
        return condition;
    }

    @Override
    public void setCondition(Expression cl) {
        condition = cl;
    }

    @Override
    public void addCondition(Expression cl) {
        // A first call just stores the expression; later calls need both the existing and the new
        // expression to be Conditions, since both are cast to build the AND.
        if (condition == null) {
            condition = cl;
        } else {
            condition = new CompoundCondition((Condition) condition, LogicalOperator.And, (Condition) cl);
        }
    }

    public DeleteStatement(ParserContext context) {
        super(context);
    }

    public DeleteStatement(SqlTokenizer s, ParserContext context) throws Exception {
        super(context);

        s.expectKeyword("DELETE");
        this.parseTable(s);

        // The WHERE/EXISTS test consumes up to two tokens, so the position is saved and restored
        // when the pair does not match, letting parseCondition read those tokens again.
        int savedPosition = s.getPosition();
        // Only the exact pair WHERE EXISTS takes this branch; the subquery is parsed from the
        // token after EXISTS and no condition is set.
        if (s.next().is("WHERE") && s.next().is("EXISTS")) {
            where = SqlParser.parseSelect(s, context);
        } else {
            s.setPosition(savedPosition);
            condition = SqlParser.parseCondition(s, this);
            SqlParser.parseRemainder(this, s);
        }
    }

    public QueryOptions getWhere() {
        return where;
    }

    public void setWhere(QueryOptions where) {
        this.where = where;
    }

    @Override
    public Object clone() {
        DeleteStatement del = new DeleteStatement(null);
        del.copyFrom(this);
        return del;
    }

    @Override
    protected void copyFrom(SqlStatement source) {
        super.copyFrom(source);

        DeleteStatement rhs = (DeleteStatement) source;

        where = rhs.where == null ? null : (QueryOptions) rhs.where.clone();
        // Each part is cloned, so the copy can be changed without touching the source.
        condition = rhs.condition == null ? null : (Expression) rhs.condition.clone();
        joinClause = rhs.joinClause == null ? null : (JoinClause) rhs.joinClause.clone();

    }

    private void parseTable(SqlTokenizer s) throws Exception {
        if (s.peek().is("FROM")) {
            s.expect("FROM");
        }
        TableSpec table = SqlParser.parseTable(s, context);
        // A missing or empty table name raises a tokenizer error before any field is set.
        if (DriverSettings.isNullOrEmpty(table.getName())) {
            throw s.error(Messages.get("Expected table name but statement ended prematurely."));
        }

        tableName = table.getName();
        tableRef = TableSpec.of(table.getTable(), table.getSchema(), tableName).getTable();

        joinClause = SqlParser.parseJoinClause(s, this);
    }
}
