package CalnoLix;

/**
 * A binary expression.
 */
public final class BinaryExpression extends Expression {

    /**
     * Binary operator.
     */
    private final ArithmeticOperator operator;
    /**
     * Left and right operands.
     */
    private final Expression left, right;

    /**
     * Basic constructor.
     *
     * @param operator the operator.
     * @param left the left operand.
     * @param right the right operand.
     */
    public BinaryExpression(ArithmeticOperator operator, Expression left, Expression right) {
        super();
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    /**
     * Operator getter.
     *
     * @return the operator.
     */
    public ArithmeticOperator getOperator() {
        return this.operator;
    }

    /**
     * Returns the String representation of this sql operator.
     *
     * @return the operator.
     */
    public String getSymbol() {
        // Returns null for operators with no symbol listed here.
        if (ArithmeticOperator.PLUS == this.operator) {
            return "+";
        }
        if (ArithmeticOperator.MINUS == this.operator) {
            return "-";
        }
        if (ArithmeticOperator.MULTIPLY == this.operator) {
            return "*";
        }
        if (ArithmeticOperator.DIVIDE == this.operator) {
            return "/";
        }
        if (ArithmeticOperator.MODULUS == this.operator) {
            return "%";
        }
        /* checks if concatenation operator */
        if (ArithmeticOperator.CONCAT == this.operator) {
            return "||";
        }
        if (ArithmeticOperator.BitwiseAND == this.operator) {
            return "&";
        }
        return null;
    }

    @Override
    public boolean isEvaluable() {
        if ((this.left != null) && (this.right != null)) {
            return this.left.isEvaluable() && this.right.isEvaluable();
        } else {
            return false;
        }
    }

    /**
     * Evaluates the operator on two values; non-string operands are converted
     * to numbers.
     *
     * @param operator the operator.
     * @param left the left operand.
     * @param right the right operand.
     * @return the result.
     */
    public static SqlValue compute(ArithmeticOperator operator, SqlValue left, SqlValue right) {
        // A null on either side gives SQL NULL.
        if ((left == null) || (ValueType.NULL == left.getType())) {
            return SqlValue.nullValue();
        }
        if ((right == null) || (ValueType.NULL == right.getType())) {
            return SqlValue.nullValue();
        }

        final String leftValue = left.asText(null);
        final String rightValue = right.asText(null);

        // CONCAT, and PLUS on two strings, join the text. Every other case is numeric.
        if (ArithmeticOperator.CONCAT == operator) {
            return new SqlValue(ValueType.STRING,
                    leftValue + rightValue);
        } else if (ArithmeticOperator.PLUS == operator && left.getType() == ValueType.STRING && right.getType() == ValueType.STRING) {
            return new SqlValue(ValueType.STRING,
                    leftValue + rightValue);
        } else {
            double l = 0;
            try {
                // Text that cannot be parsed counts as 0. Example: "abc" - 2 gives -2.0.
                l = DriverSettings.parseDouble(leftValue, 0.0);
            } catch (Exception e) {
            }

            double r = 0;
            try {
                r = DriverSettings.parseDouble(rightValue, 0.0);
            } catch (Exception e) {
            }

            double result = 0;

            if (ArithmeticOperator.PLUS == operator) {
                result = l + r;
            } else if (ArithmeticOperator.MINUS == operator) {
                result = l - r;
            } else if (ArithmeticOperator.MODULUS == operator) {
                // Modulus by zero does not throw; Java double % 0 gives NaN.
                result = l % r;
            } else if (ArithmeticOperator.MULTIPLY == operator) {
                result = l * r;
            } else if (ArithmeticOperator.DIVIDE == operator) {
                if (r == 0) {
                    throw new RuntimeException(Messages.localize("Divide by zero."));
                }
                result = l / r;
            } else if (ArithmeticOperator.BitwiseAND == operator) {
                result = (long) l & (long) r;
            }

            // Numeric results are always of type DOUBLE, even for whole numbers.
            return new SqlValue(java.sql.Types.DOUBLE,
                    Double.valueOf(result), null);
        }
    }

    @Override
    public SqlValue evaluate() {
        // If either operand is missing or cannot be evaluated, the result is NULL rather than an
        // error.
        if (!this.isEvaluable()) {
            return SqlValue.nullValue();
        }

        return BinaryExpression.compute(this.operator, this.left.evaluate(), this.right.evaluate());
    }

    /**
     * Left operand getter.
     *
     * @return the left operand.
     */
    public Expression getLeft() {
        return this.left;
    }

    /**
     * Right operand getter.
     *
     * @return the right operand.
     */
    public Expression getRight() {
        return this.right;
    }

    @Override
    public Object clone() {
        // A shallow copy: the operands are shared with the original.
        return new BinaryExpression(this.operator, this.left, this.right);
    }

    @Override
    protected void copyFrom(Expression source) {
    }
}
