package CalnoLix;

/** Rows read forward one at a time; column indexes start at 0. */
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

    /**
     * RowSourceOwner declares no members, so any implementing object can be attached.
     */
    void attach(RowSourceOwner owner);
}
