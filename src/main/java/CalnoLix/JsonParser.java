/*
 * Turns JSON text into a JsonNode tree rooted at "/" plus the root name, then walks down the
 * select path one child name at a time, ignoring case. The node reached is returned, or its
 * elements if it is an array, with every path cut to start below the last node stepped through.
 */
package CalnoLix;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads JSON text into JsonNode trees; the document is the node named by the root name ("/root"). */
public class JsonParser {

    /** The array's elements (or the node) at the select path, paths relative to its parent; callers pass required false. */
    public Vector<JsonNode> parse(String selectPath, String rootName, String text, boolean required)
            throws DataProviderException {
        JsonNode root = read(rootName, text);
        String[] wanted = DriverSettings.split(selectPath, true, "/");
        // The select path must start with the root name; otherwise nothing is found and the result
        // is empty.
        JsonNode node = wanted.length > 0 && wanted[0].equalsIgnoreCase(rootName) ? root : null;
        String parentPath = "";
        for (int i = 1; node != null && i < wanted.length; i++) {
            String name = wanted[i];
            JsonNode next = null;
            for (JsonNode c : node.children) {
                if (c.name.equalsIgnoreCase(name)) {
                    next = c;
                    break;
                }
            }
            // parentPath trails one step behind, so it ends as the path of the selected node's
            // parent, or "" when the root itself is selected.
            parentPath = node.path;
            node = next;
        }
        Vector<JsonNode> result = new Vector<JsonNode>();
        // A missing name anywhere on the path gives an empty result rather than an error.
        if (node == null) return result;
        if (node.type == DocumentTypes.ARRAY) result.addAll(node.children); else result.add(node);
        // Cutting off the parent's path keeps the leading slash; selecting /root/items under
        // parent /root turns /root/items/[0]/id into /items/[0]/id.
        for (JsonNode n : result) rebase(n, parentPath.length());
        return result;
    }

    private JsonNode read(String rootName, String text) throws DataProviderException {
        return build(rootName, "/" + rootName, RequestBuilder.parseJson(text));
    }

    private static JsonNode build(String name, String path, Object value) {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            JsonNode node = new JsonNode(name, null, path, DocumentTypes.OBJECT);
            for (String key : o.keySet()) node.children.add(build(key, path + "/" + key, o.get(key)));
            return node;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            JsonNode node = new JsonNode(name, null, path, DocumentTypes.ARRAY);
            // Array elements are named "[i]" and their paths end in "/[i]", which is what the
            // merge code tests with startsWith("[").
            for (int i = 0; i < a.length(); i++) node.children.add(build("[" + i + "]", path + "/[" + i + "]", a.get(i)));
            return node;
        }
        if (value == null || value == JSONObject.NULL) return new JsonNode(name, null, path, DocumentTypes.NULL);
        int type = value instanceof Number ? DocumentTypes.NUMBER : value instanceof Boolean ? DocumentTypes.BOOLEAN : DocumentTypes.STRING;
        return new JsonNode(name, value.toString(), path, type);
    }

    private static void rebase(JsonNode node, int prefixLength) {
        node.path = node.path.substring(prefixLength);
        for (JsonNode c : node.children) rebase(c, prefixLength);
    }
}
