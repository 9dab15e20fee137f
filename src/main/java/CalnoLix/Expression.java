package CalnoLix;

/** A node of a parsed expression; clone() is deep (shallowCopy, then copyFrom). */
public abstract class Expression implements FilterNode, Cloneable {

	public abstract SqlValue evaluate();

	/** False for a parameter without a value or a subquery. */
	public boolean isEvaluable() {
		return true;
	}

	@Override
	public Object clone() {
		// super.clone shares every field with the source. copyFrom then replaces the ones a copy
		// must own.
		Expression copy = shallowCopy();
		copy.copyFrom(this);
		return copy;
	}

	/** Copies the parts of the source that a copy must not share. */
	protected void copyFrom(Expression source) {
	}

	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		return SqlWriter.text(this);
	}

	protected Expression shallowCopy() {
		try {
			return (Expression) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen here, since Expression implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Expression> T copy(T expression) {
		// A null expression stays null.
		return expression == null ? null : (T) expression.clone();
	}
}
