/*
 * Holds one parsed statement and the parts each kind uses: a Query for SELECT, an InsertClause for
 * INSERT, and assignments plus a condition for UPDATE. The insert and update factories set the
 * kind after construction, while subclasses get theirs from their runtime class in the
 * constructor. Table name and reference come from the INSERT or UPDATE target or, through
 * setQuery, from the query's FROM. Whenever a query is present, condition access goes through the
 * query's WHERE, so callers should use getCondition and setCondition rather than assume which
 * field holds it.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** A parsed SELECT, INSERT or UPDATE; DELETE, CREATE VIEW and CREATE SCHEMA are subclasses. */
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
		// The instanceof tests see the subclass being built even from this superclass constructor,
		// so a DeleteStatement starts as DELETE; a plain instance starts as SELECT until a factory
		// overrides kind.
		this.kind = this instanceof DeleteStatement ? Kind.DELETE : this instanceof CreateViewStatement ? Kind.CREATE_VIEW
				: this instanceof CreateSchemaStatement ? Kind.CREATE_SCHEMA : Kind.SELECT;
	}

	public SqlStatement(Query select) {
		this((ParserContext) null);
		setQuery(select);
	}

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
		// Reuses insert to set the context and both table fields from the target, then replaces
		// the kind; the insert clause stays null.
		SqlStatement s = insert(context, table, null);
		s.kind = Kind.UPDATE;
		s.assignments = assignments;
		s.condition = condition;
		return s;
	}

	@Override
	public Kind getKind() { return kind; }
	public Kind getStatementType() { return kind; }
	/** For CREATE VIEW, the view. */
	public String getTableName() { return tableName; }
	public TableName getTableRef() { return tableRef; }
	public String getDataSource() { return tableName; }
	public Query getQuery() { return query; }
	public InsertClause getInsertClause() { return insertClause; }
	public void setInsertClause(InsertClause insertClause) { this.insertClause = insertClause; }
	public List<Comparison> getAssignments() { return assignments; }

	public void setQuery(Query query) {
		this.query = query;
		TableSpec from = query == null ? null : query.getFrom();
		// A null query, or a query without FROM, clears both table fields, so they never keep the
		// name from an earlier query.
		tableRef = from == null ? null : from.getTable();
		tableName = from == null ? null : from.getName();
	}

	public NodeList<NamedReference> getColumns() {
		return query != null ? query.getSelectList() : insertClause != null ? insertClause.getColumns() : null;
	}

	/** The WHERE condition (of the query, for a SELECT), or null. */
	public Expression getCondition() {
		// When a query exists, its WHERE wins and the condition field is not consulted, even if it
		// was set earlier.
		return query != null ? query.getWhere() : condition;
	}

	public void setCondition(Expression condition) {
		if (query != null) {
			query.setWhere((WhereClause) condition);
		} else {
			this.condition = condition;
		}
	}

	public void addCondition(Expression condition) {
		Expression current = getCondition();
		// Joins with AND rather than replacing: an existing a = 1 plus b = 2 becomes (a = 1 AND b
		// = 2); both sides must be Condition nodes for the casts to hold.
		setCondition(current == null ? condition : new CompoundCondition((Condition) current, LogicalOperator.And, (Condition) condition));
	}

	/** ? by position, @name by name. */
	public void bind(ParameterList parameters) throws DataProviderException {
		// Roots are gathered in a fixed order (query, INSERT select, assignments, condition,
		// DELETE WHERE) and are handed to Expressions.bind as one list.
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

	/** CREATE VIEW registers its view; others run through the provider. */
	public void execute(DatabaseSession connection) throws Exception {
		if (kind != Kind.CREATE_VIEW) {
			throw new DataProviderException("SQL", "A " + kind + " statement runs through the provider of its table.");
		}
		connection.registerView((CreateViewStatement) this);
	}

	public void write(SqlWriter writer) throws Exception {
		// Statements without a query, such as INSERT or UPDATE built by the factories, write
		// nothing.
		if (query != null) {
			query.write(writer);
		}
	}

	@Override
	public Object clone() {
		SqlStatement copy = new SqlStatement(context);
		copy.copyFrom(this);
		return copy;
	}

	protected void copyFrom(SqlStatement source) {
		context = source.context;
		kind = source.kind;
		tableName = source.tableName;
		tableRef = source.tableRef;
		// Query, insert clause, assignments and condition are cloned, while context and tableRef
		// are copied as shared references.
		query = source.query == null ? null : (Query) source.query.clone();
		insertClause = source.insertClause == null ? null : (InsertClause) source.insertClause.clone();
		assignments = new ArrayList<Comparison>();
		for (Comparison assignment : source.assignments) {
			assignments.add((Comparison) assignment.clone());
		}
		condition = source.condition == null ? null : (Expression) source.condition.clone();
	}
}
