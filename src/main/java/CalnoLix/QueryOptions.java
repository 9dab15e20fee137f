package CalnoLix;

/** A query under the name the statements and request builders use. */
public class QueryOptions extends Query {
	/**
	 * Package-private, so instances are made only from a Builder in this package.
	 */
	QueryOptions(Builder builder) {
		super(builder);
	}
}
