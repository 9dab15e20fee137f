/*
 * Holds one parsed SELECT or formula and can run it in memory over a given list of rows. evaluate
 * binds parameters once across the whole UNION ALL chain, then each part's run checks column
 * names, filters by WHERE, sorts by ORDER BY, pages and projects the select list. Expressions read
 * the current row through ColumnReference.bindRow, which evaluate resets at the end. Only the
 * first part sets the result columns, and computed ones are typed afterwards from their values.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A parsed SELECT (made as a SelectClause), or a formula; union is the next query of a UNION ALL. */
public class Query {
	private final ReferenceList<NamedReference> selectList;
	private final TableSpec from;
	private final List<JoinClause> joins;
	private final Expression formula;
	private WhereClause where;
	private final List<Expression> groupBy;
	private final WhereClause having;
	private final List<OrderByItem> orderBy;
	private final int limit;
	private final int offset;
	private final Query union;

	/**
	 * Unset select list, joins, group-by and order-by become empty lists, so run and the getters
	 * never meet null for them; from, formula, where and having may stay null.
	 */
	Query(Builder b) {
		selectList = b.selectList == null ? new ReferenceList<NamedReference>() : b.selectList;
		from = b.from;
		joins = b.joins == null ? new ArrayList<JoinClause>() : b.joins;
		formula = b.formula;
		where = b.where;
		groupBy = b.groupBy == null ? new ArrayList<Expression>() : b.groupBy;
		having = b.having;
		orderBy = b.orderBy == null ? new ArrayList<OrderByItem>() : b.orderBy;
		limit = b.limit;
		offset = b.offset;
		union = b.union;
	}

	public static Builder builder(ReferenceList<NamedReference> selectList, TableSpec from, List<JoinClause> joins) {
		Builder b = new Builder();
		b.selectList = selectList;
		b.from = from;
		b.joins = joins;
		return b;
	}

	public static Builder formulaBuilder(Expression formula) {
		return new Builder().formula(formula);
	}

	public ReferenceList<NamedReference> getSelectList() { return selectList; }
	public TableSpec getFrom() { return from; }
	public List<JoinClause> getJoins() { return joins; }
	public Expression getFormula() { return formula; }
	public boolean isFormula() { return formula != null; }
	public WhereClause getWhere() { return where; }
	public boolean hasWhere() { return where != null; }
	void setWhere(WhereClause where) { this.where = where; }
	public List<Expression> getGroupBy() { return groupBy; }
	public WhereClause getHaving() { return having; }
	public List<OrderByItem> getOrderBy() { return orderBy; }
	/** The LIMIT, or -1. */
	public int getLimit() { return limit; }
	public int getOffset() { return offset; }
	public Query getUnion() { return union; }
	public boolean isUnion() { return union != null; }

	/** Each item's computed expression, or the item itself. */
	public List<Expression> getItems() {
		List<Expression> items = new ArrayList<Expression>();
		for (NamedReference item : selectList) {
			items.add(item.getRefTarget() != null ? item.getRefTarget() : item);
		}
		return items;
	}

	public String getTableName() {
		return from == null ? null : from.getName();
	}

	public String getCollectionName() {
		return getTableName();
	}

	/** Every column of the query's table under its WHERE. */
	public Query getStandardFilter() {
		// Builds SELECT * over the same table and joins with the same WHERE object, dropping
		// grouping, order and paging; the joins list is shared, not copied.
		ReferenceList<NamedReference> all = new ReferenceList<NamedReference>(Collections.singletonList(new ColumnReference("*")));
		return builder(all, from, joins).where(where).build();
	}

