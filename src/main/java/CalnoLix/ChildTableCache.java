package CalnoLix;

/** The name the update request uses for ChildTableReader. */
public class ChildTableCache extends ChildTableReader {
    /**
     * Only forwards to parseRows, passing keepNulls and required as given.
     */
    public static ChildRow[] fetch(DatabaseSession session, String value, String column, String childTable, boolean keepNulls,
            boolean required) throws DataProviderException {
        return parseRows(session, value, column, childTable, keepNulls, required);
    }
}
