package CalnoLix;

/** The class every query is made of. */
public class SelectClause extends QueryOptions {
	/**
	 * Package-private, so only code in this package can make one from a Builder.
	 */
	SelectClause(Builder builder) {
		super(builder);
	}
}