	/**
	 * Collects select items, formula, WHERE, group-by, HAVING and order keys, then those of each
	 * union part, dropping absent clauses, so evaluate binds parameters across the whole chain in
	 * one call.
	 */
	public List<Expression> getExpressions() {
		List<Expression> list = new ArrayList<Expression>(selectList);
		list.add(formula);
		list.add(where);
		list.addAll(groupBy);
		list.add(having);
		for (OrderByItem item : orderBy) {
			list.add(item.getExpression());
		}
		if (union != null) {
			list.addAll(union.getExpressions());
		}
		list.removeIf(e -> e == null);
		return list;
	}

	public void write(SqlWriter writer) {
		writer.append(SqlWriter.text(this));
	}

	@Override
	public Object clone() {
		// Select items, group-by expressions and order items are cloned one by one and the union
		// chain recursively; the table spec is shared and the joins list is a new list of the same
		// JoinClause objects.
		ReferenceList<NamedReference> items = new ReferenceList<NamedReference>();
		selectList.forEach(item -> items.add((NamedReference) item.clone()));
		List<Expression> groups = new ArrayList<Expression>();
		groupBy.forEach(e -> groups.add((Expression) e.clone()));
		List<OrderByItem> order = new ArrayList<OrderByItem>();
		orderBy.forEach(item -> order.add((OrderByItem) item.clone()));
		return builder(items, from, new ArrayList<JoinClause>(joins)).formula(Expression.copy(formula)).where(Expression.copy(where))
				.groupBy(groups).having(Expression.copy(having)).orderBy(order).limit(limit).offset(offset)
				.union(union == null ? null : (Query) union.clone()).build();
	}

	/** Runs the query on its table's rows; pagingDone: OFFSET and LIMIT are applied already. */
	public static RowCursor evaluate(Query q, Property[] columns, List<Object[]> rows, ParameterList params,
			boolean pagingDone) throws DataProviderException {
		// Binding happens once, before any part runs, so every part of the union sees the same
		// values.
		if (params != null) {
			Expressions.bind(q.getExpressions(), params);
		}
		List<Object[]> out = new ArrayList<Object[]>();
		List<Property> outColumns = null;
		List<Boolean> computed = null;
		try {
			for (Query part = q; part != null; part = part.union) {
				List<Property> partColumns = new ArrayList<Property>();
				List<Boolean> partComputed = new ArrayList<Boolean>();
				// A part without FROM runs over a single empty row, so a SELECT of literals yields
				// one row before paging.
				boolean hasTable = part.from != null;
				out.addAll(part.run(hasTable ? columns : new Property[0], hasTable ? rows : Collections.singletonList(new Object[0]),
						pagingDone, partColumns, partComputed));
				if (outColumns == null) {
					outColumns = partColumns;
					computed = partComputed;
				}
			}
		} catch (Expressions.EvaluationException e) {
			// An evaluation failure carries its own DataProviderException, which is rethrown as
			// is; any other runtime failure becomes a SQL error with its message.
			throw e.getError();
		} catch (RuntimeException e) {
			throw new DataProviderException("SQL", DriverSettings.messageOf(e));
		} finally {
			// Clears the row binding even on failure, so the last row read does not stay bound.
			ColumnReference.bindRow(null, null);
		}
		// a computed column takes the type of its first non-null value
		for (int i = 0; i < outColumns.size(); i++) {
			if (computed.get(i)) {
				// Example: a computed column whose values are null, 7 takes the SQL type SqlValue
				// gives for 7; an all-null column stays VARCHAR.
				int type = java.sql.Types.VARCHAR;
				for (Object[] row : out) {
					if (row[i] != null) {
						type = SqlValue.of(row[i]).getSqlType();
						break;
					}
				}
				outColumns.set(i, new Property(outColumns.get(i).getName(), type));
			}
		}
		return new RowCursor(outColumns.toArray(new Property[0]), out);
	}

