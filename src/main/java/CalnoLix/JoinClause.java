package CalnoLix;

/** The parser refuses joins, so none is ever made. */
public class JoinClause {
	@Override
	public Object clone() {
		// Returns this same object, not a copy.
		return this;
	}
}
