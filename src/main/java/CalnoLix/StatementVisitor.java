/*
 * Walks a statement's queries and conditions so a subclass can override visitQuery, visitReference
 * or visitWhere and return replacements. visit reaches the main query, the INSERT's select, a
 * stand-alone WhereClause condition, and a DELETE's WHERE query. Each part is written back into
 * the statement only when the visit returned a different object. visitQuery and visitExpression
 * recurse into subqueries, select items and UNION chains, rebuilding a parent only when some child
 * changed.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Walks a statement, letting a subclass replace parts: a visit returns its argument when unchanged. */
public abstract class StatementVisitor {

	public void visit(SqlStatement statement) throws Exception {
		if (statement.getQuery() != null) {
			Query q = visitQuery(statement.getQuery());
			if (q != statement.getQuery()) {
				// setQuery also resets the statement's table name and reference from the new
				// query's FROM.
				statement.setQuery(q);
			}
		}
		InsertClause insert = statement.getInsertClause();
		if (insert != null) {
			Query q = visitQuery(insert.getSelect());
			if (q != insert.getSelect()) {
				statement.setInsertClause(new InsertClause(insert.getColumns(), (SelectClause) q));
			}
		} else if (statement.getQuery() == null && statement.getCondition() instanceof WhereClause) {
			WhereClause where = visitWhere((WhereClause) statement.getCondition());
			if (where != statement.getCondition()) {
				statement.setCondition(where);
			}
		}
		if (statement instanceof DeleteStatement && ((DeleteStatement) statement).getWhere() != null) {
			Query q = visitQuery(((DeleteStatement) statement).getWhere());
			if (q != ((DeleteStatement) statement).getWhere()) {
				((DeleteStatement) statement).setWhere((QueryOptions) q);
			}
		}
	}

	/** Visits a formula, or the select list, WHERE and UNION chain. */
	protected Query visitQuery(Query query) throws Exception {
		if (query.isFormula()) {
			Expression formula = visitExpression(query.getFormula());
			return formula == query.getFormula() ? query : Query.formulaBuilder(formula).build();
		}
		ReferenceList<NamedReference> items = new ReferenceList<NamedReference>();
		for (NamedReference item : query.getSelectList()) {
			items.add(visitReference(item));
		}
		WhereClause where = query.hasWhere() ? visitWhere(query.getWhere()) : null;
		Query union = query.isUnion() ? visitQuery(query.getUnion()) : null;
		// When the select items, WHERE and union are all unchanged, the same query object comes
		// back, which callers test by identity.
		if (items.equals(query.getSelectList()) && where == query.getWhere() && union == query.getUnion()) {
			return query;
		}
		// Only the select list, WHERE and union were visited; FROM, joins, grouping, HAVING,
		// ordering, limit and offset are carried over as they are.
		return Query.builder(items, query.getFrom(), query.getJoins()).where(where).groupBy(query.getGroupBy())
				.having(query.getHaving()).orderBy(query.getOrderBy()).limit(query.getLimit()).offset(query.getOffset())
				.union(union).build();
	}

	protected NamedReference visitReference(NamedReference reference) throws Exception {
		if (reference instanceof SubqueryReference) {
			Query q = visitQuery(reference.getQuery());
			return q == reference.getQuery() ? reference : new SubqueryReference(q);
		}
		return reference;
	}

	protected WhereClause visitWhere(WhereClause where) throws Exception {
		return (WhereClause) visitExpression(where);
	}

	private Expression visitExpression(Expression e) throws Exception {
		if (e == null) {
			return null;
		}
		if (e instanceof SubqueryComparison) {
			SubqueryComparison l = (SubqueryComparison) e;
			boolean exists = l.getOperator() == FilterOperator.EXISTS;
			Query q = visitQuery(l.getOptions());
			// For EXISTS the left side is not visited, and on rebuild it becomes a
			// SubqueryReference to the new query.
			Expression left = exists ? l.getExpression() : visitExpression(l.getExpression());
			if (q == l.getOptions() && left == l.getExpression()) {
				return e;
			}
			return new SubqueryComparison(exists ? new SubqueryReference(q) : left, (QueryOptions) q, l.isNegated(), l.getOperator());
		}
		// Only unresolved references go to visitReference; resolved references and all other nodes
		// are rebuilt from their visited operands.
		if (e instanceof NamedReference && ((NamedReference) e).getRefTarget() == null) {
			return visitReference((NamedReference) e);
		}
		List<Expression> parts = new ArrayList<Expression>();
		for (Expression part : Expressions.operands(e)) {
			parts.add(visitExpression(part));
		}
		return Expressions.rebuild(e, parts);
	}
}
