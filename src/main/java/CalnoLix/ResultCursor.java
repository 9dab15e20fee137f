package CalnoLix;

/**
 * Rows of a statement's result, read forward (or moved) one row at a time. Column indexes start
 * at 0. A result of an INSERT, UPDATE or DELETE has no columns and gives its affected-row count.
 */
public interface ResultCursor {
    boolean next() throws Exception;

    boolean previous() throws Exception;

    /**
     * In RowCursor, next and previous are move(1) and move(-1), and the step is added to the
     * current position.
     */
    boolean move(int direction) throws Exception;

    void close() throws Exception;

    Property[] getColumns() throws Exception;

    Object getValue(int columnIndex) throws Exception;

    /**
     * RowCursor cuts only text, to at most bufSize characters. It gives every other value whole.
     */
    Object getValuePart(int columnIndex, int bufSize) throws Exception;

    int getFetchSize();

    int getRowCount() throws Exception;

    /**
     * In RowCursor, any location other than BEFORE_FIRST puts the cursor after the last row.
     */
    void setLocation(CursorLocation loc);

    /** The rows an INSERT, UPDATE or DELETE changed; -1 for a query. */
    default int getAffectedRows() throws Exception {
        return -1;
    }
}
