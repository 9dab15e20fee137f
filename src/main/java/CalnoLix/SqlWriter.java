/*
 * Turns parsed queries and expressions back into SQL text. The static text methods recurse through
 * the tree: text(Query) assembles the SELECT clauses and calls text(Expression) for each part,
 * which dispatches on node type and uses operand to parenthesize nested operators and conditions.
 * Identifiers are bracket-quoted and string literals single-quoted so that names and values print
 * back as SQL. An instance only accumulates parts joined by single spaces.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Writes queries and expressions as SQL text. */
public class SqlWriter {
	private final StringBuilder text = new StringBuilder();

	public SqlWriter append(String part) {
		if (part != null && !part.isEmpty()) {
			// Null and empty parts are skipped, and a space goes only between parts, so
			// append("SELECT").append("").append("x") gives "SELECT x".
			text.append(text.length() > 0 ? " " : "").append(part);
		}
		return this;
	}

	public SqlWriter append(Expression expression) {
		return expression == null ? this : append(text(expression));
	}

	public SqlWriter append(TableName table) {
		return table == null ? this : append(table.getFullName());
	}

	@Override
	public String toString() {
		return text.toString();
	}

	/** In brackets unless a plain word that is no keyword. */
	public static String identifier(String name) {
		if (name.matches("[A-Za-z_][A-Za-z0-9_$#]*") && !SqlParser.isReserved(name)) {
			return name;
		}
		// A closing bracket inside the name is doubled, so a]b becomes [a]]b]; plain words that
		// SqlParser reports as reserved are bracketed too.
		return "[" + name.replace("]", "]]") + "]";
	}

	public static String text(Query q) {
		if (q.isFormula()) {
			return text(q.getFormula());
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		List<String> items = new ArrayList<String>();
		for (NamedReference item : q.getSelectList()) {
			// An item that resolves to another expression prints that target, with the item's own
			// alias added after AS.
			Expression value = item.getRefTarget() != null ? item.getRefTarget() : item;
			items.add(text(value) + (item.getAlias() == null ? "" : " AS " + identifier(item.getAlias())));
		}
		sql.append(String.join(", ", items));
		if (q.getFrom() != null) {
			sql.append(" FROM ").append(q.getFrom().getTable().getFullName());
			sql.append(q.getFrom().getAlias() == null ? "" : " " + identifier(q.getFrom().getAlias()));
		}
		if (q.getWhere() != null) {
			sql.append(" WHERE ").append(text(q.getWhere()));
		}
		if (!q.getOrderBy().isEmpty()) {
			List<String> order = new ArrayList<String>();
			for (OrderByItem item : q.getOrderBy()) {
				order.add(text(item.getExpression()) + (item.getOrder() == SortOrder.Desc ? " DESC" : ""));
			}
			sql.append(" ORDER BY ").append(String.join(", ", order));
		}
		// A negative limit writes no LIMIT, and OFFSET appears only when above zero, so a limit of
		// -1 with offset 0 adds nothing.
		sql.append(q.getLimit() >= 0 ? " LIMIT " + q.getLimit() : "").append(q.getOffset() > 0 ? " OFFSET " + q.getOffset() : "");
		// Each UNION part writes its own full SELECT, recursively, joined by UNION ALL.
		return q.isUnion() ? sql + " UNION ALL " + text(q.getUnion()) : sql.toString();
	}

	public static String text(Expression e) {
		if (e instanceof Literal) {
			Literal l = (Literal) e;
			if (l.isParameter()) {
				// A parameter prints by its name instead of a value.
				return l.getParameterName();
			}
			SqlValue v = l.getValue();
			switch (v.getType()) {
				case NULL: return "NULL";
				case NUMBER: return v.asText(null);
				case BOOLEAN: return v.asText(null).toUpperCase();
				// Dates and text are quoted, with single quotes doubled: O'Brien becomes
				// 'O''Brien'.
				default: return "'" + v.asText(null).replace("'", "''") + "'";
			}
		}
		if (e instanceof SubqueryReference) {
			return "(" + text(((SubqueryReference) e).getQuery()) + ")";
		}
		if (e instanceof ColumnReference) {
			ColumnReference c = (ColumnReference) e;
			if (c.getRefTarget() != null) {
				// A resolved column prints its target expression rather than its own name.
				return text(c.getRefTarget());
			}
			return c.isStar() ? "*" : (c.getTableName() == null ? "" : identifier(c.getTableName()) + ".") + identifier(c.getName());
		}
		if (e instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) e;
			return operand(b.getLeft()) + " " + b.getSymbol() + " " + operand(b.getRight());
		}
		if (e instanceof Expressions.FunctionCall) {
			List<String> args = new ArrayList<String>();
			for (Expression a : ((Expressions.FunctionCall) e).getArguments()) {
				args.add(text(a));
			}
			return ((Expressions.FunctionCall) e).getFunction().getName() + "(" + String.join(", ", args) + ")";
		}
		if (e instanceof ValueList) {
			List<String> items = new ArrayList<String>();
			for (Expression a : ((ValueList) e).getItems()) {
				items.add(text(a));
			}
			return "(" + String.join(", ", items) + ")";
		}
		if (e instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) e;
			StringBuilder sql = new StringBuilder("CASE");
			for (int i = 0; i < c.getWhens().size(); i++) {
				sql.append(" WHEN ").append(text(c.getWhens().get(i))).append(" THEN ").append(text(c.getThens().get(i)));
			}
			return sql.append(c.getElse() == null ? "" : " ELSE " + text(c.getElse())).append(" END").toString();
		}
		if (e instanceof SubqueryComparison) {
			SubqueryComparison l = (SubqueryComparison) e;
			String query = "(" + text(l.getOptions()) + ")";
			String not = l.isNegated() ? "NOT " : "";
			return l.getOperator() == FilterOperator.EXISTS ? not + "EXISTS " + query
					: operand(l.getExpression()) + " " + not + l.getOperator().getSymbol() + " " + query;
		}
		if (e instanceof ComparisonNode) {
			ComparisonNode c = (ComparisonNode) e;
			// A comparison without a right operand prints only the left side and the operator
			// symbol.
			return operand(c.getLeft()) + " " + c.getOperator().getSymbol() + (c.getRight() == null ? "" : " " + operand(c.getRight()));
		}
		if (e instanceof CompositeNode) {
			CompositeNode c = (CompositeNode) e;
			return c.getOperator() == LogicalOperator.Not ? "NOT " + operand(c.getLeft())
					: operand(c.getLeft()) + " " + c.getOperator().name().toUpperCase() + " " + operand(c.getRight());
		}
		// Node types not matched above print their simple class name; a null expression prints
		// NULL.
		return e == null ? "NULL" : e.getClass().getSimpleName();
	}

	private static String operand(Expression e) {
		// Wrapping nested operators and conditions keeps the precedence the tree has, so a sum
		// inside a product prints as (a + b) * c.
		return e instanceof BinaryExpression || e instanceof Condition ? "(" + text(e) + ")" : text(e);
	}
}
