/*
 * Represents a column, "*", or a computed select item. A computed item evaluates through its
 * target expression. A plain column reads its value from the row this thread bound with bindRow,
 * looking its name up among the bound columns. The row stays bound on the thread until bindRow is
 * called with null columns.
 */
package CalnoLix;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/** A column, or "*", or a select item computing an expression (getRefTarget); reads the row bound by bindRow. */
public class ColumnReference extends NamedReference {
	/**
	 * Holds a {columns, values} pair per thread, so threads that evaluate the same expression tree
	 * each read their own row.
	 */
	private static final ThreadLocal<Object[][]> ROW = new ThreadLocal<Object[][]>();
	/** What indexOf matches a name against, in turn. */
	private static final List<Function<Property, String>> KEYS = Arrays.asList(Property::getName, Property::getColumnName, Property::getAlias);

	private final Query query;
	private final String tableName;
	private final SqlValue dataType;
	private Expression target;

	public ColumnReference(String name) {
		this(null, name, null, null, null);
	}

	public ColumnReference(Query query, String name, String tableName, String alias, SqlValue dataType) {
		super(name, alias, true);
		this.query = query;
		this.tableName = tableName;
		this.dataType = dataType;
	}

	/** Named by the alias, or by the SQL text of the expression. */
	public ColumnReference(Expression target, String alias) {
		// Without an alias the reference is named by the expression's SQL text, and matches
		// compares names against that text.
		super(alias != null ? alias : SqlWriter.text(target), alias, true);
		this.query = null;
		this.tableName = null;
		this.dataType = null;
		this.target = target;
	}

	/** Binds the row this thread's references read; null clears it. */
	public static void bindRow(Property[] columns, Object[] row) {
		if (columns == null) {
			ROW.remove();
		} else {
			ROW.set(new Object[][] {columns, row});
		}
	}

	/** By name, then column name, then alias; -1 if none. */
	public static int indexOf(Property[] columns, String name) {
		List<Property> list = Arrays.asList(columns);
		// Every column is tried on one key before the next key is tried. A column whose name
		// matches therefore wins over an earlier column whose alias matches.
		for (Function<Property, String> key : KEYS) {
			int i = Property.indexOf(list, name, key);
			if (i >= 0) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Query getQuery() { return query; }
	@Override
	public String getTableName() { return tableName; }
	@Override
	public Expression getRefTarget() { return target; }

	@Override
	public TableName getOwnerTable() {
		// A table-qualified reference yields a name holding only the table; catalog and schema are
		// null.
		return tableName == null ? null : TableName.builder(null, null, tableName).build();
	}

	@Override
	public SqlValue getDataType() {
		return dataType != null ? dataType : super.getDataType();
	}

	public boolean isStar() {
		// An item with a target is never a star, even if its alias is "*".
		return target == null && "*".equals(getName());
	}

	@Override
	public boolean matches(String name) {
		return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getAlias()));
	}

	@Override
	public boolean isEvaluable() {
		return target == null || target.isEvaluable();
	}

	@Override
	public SqlValue evaluate() {
		if (target != null) {
			return target.evaluate();
		}
		Object[][] bound = ROW.get();
		if (bound == null) {
			throw new IllegalStateException("The column '" + getName() + "' has no row to be read from.");
		}
		Property[] columns = (Property[]) bound[0];
		// The index is looked up on every evaluate rather than cached, so the value follows
		// whichever columns are bound at the time.
		int index = indexOf(columns, getName());
		if (index < 0) {
			throw new IllegalStateException("Unknown column '" + getName() + "'.");
		}
		// The value is typed by the bound column's data type, not by this reference's dataType.
		return SqlValue.of(bound[1][index], columns[index].getDataType());
	}

	@Override
	protected void copyFrom(Expression source) {
		super.copyFrom(source);
		// The target is copied deeply, so changing a copy's expression does not reach the source.
		target = copy(((ColumnReference) source).target);
	}
}
