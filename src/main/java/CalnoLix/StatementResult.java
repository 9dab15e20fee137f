/*
 * Adapts a ResultCursor to DataReader by forwarding every call unchanged to that cursor, so
 * movement, columns, values, counts, location and closing all act on the cursor's own state.
 */
package CalnoLix;

/** The result of a statement a command ran: its cursor, read through. */
public class StatementResult implements DataReader {
    /**
     * The reader keeps no position of its own: another holder of the same cursor sees every move
     * made here, and close here closes the cursor for both.
     */
    private final ResultCursor cursor;

    public StatementResult(Command command, ResultCursor cursor) {
        this.cursor = cursor;
    }

    @Override public boolean next() throws Exception { return cursor.next(); }

    @Override public boolean previous() throws Exception { return cursor.previous(); }

    @Override public boolean move(int direction) throws Exception { return cursor.move(direction); }

    @Override public void close() throws Exception { cursor.close(); }

    @Override public Property[] getColumns() throws Exception { return cursor.getColumns(); }

    @Override public Object getValue(int columnIndex) throws Exception { return cursor.getValue(columnIndex); }

    @Override public Object getValuePart(int columnIndex, int bufSize) throws Exception {
        return cursor.getValuePart(columnIndex, bufSize);
    }

    @Override public int getFetchSize() { return cursor.getFetchSize(); }

    @Override public int getRowCount() throws Exception { return cursor.getRowCount(); }

    @Override public void setLocation(CursorLocation loc) { cursor.setLocation(loc); }

    @Override public int getAffectedRows() throws Exception { return cursor.getAffectedRows(); }
}
