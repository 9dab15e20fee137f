package CalnoLix;

/** The subquery on the right of a SubqueryComparison. */
public class OptionsBinding extends SubqueryReference {
	/**
	 * Only passes the options on to SubqueryReference.
	 */
	public OptionsBinding(QueryOptions options) {
		super(options);
	}
}
