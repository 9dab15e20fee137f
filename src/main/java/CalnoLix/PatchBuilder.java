package CalnoLix;

/**
 * A document of changed values to lay over an entity: add writes a value under a field name (or
 * path below the root).
 */
public class PatchBuilder extends PathDocumentBuilder {
    public void add(String name, String value, int docType) {
        put("json/" + name, value, docType);
    }
}
