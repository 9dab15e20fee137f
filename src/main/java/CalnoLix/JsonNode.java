package CalnoLix;

import java.util.Vector;

/** A parsed JSON node ("[i]" for an array slot); its path, not its place in the tree, decides where it is written. */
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

    /**
     * Only OBJECT and ARRAY are containers. NULL, NUMBER, BOOLEAN and STRING nodes are leaves.
     */
    public boolean isContainer() { return type == DocumentTypes.OBJECT || type == DocumentTypes.ARRAY; }
}
