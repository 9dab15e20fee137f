package CalnoLix;

/** A document of changed values to lay over an entity. */
public class PatchBuilder extends PathDocumentBuilder {
    public void add(String name, String value, int docType) {
        // The "json/" root is stripped again by the path parser, so name is a path from the top.
        put("json/" + name, value, docType);
    }
}
