package CalnoLix;

/**
 * A column of the table a statement reads, by name (optionally qualified by table); "*" stands
 * for every column. A select item that computes a value is a ColumnReference to that expression
 * (getRefTarget), named by its alias or its SQL text.
 * <p>
 * evaluate() reads the column from the row that the evaluator has bound to the current thread
 * with bindRow(columns, row); Query.evaluate binds each row in turn and clears it afterwards.
 */
public class ColumnReference extends NamedReference {
    private static final ThreadLocal<Object[][]> ROW = new ThreadLocal<Object[][]>();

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

    /** A computed select item: the expression under the alias, or under its SQL text. */
    public ColumnReference(Expression target, String alias) {
        super(alias != null ? alias : SqlWriter.text(target), alias, true);
        this.query = null;
        this.tableName = null;
        this.dataType = null;
        this.target = target;
    }

    /** Binds the row that column references of this thread read; null columns clear it. */
    public static void bindRow(Property[] columns, Object[] row) {
        if (columns == null) {
            ROW.remove();
        } else {
            ROW.set(new Object[][] {columns, row});
        }
    }

    /** The index of the column of that name (or column name, or alias) in the columns, or -1. */
    public static int indexOf(Property[] columns, String name) {
        for (int pass = 0; pass < 3; pass++) {
            for (int i = 0; i < columns.length; i++) {
                String n = pass == 0 ? columns[i].getName() : pass == 1 ? columns[i].getColumnName() : columns[i].getAlias();
                if (n != null && n.equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public Query getQuery() {
        return query;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public TableName getOwnerTable() {
        return tableName == null ? null : TableName.builder(null, null, tableName).build();
    }

    @Override
    public Expression getRefTarget() {
        return target;
    }

    @Override
    public SqlValue getDataType() {
        return dataType != null ? dataType : super.getDataType();
    }

    public boolean isStar() {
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
        int index = indexOf(columns, getName());
        if (index < 0) {
            throw new IllegalStateException("Unknown column '" + getName() + "'.");
        }
        return SqlValue.of(bound[1][index], columns[index].getDataType());
    }

    @Override
    protected void copyFrom(Expression source) {
        super.copyFrom(source);
        target = copy(((ColumnReference) source).target);
    }
}
