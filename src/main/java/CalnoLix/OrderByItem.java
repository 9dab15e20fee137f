/*
 * Pairs one ORDER BY expression with its sort direction; getName gives a plain reference's name or
 * the expression's SQL text, and clone copies the expression but keeps the same order value.
 */
package CalnoLix;

public class OrderByItem implements Cloneable {
	private final Expression expression;
	private final SortOrder order;

	public OrderByItem(Expression expression, SortOrder order) {
		this.expression = expression;
		this.order = order;
	}

	/** The column name, or the SQL text of an expression. */
	public String getName() {
		return expression instanceof NamedReference ? ((NamedReference) expression).getName() : expression.toString();
	}

	public Expression getExpression() { return expression; }
	public SortOrder getOrder() { return order; }

	@Override
	public Object clone() {
		return new OrderByItem((Expression) expression.clone(), order);
	}
}
