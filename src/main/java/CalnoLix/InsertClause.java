/*
 * Holds an INSERT's target columns and the SELECT that supplies its rows, and clones both when the
 * clause is cloned.
 */
package CalnoLix;

/** An INSERT's columns and source; VALUES rows form a UNION ALL chain. */
public class InsertClause implements Cloneable {
	private ReferenceList<NamedReference> columns;
	private SelectClause select;

	public InsertClause(ReferenceList<NamedReference> columns, SelectClause select) {
		this.columns = columns;
		this.select = select;
	}

	public ReferenceList<NamedReference> getColumns() { return columns; }
	public void setColumns(ReferenceList<NamedReference> columns) { this.columns = columns; }
	public SelectClause getSelect() { return select; }

	@Override
	public Object clone() {
		// Columns are cloned one by one into a new list, so the copy shares neither the list nor
		// its column objects with the original.
		ReferenceList<NamedReference> copy = new ReferenceList<NamedReference>();
		for (NamedReference column : columns) {
			copy.add((NamedReference) column.clone());
		}
		return new InsertClause(copy, (SelectClause) select.clone());
	}
}
