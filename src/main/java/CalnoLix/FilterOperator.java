/*
 * Pairs each filter operator with the SQL symbol it prints as, and turns a written comparison
 * symbol back into its operator.
 */
package CalnoLix;

/** NONE marks a SET assignment of UPDATE. */
public enum FilterOperator {
	EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_OR_EQUAL("<="), GREATER(">"), GREATER_OR_EQUAL(">="),
	IN("IN"), NOT_IN("NOT IN"), LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IS_NULL("IS NULL"),
	IS_NOT_NULL("IS NOT NULL"), EXISTS("EXISTS"), NONE("=");

	private final String symbol;

	FilterOperator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	/**
	 * Only the six plain comparisons come back; "!=" also gives NOT_EQUAL, and any other text,
	 * such as "IN" or "LIKE", gives null.
	 */
	public static FilterOperator ofSymbol(String symbol) {
		switch (symbol) {
			case "=": return EQUAL;
			case "<>": case "!=": return NOT_EQUAL;
			case "<": return LESS;
			case "<=": return LESS_OR_EQUAL;
			case ">": return GREATER;
			case ">=": return GREATER_OR_EQUAL;
			default: return null;
		}
	}
}
