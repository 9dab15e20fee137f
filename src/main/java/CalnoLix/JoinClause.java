package CalnoLix;

/**
 * A JOIN after the table of a statement: its kind (INNER, LEFT, ...), table and ON condition.
 * The parser refuses joins (a statement reads one table), so a parsed statement has none.
 */
public class JoinClause implements Cloneable {
    private final String kind;
    private final TableSpec table;
    private final Condition on;

    public JoinClause(String kind, TableSpec table, Condition on) {
        this.kind = kind;
        this.table = table;
        this.on = on;
    }

    @Override
    public Object clone() {
        return new JoinClause(kind, table, on == null ? null : (Condition) on.clone());
    }
}
