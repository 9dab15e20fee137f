package CalnoLix;

/** The clause of a query that a query filter changes. */
public enum Clause {
	/**
	 * The only clause a query filter may change.
	 */
	Where
}
