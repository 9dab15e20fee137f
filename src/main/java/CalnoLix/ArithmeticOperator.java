package CalnoLix;

/** The operators of a BinaryExpression. */
public enum ArithmeticOperator {
	/**
	 * BitwiseAND keeps its mixed-case spelling, and name() and valueOf use it exactly as written.
	 */
	PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS, CONCAT, BitwiseAND
}
