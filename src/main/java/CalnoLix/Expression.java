package CalnoLix;

/**
 * A node of a parsed expression or condition. evaluate() gives its value; a column reference
 * reads the row the evaluator has bound (see ColumnReference.bindRow). clone() gives a deep copy:
 * a shallow copy that copyFrom then fills with copies of the source's parts.
 */
public abstract class Expression implements FilterNode, Cloneable {

    public abstract SqlValue evaluate();

    /** Whether evaluate() can give a value; a parameter without a value or a subquery cannot. */
    public boolean isEvaluable() {
        return true;
    }

    @Override
    public Object clone() {
        Expression copy = shallowCopy();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Copies the parts of the source that a copy must not share. Expressions made only of final
     * values and fixed references have none, so the default copies nothing.
     */
    protected void copyFrom(Expression source) {
    }

    public void accept(NodeVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    /** The expression as SQL text. */
    @Override
    public String toString() {
        return SqlWriter.text(this);
    }

    /** A copy that shares the parts of this expression. */
    protected Expression shallowCopy() {
        try {
            return (Expression) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deep copy of an expression that may be null. */
    protected static <T extends Expression> T copy(T expression) {
        @SuppressWarnings("unchecked")
        T copy = expression == null ? null : (T) expression.clone();
        return copy;
    }
}
