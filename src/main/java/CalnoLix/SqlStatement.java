package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed statement. SELECT, INSERT and UPDATE are held here; DELETE, CREATE VIEW and CREATE
 * SCHEMA are the subclasses that parse themselves. A SELECT holds its query; an INSERT its table
 * and InsertClause; an UPDATE its table, its SET assignments (comparisons of each column with its
 * new value under FilterOperator.NONE) and its WHERE condition.
 */
public class SqlStatement implements StatementNode, Cloneable {
    protected ParserContext context;
    protected String tableName;
    protected TableName tableRef;
    private Kind kind;
    private Query query;
    private InsertClause insertClause;
    private List<Comparison> assignments = new ArrayList<Comparison>();
    private Expression condition;

    public SqlStatement(ParserContext context) {
        this.context = context;
        this.kind = this instanceof DeleteStatement ? Kind.DELETE : this instanceof CreateViewStatement ? Kind.CREATE_VIEW
                : this instanceof CreateSchemaStatement ? Kind.CREATE_SCHEMA : Kind.SELECT;
    }

    /** A SELECT of the given query. */
    public SqlStatement(Query select) {
        this((ParserContext) null);
        setQuery(select);
    }

    /** Parses text holding one statement. */
    public static SqlStatement parse(String sql) throws DataProviderException {
        return SqlParser.parseStatement(sql);
    }

    static SqlStatement insert(ParserContext context, TableName table, InsertClause insert) {
        SqlStatement s = new SqlStatement(context);
        s.kind = Kind.INSERT;
        s.tableRef = table;
        s.tableName = table.getName();
        s.insertClause = insert;
        return s;
    }

    static SqlStatement update(ParserContext context, TableName table, List<Comparison> assignments, Expression condition) {
        SqlStatement s = new SqlStatement(context);
        s.kind = Kind.UPDATE;
        s.tableRef = table;
        s.tableName = table.getName();
        s.assignments = assignments;
        s.condition = condition;
        return s;
    }

    @Override
    public Kind getKind() {
        return kind;
    }

    public Kind getStatementType() {
        return kind;
    }

    /** The table the statement reads or changes (for CREATE VIEW, the view). */
    public String getTableName() {
        return tableName;
    }

    public TableName getTableRef() {
        return tableRef;
    }

    /** The table the statement's rows go to or come from, under the name the commands use. */
    public String getDataSource() {
        return tableName;
    }

    /** The query of a SELECT, or null. */
    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
        TableSpec from = query == null ? null : query.getFrom();
        tableRef = from == null ? null : from.getTable();
        tableName = from == null ? null : from.getName();
    }

    public InsertClause getInsertClause() {
        return insertClause;
    }

    public void setInsertClause(InsertClause insertClause) {
        this.insertClause = insertClause;
    }

    /** The SET assignments of an UPDATE. */
    public List<Comparison> getAssignments() {
        return assignments;
    }

    /** The columns the statement names: a SELECT's select list, an INSERT's columns, an UPDATE's SET columns. */
    public NodeList<NamedReference> getColumns() {
        if (query != null) {
            return query.getSelectList();
        }
        if (insertClause != null) {
            return insertClause.getColumns();
        }
        NodeList<NamedReference> columns = new NodeList<NamedReference>();
        for (Comparison assignment : assignments) {
            columns.add((NamedReference) assignment.getLeft());
        }
        return columns;
    }

    /** The WHERE condition (of the query, for a SELECT), or null. */
    public Expression getCondition() {
        return query != null ? query.getWhere() : condition;
    }

    public void setCondition(Expression condition) {
        if (query != null) {
            query.setWhere((WhereClause) condition);
        } else {
            this.condition = condition;
        }
    }

    /** ANDs the condition onto the WHERE condition. */
    public void addCondition(Expression condition) {
        Expression current = getCondition();
        setCondition(current == null ? condition : new CompoundCondition((Condition) current, LogicalOperator.And, (Condition) condition));
    }

    /** Sets the values of the statement's parameters: each ? by its position, each @name by its name. */
    public void bind(ParameterList parameters) throws DataProviderException {
        List<Expression> roots = new ArrayList<Expression>();
        if (query != null) {
            roots.addAll(query.getExpressions());
        }
        if (insertClause != null) {
            roots.addAll(insertClause.getSelect().getExpressions());
        }
        roots.addAll(assignments);
        if (getCondition() != null) {
            roots.add(getCondition());
        }
        if (this instanceof DeleteStatement && ((DeleteStatement) this).getWhere() != null) {
            roots.addAll(((DeleteStatement) this).getWhere().getExpressions());
        }
        Expressions.bind(roots, parameters);
    }

    /**
     * Runs a statement that acts on the connection alone: CREATE VIEW registers its view. The
     * other statements reach the service through the table's provider.
     */
    public void execute(DatabaseSession connection) throws Exception {
        if (kind != Kind.CREATE_VIEW) {
            throw new DataProviderException("SQL", "A " + kind + " statement runs through the provider of its table.");
        }
        connection.registerView((CreateViewStatement) this);
    }

    /** Writes the statement as SQL text. */
    public void write(SqlWriter writer) throws Exception {
        switch (kind) {
            case SELECT:
                query.write(writer);
                break;
            case INSERT: {
                writer.append("INSERT INTO").append(tableRef);
                if (!insertClause.getColumns().isEmpty()) {
                    List<String> names = new ArrayList<String>();
                    for (NamedReference c : insertClause.getColumns()) {
                        names.add(SqlWriter.identifier(c.getName()));
                    }
                    writer.append("(" + String.join(", ", names) + ")");
                }
                SelectClause select = insertClause.getSelect();
                if (select.getFrom() == null) {
                    List<String> rows = new ArrayList<String>();
                    for (Query row = select; row != null; row = row.getUnion()) {
                        rows.add(SqlWriter.text(new ValueList(row.getItems())));
                    }
                    writer.append("VALUES " + String.join(", ", rows));
                } else {
                    select.write(writer);
                }
                break;
            }
            case UPDATE: {
                List<String> sets = new ArrayList<String>();
                for (Comparison assignment : assignments) {
                    sets.add(SqlWriter.text(assignment));
                }
                writer.append("UPDATE").append(tableRef).append("SET " + String.join(", ", sets));
                if (condition != null) {
                    writer.append("WHERE").append(condition);
                }
                break;
            }
            default:
                writer.append("CREATE SCHEMA " + SqlWriter.identifier(((CreateSchemaStatement) this).getSchemaName()));
        }
    }

    @Override
    public String toString() {
        SqlWriter writer = new SqlWriter();
        try {
            write(writer);
        } catch (Exception e) {
            return kind + " " + tableName;
        }
        return writer.toString();
    }

    @Override
    public Object clone() {
        SqlStatement copy = new SqlStatement(context);
        copy.copyFrom(this);
        return copy;
    }

    /** Copies the statement's parts from the source (deep copies of its query, clauses and conditions). */
    protected void copyFrom(SqlStatement source) {
        context = source.context;
        kind = source.kind;
        tableName = source.tableName;
        tableRef = source.tableRef;
        query = source.query == null ? null : (Query) source.query.clone();
        insertClause = source.insertClause == null ? null : (InsertClause) source.insertClause.clone();
        assignments = new ArrayList<Comparison>();
        for (Comparison assignment : source.assignments) {
            assignments.add((Comparison) assignment.clone());
        }
        condition = source.condition == null ? null : (Expression) source.condition.clone();
    }
}
