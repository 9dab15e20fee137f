package CalnoLix;

/**
 * Rows read forward one at a time. Column indexes start at 0; getTypedValue gives a value in the
 * suggested java.sql.Types type where the source can; getRowNumber counts the rows read so far.
 */
public interface RowSource {
    boolean next() throws Exception;

    boolean isLast() throws Exception;

    boolean isNull(int n) throws Exception;

    void close() throws Exception;

    Property[] getColumns() throws Exception;

    Object getValue(int n) throws Exception;

    Object getTypedValue(int n, int suggestedType) throws Exception;

    int getColumnCount() throws Exception;

    int getRowNumber() throws Exception;

    void attach(RowSourceOwner owner);
}
