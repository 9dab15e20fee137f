/*
 * Holds the items of an IN list, is evaluable only when every item is, and deep-copies its items.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** The parenthesized list of values on the right of IN. */
public class ValueList extends Expression {
	private List<Expression> items;

	public ValueList(List<Expression> items) {
		this.items = items;
	}

	public List<Expression> getItems() {
		return items;
	}

	@Override
	public SqlValue evaluate() {
		// Only a one-item list has a value: (5) evaluates like 5, while () or (1, 2) throw.
		if (items.size() != 1) {
			throw new IllegalStateException("A list of " + items.size() + " values has no single value.");
		}
		return items.get(0).evaluate();
	}

	@Override
	public boolean isEvaluable() {
		return items.stream().allMatch(Expression::isEvaluable);
	}

	@Override
	protected void copyFrom(Expression source) {
		// A new list, so the copy never shares the source's list or items.
		items = new ArrayList<Expression>();
		for (Expression item : ((ValueList) source).items) {
			items.add(copy(item));
		}
	}
}
