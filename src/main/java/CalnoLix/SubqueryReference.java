package CalnoLix;

/** A subquery used as a value; its rows come from the service. */
public class SubqueryReference extends ColumnReference {
	public SubqueryReference(Query query) {
		// Only the query is passed. The other four arguments are null.
		super(query, null, null, null, null);
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public SqlValue evaluate() {
		throw new IllegalStateException("A subquery cannot be evaluated on the rows of the outer query.");
	}

	@Override
	public boolean matches(String name) {
		// A subquery never matches a column name, so a lookup by name passes it by.
		return false;
	}
}
