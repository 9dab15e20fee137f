package CalnoLix;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/** A comparison; the right side is a ValueList for IN, null for IS [NOT] NULL, a subquery for SubqueryComparison. */
public class ComparisonNode extends WhereClause {
	private final FilterOperator operator;

	public ComparisonNode(FilterNode left, FilterOperator operator, Expression right) {
		// left must be an Expression, or this cast throws.
		super((Expression) left, right);
		this.operator = operator;
	}

	public Expression getLeft() { return left; }
	public Expression getExpression() { return left; }
	public FilterOperator getOperator() { return operator; }
	public Expression getRight() { return right; }

	public boolean isLiteral() {
		return right == null || right instanceof Literal || right instanceof ValueList;
	}

	@Override
	public Boolean test() {
		SqlValue value = left.evaluate();
		switch (operator) {
			case IS_NULL:
				// IS NULL and IS NOT NULL are never unknown.
				return value.isNull();
			case IS_NOT_NULL:
				return !value.isNull();
			case IN:
			case NOT_IN: {
				if (value.isNull()) {
					// A NULL left side makes both IN and NOT IN unknown.
					return null;
				}
				List<Expression> items = right instanceof ValueList ? ((ValueList) right).getItems() : Collections.singletonList(right);
				boolean unknown = false;
				for (Expression item : items) {
					Integer c = value.compareTo(item.evaluate());
					if (c == null) {
						unknown = true;
					} else if (c == 0) {
						return operator == FilterOperator.IN;
					}
				}
				// A match decides at once. With no match, an item that could not be compared makes
				// the result unknown: 3 NOT IN (1, NULL) is null, not true.
				return unknown ? null : operator == FilterOperator.NOT_IN;
			}
			case LIKE:
			case NOT_LIKE: {
				String text = value.asText(null);
				String pattern = right.evaluate().asText(null);
				if (text == null || pattern == null) {
					// A NULL text or pattern makes LIKE unknown.
					return null;
				}
				return likePattern(pattern).matcher(text).matches() == (operator == FilterOperator.LIKE);
			}
			default: {
				Integer c = value.compareTo(right.evaluate());
				if (c == null) {
					return null;
				}
				switch (operator) {
					case NOT_EQUAL: return c != 0;
					case LESS: return c < 0;
					case LESS_OR_EQUAL: return c <= 0;
					case GREATER: return c > 0;
					case GREATER_OR_EQUAL: return c >= 0;
					// EQUAL and any operator not listed above fall back to equality.
					default: return c == 0;
				}
			}
		}
	}

	/** % is any text, _ any one character; case counts and there is no escape character. */
	static Pattern likePattern(String like) {
		return likePattern(like, false, false);
	}

	/**
	 * The whole-text regex of a LIKE or JDBC search pattern: % is any text, _ any one character, any
	 * other character itself. With backslashEscapes a \ makes the next character itself (a \ at the
	 * end is itself); ignoreCase matches without regard to case.
	 */
	static Pattern likePattern(String like, boolean backslashEscapes, boolean ignoreCase) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < like.length(); i++) {
			char c = like.charAt(i);
			if (c == '%' || c == '_') {
				// Text between wildcards is quoted, so regex characters such as . or * match only
				// themselves.
				regex.append(Pattern.quote(literal.toString())).append(c == '%' ? ".*" : ".");
				literal.setLength(0);
			} else {
				// A trailing backslash has no next character, so it is kept as itself.
				literal.append(backslashEscapes && c == '\\' && i + 1 < like.length() ? like.charAt(++i) : c);
			}
		}
		regex.append(Pattern.quote(literal.toString()));
		// DOTALL lets % and _ match line breaks too.
		return Pattern.compile(regex.toString(), Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE : 0));
	}
}
