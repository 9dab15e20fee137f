package CalnoLix;

/**
 * The column list and source of an INSERT. The source is a SelectClause: the SELECT of
 * INSERT ... SELECT, or for VALUES a SELECT without a table whose items are the values of the
 * first row, each further row being the next query of a UNION ALL chain (Query.getUnion()).
 * An empty column list means the table's columns in order.
 */
public class InsertClause implements Cloneable {
    private ReferenceList<NamedReference> columns;
    private SelectClause select;

    public InsertClause(ReferenceList<NamedReference> columns, SelectClause select) {
        this.columns = columns;
        this.select = select;
    }

    public ReferenceList<NamedReference> getColumns() {
        return columns;
    }

    public void setColumns(ReferenceList<NamedReference> columns) {
        this.columns = columns;
    }

    public SelectClause getSelect() {
        return select;
    }

    @Override
    public Object clone() {
        ReferenceList<NamedReference> copy = new ReferenceList<NamedReference>();
        for (NamedReference column : columns) {
            copy.add((NamedReference) column.clone());
        }
        return new InsertClause(copy, (SelectClause) select.clone());
    }
}
