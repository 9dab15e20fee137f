package CalnoLix;

import java.util.Vector;

/**
 * A node of a parsed JSON document: its field name (or "[i]" for an array slot), the text of a
 * value, its path ("/json/lines/[0]/amount"), its DocumentTypes kind and its child nodes. The path,
 * not the place in the tree, decides where JsonNodes.toJson writes the node.
 */
public class JsonNode {
    public String name;
    public String value;
    public String path;
    public int type;
    public Vector<JsonNode> children = new Vector<JsonNode>();

    public JsonNode(String name, String value, String path, int type) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.type = type;
    }

    public boolean isContainer() {
        return type == DocumentTypes.OBJECT || type == DocumentTypes.ARRAY;
    }
}
