package CalnoLix;

/** Builds the result of a change: the given columns (none when null) and the affected-row count. */
public class ResultBuilder {
    private final Property[] columns;
    /**
     * -1 until setAffectedRows is called, the same value ResultCursor gives for a query.
     */
    private int affectedRows = -1;

    public ResultBuilder(DatabaseSession session, Property[] columns) {
        // A null column list becomes an empty array, so build never hands RowCursor null columns.
        this.columns = columns == null ? new Property[0] : columns;
    }

    public ResultBuilder setAffectedRows(int affectedRows) {
        this.affectedRows = affectedRows;
        return this;
    }

    public DataReader build() { return new RowCursor(columns, null, affectedRows); }
}
