package CalnoLix;

import java.util.List;

/**
 * Rewrites a statement by running a set of query filters over every query and
 * column reference it contains.
 */
class QueryFilterRewriter extends StatementVisitor {
	private List<QueryFilter> filters;
	private boolean modified = false;
	private boolean dryRun = false;
	private boolean wouldChange = false;
	private boolean legacyMode = false;

	/**
	 * Constructs a new QueryFilterRewriter with the given dry run mode and
	 * legacy mode settings.
	 * 
	 * @param dryRun
	 *            True if the filters should only be checked, leaving the
	 *            statement unchanged
	 * @param legacyMode
	 *            Flag passed on to every filter
	 */
	public QueryFilterRewriter(boolean dryRun, boolean legacyMode) {
		this.dryRun = dryRun;
		this.legacyMode = legacyMode;
	}

	/**
	 * Rewrites the statement using the given filters.
	 *
	 * @param filters
	 *            The set of filters to be applied
	 * @param statement
	 *            The statement to traverse
	 * @return true if the query was modified in some way
	 * @throws Exception
	 *             If there was an exception while rewriting the query
	 */
	public boolean applyFilters(List<QueryFilter> filters, SqlStatement statement) throws Exception {
		this.filters = filters;
		modified = false;
		visit(statement);
		return modified;
	}

	/**
	 * Returns whether the last query would have been modified when filters were
	 * applied. Only set when this class is constructed with dryRun=true.
	 * 
	 * @return True if the last query would have been modified, false otherwise
	 */
	public boolean getWouldChange() {
		return wouldChange;
	}

	/**
	 * Applies the filters to the query and rebuilds it when its WHERE clause
	 * changes. Union and formula queries are left to the superclass.
	 * 
	 * @param query
	 *            The query to be traversed.
	 * @return The rewritten query, or the passed in query in dry run mode.
	 */
	@Override
	protected Query visitQuery(Query query) throws Exception {
		if (query.isUnion() || query.isFormula()) {
			return super.visitQuery(query);
		}

		Query newQuery = query;
		for (QueryFilter filter : filters) {
			// Each filter receives the output of the previous one, so filter order matters; a
			// filter that returns the same instance counts as no change.
			newQuery = filter.apply(newQuery, legacyMode);
		}
		// Change is detected by reference identity, not by equality, so a filter must return a new
		// object to report a change.
		if (newQuery != query) {
			modified = true;
		}

		// Determine if the filter expression needs to be changed
		if (newQuery.hasWhere()) {
			WhereClause expression = newQuery.getWhere();
			WhereClause newExpression = visitWhere(expression);
			if (expression != newExpression) {
				modified = true;
				// The query is rebuilt from newQuery, so a filter's changes are kept alongside the
				// rewritten WHERE clause.
				newQuery = Query.builder(newQuery.getSelectList(), newQuery.getFrom(), newQuery.getJoins())
						.formula(newQuery.getFormula()).where(newExpression)
						.groupBy(newQuery.getGroupBy()).having(newQuery.getHaving()).orderBy(newQuery.getOrderBy())
						.limit(newQuery.getLimit()).offset(newQuery.getOffset())
						.build();
			}
		}
		// In dry run mode the original query is always returned, and wouldChange records the
		// result of the most recent query visited.
		if (dryRun) {
			wouldChange = modified;
			return query;
		} else {
			return newQuery;
		}
	}

	/**
	 * Applies the filters to the query of a column reference and replaces the
	 * reference when a filter turned that query into a formula.
	 * 
	 * @param namedReference
	 *            The reference to be traversed.
	 * @return A new reference holding the rewritten formula, or the result of
	 *         the superclass.
	 */
	@Override
	protected NamedReference visitReference(NamedReference namedReference) throws Exception {
		if (namedReference instanceof ColumnReference) {
			Query query;
			// A reference without its own query is checked against the default query.
			if (namedReference.getQuery() == null) {
				query = Expressions.defaultQuery();
			} else {
				query = namedReference.getQuery();
			}
			if (query != null) {
				Query oldQuery = query;
				for (QueryFilter filter : filters) {
					query = filter.apply(query, legacyMode);
				}
				// The reference is replaced only when a filter changed the query and turned it
				// into a formula; otherwise the superclass handles it.
				if (oldQuery != query && query.isFormula()) {
					modified = true;
					// A dry run only records the change.
					if (dryRun) {
						wouldChange = true;
						return super.visitReference(namedReference);
					}
					query = Query.formulaBuilder(query.getFormula()).build();
					// This check sits inside the ColumnReference branch, so it only matches a type
					// that is also a ColumnReference.
					if (namedReference instanceof SubqueryReference) {
						return new SubqueryReference(query);
					} else {
						return new ColumnReference(query, namedReference.getName(), namedReference.getTableName(),
								namedReference.getAlias(), namedReference.getDataType());
					}
				}
			}
		}
		return super.visitReference(namedReference);
	}
}
