package CalnoLix;

/**
 * The name the insert command uses for a result cursor.
 */
public interface DataReader extends ResultCursor {
    /**
     * Both defaults derive from getColumns, so overriding it changes them too.
     */
    default int getColumnCount() throws Exception {
        return getColumns().length;
    }

    default Property[] getProperties() throws Exception {
        return getColumns();
    }
}
