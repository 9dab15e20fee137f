/*
 * Represents a constant or a positional or named parameter, with the kind fixed at construction. A
 * parameter has no value until bind copies one from the parameter list; until then isEvaluable is
 * false and evaluate throws.
 */
package CalnoLix;

/** A constant, or a parameter (? or @name) set by bind(). */
public class Literal extends Expression {
	private SqlValue value;
	private final String parameterName;
	private final int parameterIndex;

	public Literal(SqlValue value) {
		this(null, 0);
		this.value = value;
	}

	private Literal(String parameterName, int parameterIndex) {
		this.parameterName = parameterName;
		this.parameterIndex = parameterIndex;
	}

	/** "?" with its position from 1, or "@name" with 0. */
	public static Literal parameter(String name, int index) {
		return new Literal(name, index);
	}

	/** The value; null for a parameter that has none yet. */
	public SqlValue getValue() { return value; }
	public boolean isParameter() { return parameterName != null; }
	public String getParameterName() { return parameterName; }

	public void bind(ParameterList parameters) throws DataProviderException {
		// A positive index looks the parameter up by position, otherwise by name; a missing
		// parameter fails with a message naming it.
		Parameter p = parameterIndex > 0 ? parameters.get(parameterIndex) : parameters.get(parameterName);
		if (p == null) {
			throw new DataProviderException("SQL", "No value was given for parameter " + label() + ".");
		}
		value = SqlValue.of(p.getValue(), p.getType());
	}

	@Override
	public boolean isEvaluable() {
		return value != null;
	}

	@Override
	public SqlValue evaluate() {
		if (value == null) {
			throw new IllegalStateException("No value was given for parameter " + label() + ".");
		}
		return value;
	}

	private String label() {
		// Messages show the position for "?" parameters and the name for named ones.
		return parameterIndex > 0 ? String.valueOf(parameterIndex) : parameterName;
	}
}
