package CalnoLix;

/**
 * An expression that is true, false or unknown (SQL's three values). WhereClause, and the
 * comparisons and compounds under it, are the conditions the parser makes.
 */
public abstract class Condition extends Expression {
    /** TRUE, FALSE, or null when unknown (a NULL took part). */
    public abstract Boolean test();

    @Override
    public SqlValue evaluate() {
        Boolean result = test();
        return result == null ? SqlValue.nullValue() : new SqlValue(ValueType.BOOLEAN, result);
    }
}
