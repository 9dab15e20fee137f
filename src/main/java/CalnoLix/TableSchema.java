package CalnoLix;

/**
 * The name the request builders use for a table's metadata.
 */
public class TableSchema extends TableMetadata {
    public TableSchema(String name, String kind) {
        // Adds no state or behavior to TableMetadata.
        super(name, kind);
    }
}
