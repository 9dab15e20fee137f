/*
 * Evaluates a searched CASE. The first WHEN whose condition tests true picks the THEN at the same
 * index; when none matches, the ELSE is used, or SQL NULL when there is none.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** CASE WHEN condition THEN value ... [ELSE value] END. */
public class CaseExpression extends Expression {
	private List<Condition> whens;
	private List<Expression> thens;
	private Expression otherwise;

	public CaseExpression(List<Condition> whens, List<Expression> thens, Expression otherwise) {
		this.whens = whens;
		this.thens = thens;
		this.otherwise = otherwise;
	}

	public List<Condition> getWhens() { return whens; }
	public List<Expression> getThens() { return thens; }
	public Expression getElse() { return otherwise; }

	@Override
	public SqlValue evaluate() {
		for (int i = 0; i < whens.size(); i++) {
			// A false or unknown (null) condition does not match, so CASE WHEN NULL THEN 1 ELSE 2
			// END gives 2.
			if (Boolean.TRUE.equals(whens.get(i).test())) {
				return thens.get(i).evaluate();
			}
		}
		return otherwise == null ? SqlValue.nullValue() : otherwise.evaluate();
	}

	@Override
	protected void copyFrom(Expression source) {
		CaseExpression s = (CaseExpression) source;
		// Fresh lists are built and each pair is copied, so the copy shares no list or expression
		// with the source.
		whens = new ArrayList<Condition>();
		thens = new ArrayList<Expression>();
		for (int i = 0; i < s.whens.size(); i++) {
			whens.add(copy(s.whens.get(i)));
			thens.add(copy(s.thens.get(i)));
		}
		otherwise = copy(s.otherwise);
	}
}
