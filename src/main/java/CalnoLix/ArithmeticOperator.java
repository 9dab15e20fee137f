package CalnoLix;

/**
 * The operators of a BinaryExpression: arithmetic, text concatenation (||) and bitwise AND.
 */
public enum ArithmeticOperator {
    PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS, CONCAT, BitwiseAND
}
