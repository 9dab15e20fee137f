package CalnoLix;

/** An expression that is true, false or unknown (null). */
public abstract class Condition extends Expression {
	public abstract Boolean test();

	@Override
	public SqlValue evaluate() {
		Boolean result = test();
		// Unknown becomes SQL NULL, not false.
		return result == null ? SqlValue.nullValue() : new SqlValue(ValueType.BOOLEAN, result);
	}
}