	private List<Object[]> run(Property[] in, List<Object[]> source, boolean pagingDone, List<Property> outColumns,
			List<Boolean> computed) throws DataProviderException {
		// Names are checked before any row is read, so an unknown column fails even when the table
		// is empty.
		for (Expression e : selectList) {
			check(e, in, false);
		}
		check(where, in, false);
		List<Expression> keys = new ArrayList<Expression>();
		for (OrderByItem item : orderBy) {
			keys.add(orderExpression(item.getExpression(), in));
			// Keys are checked after ORDER BY positions and aliases are resolved; a key that is
			// itself a select item is skipped by check.
			check(keys.get(keys.size() - 1), in, true);
		}
		List<Object[]> kept = new ArrayList<Object[]>();
		List<SqlValue[]> sortKeys = new ArrayList<SqlValue[]>();
		for (Object[] row : source) {
			// Every expression reads the current row through this binding, so it must be set
			// before WHERE and the sort keys are evaluated.
			ColumnReference.bindRow(in, row);
			// Only a WHERE that yields TRUE keeps the row; FALSE and a null result both drop it.
			if (where == null || Boolean.TRUE.equals(where.test())) {
				kept.add(row);
				SqlValue[] k = new SqlValue[keys.size()];
				for (int i = 0; i < k.length; i++) {
					k[i] = keys.get(i).evaluate();
				}
				sortKeys.add(k);
			}
		}
		// Rows are sorted through their indexes so kept and sortKeys stay aligned; List.sort is
		// stable, so rows with equal keys keep their source order.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < kept.size(); i++) {
			order.add(i);
		}
		if (!keys.isEmpty()) {
			order.sort(Comparator.comparing((Integer i) -> sortKeys.get(i), this::compareKeys));
		}
		// Example: 10 kept rows, OFFSET 8, LIMIT 5 give first 8 and last min(10, 13) = 10, so two
		// rows; LIMIT -1 keeps all rows from the offset.
		int first = pagingDone ? 0 : Math.min(offset, order.size());
		int last = pagingDone || limit < 0 ? order.size() : Math.min(order.size(), first + limit);
		List<Object[]> result = new ArrayList<Object[]>();
		for (int r = first; r < last; r++) {
			Object[] row = kept.get(order.get(r));
			ColumnReference.bindRow(in, row);
			List<Object> values = new ArrayList<Object>();
			for (NamedReference item : selectList) {
				// A star expands to the whole input row in column order; a plain column is copied
				// by its position; anything else is evaluated.
				if (isStar(item)) {
					Collections.addAll(values, row);
				} else {
					values.add(isColumn(item) ? row[ColumnReference.indexOf(in, item.getName())] : item.evaluate().getValue());
				}
			}
			result.add(values.toArray());
		}
		// Output columns are described once after projection; a computed item gets a VARCHAR
		// placeholder flagged so evaluate can retype it from the data.
		for (NamedReference item : selectList) {
			if (isStar(item)) {
				for (Property p : in) {
					outColumns.add(p);
					computed.add(false);
				}
			} else if (isColumn(item)) {
				Property p = in[ColumnReference.indexOf(in, item.getName())];
				outColumns.add(item.getAlias() == null ? p : aliased(p, item.getAlias()));
				computed.add(false);
			} else {
				outColumns.add(new Property(item.getName(), java.sql.Types.VARCHAR));
				computed.add(true);
			}
		}
		return result;
	}

	/** A position or select alias stands for that select item. */
	private Expression orderExpression(Expression e, Property[] in) throws DataProviderException {
		// A non-parameter number n means the n-th select item: with SELECT a, b, ORDER BY 2 sorts
		// by b and ORDER BY 3 fails.
		if (e instanceof Literal && !((Literal) e).isParameter() && ((Literal) e).getValue().getType() == ValueType.NUMBER) {
			int n = ((Literal) e).getValue().asNumber().intValue();
			if (n < 1 || n > selectList.size()) {
				throw new DataProviderException("SQL", "ORDER BY position " + n + " is not in the select list.");
			}
			return selectList.get(n - 1);
		}
		// A name that is no input column is matched against select aliases without regard to case,
		// so SELECT a AS x ... ORDER BY x sorts by that item.
		if (e instanceof ColumnReference && ((ColumnReference) e).getRefTarget() == null
				&& ColumnReference.indexOf(in, ((ColumnReference) e).getName()) < 0) {
			for (NamedReference item : selectList) {
				if (item.getAlias() != null && item.getAlias().equalsIgnoreCase(((ColumnReference) e).getName())) {
					return item;
				}
			}
		}
		return e;
	}

	private int compareKeys(SqlValue[] a, SqlValue[] b) {
		for (int i = 0; i < a.length; i++) {
			int c;
			// Nulls compare below values: a null against 5 gives -1, two nulls give 0; DESC
			// negates, putting nulls last.
			if (a[i].isNull() || b[i].isNull()) {
				c = Boolean.compare(!a[i].isNull(), !b[i].isNull());
			} else {
				Integer v = a[i].compareTo(b[i]);
				// When the values cannot be compared (compareTo gives null), their text forms are
				// compared instead.
				c = v != null ? v : a[i].asText(null).compareTo(b[i].asText(null));
			}
			if (c != 0) {
				return orderBy.get(i).getOrder() == SortOrder.Desc ? -c : c;
			}
		}
		return 0;
	}

	/** Fails naming the first column reference that is not among the columns. */
	private void check(Expression e, Property[] in, boolean orderKey) throws DataProviderException {
		if (e == null || e instanceof SubqueryReference || (orderKey && selectList.contains(e))) {
			return;
		}
		// Example: a missing column b on table T fails with "Unknown column 'b' in table T.";
		// other expressions pass here and have their operands checked below.
		if (e instanceof ColumnReference && ((ColumnReference) e).getRefTarget() == null
				&& !((ColumnReference) e).isStar() && ColumnReference.indexOf(in, ((ColumnReference) e).getName()) < 0) {
			String table = getTableName();
			throw new DataProviderException("SQL", "Unknown column '" + ((ColumnReference) e).getName() + "'"
					+ (table == null ? "" : " in table " + table) + ".");
		}
		for (Expression part : Expressions.operands(e)) {
			check(part, in, false);
		}
	}

	private static boolean isStar(NamedReference item) {
		return item instanceof ColumnReference && ((ColumnReference) item).isStar();
	}

	private static boolean isColumn(NamedReference item) {
		return item.getRefTarget() == null && !(item instanceof SubqueryReference);
	}

	private static Property aliased(Property p, String alias) {
		return new SimpleProperty(p.getOrdinal(), p.catalog, p.schema, p.getCollectionName(), alias, p.getName(),
				p.getColumnName(), p.getDataType(), p.getSubType(), p.getLength(), p.getPrecision(), p.getScale(), p.isKey(),
				p.isReadOnly(), false, p.isNullable(), p.isComputed(), false, false, p.getDescription(), p.getExpression(), null);
	}

	public static class Builder {
		private ReferenceList<NamedReference> selectList;
		private TableSpec from;
		private List<JoinClause> joins;
		private Expression formula;
		private WhereClause where;
		private List<Expression> groupBy;
		private WhereClause having;
		private List<OrderByItem> orderBy;
		private int limit = -1;
		private int offset;
		private Query union;

		public Builder formula(Expression formula) { this.formula = formula; return this; }
		public Builder where(WhereClause where) { this.where = where; return this; }
		public Builder groupBy(List<Expression> groupBy) { this.groupBy = groupBy; return this; }
		public Builder having(WhereClause having) { this.having = having; return this; }
		public Builder orderBy(List<OrderByItem> orderBy) { this.orderBy = orderBy; return this; }
		public Builder limit(int limit) { this.limit = limit; return this; }
		public Builder offset(int offset) { this.offset = offset; return this; }
		public Builder union(Query union) { this.union = union; return this; }

		public Query build() {
			return new SelectClause(this);
		}
	}
}
