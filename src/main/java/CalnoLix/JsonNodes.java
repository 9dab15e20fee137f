/*
 * Works on JsonNode trees by matching their slash-separated paths, ignoring case, rather than
 * following the tree's links. Merging copies one tree's leaves onto another and creates missing
 * branches, and writing hands each leaf or empty container to a PathDocumentBuilder by its path.
 * Every lookup flattens the whole tree and scans it.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Operations on JsonNode trees that go by the nodes' paths. */
public class JsonNodes {

    /**
     * Lays source leaves (paths below level) over the target: replaces the shortest target path ending
     * the same, else adds under the deepest node ending with a leading part, else at level.
     */
    public static void merge(Vector<JsonNode> target, Vector<JsonNode> source, int level, boolean replace) {
        List<JsonNode> leaves = new ArrayList<JsonNode>();
        for (JsonNode n : all(source)) if (n.children.isEmpty()) leaves.add(n);
        for (JsonNode leaf : leaves) {
            List<String> segments = segments(leaf.path);
            // The first level segments are cut off before matching; e.g. json/a/b at level 1
            // becomes a/b. A leaf no deeper than level is skipped.
            List<String> rel = segments.subList(Math.min(level, segments.size()), segments.size());
            if (rel.isEmpty()) continue;
            // A target path that ends in the same segments counts as the same field. Its value is
            // overwritten only when replace is set and it is a leaf; otherwise the source leaf is
            // dropped.
            JsonNode match = findEnding(target, rel);
            if (match != null) {
                if (replace && !match.isContainer()) {
                    match.value = leaf.value;
                    match.type = leaf.type;
                }
                continue;
            }
            JsonNode parent = null;
            // Looks for the longest leading part that some target path ends with; for a/b/c it
            // tries a/b, then a.
            int k = rel.size() - 1;
            while (k > 0 && (parent = findEnding(target, rel.subList(0, k))) == null) k--;
            if (parent != null) {
                for (int i = k; i < rel.size(); i++) {
                    JsonNode next = childNamed(parent, rel.get(i));
                    if (next == null) {
                        boolean last = i == rel.size() - 1;
                        // Missing levels are created under the parent. A level is an array when
                        // the next segment starts with "[", else an object, and only the last
                        // level takes the leaf's value and type.
                        next = new JsonNode(rel.get(i), last ? leaf.value : null, childBase(parent) + "/" + rel.get(i),
                                last ? leaf.type : (rel.get(i + 1).startsWith("[") ? DocumentTypes.ARRAY : DocumentTypes.OBJECT));
                        parent.children.add(next);
                    }
                    parent = next;
                }
            } else {
                // When no leading part is found, a copy of the leaf keeps its full source path. It
                // goes under the first top node when level is above zero, else at top level.
                Vector<JsonNode> home = level > 0 && !target.isEmpty() ? target.get(0).children : target;
                home.add(new JsonNode(leaf.name, leaf.value, leaf.path, leaf.type));
            }
        }
    }

    public static String toJson(Vector<JsonNode> nodes) {
        PathDocumentBuilder document = new PathDocumentBuilder();
        for (JsonNode n : nodes) write(n, document);
        return document.toString();
    }

    public static void addPath(Vector<JsonNode> nodes, String path) {
        List<String> wanted = segments(path);
        // Adds nothing if any node already has exactly this path; a single top node gets the new
        // array as a child.
        for (JsonNode n : all(nodes)) if (same(segments(n.path), wanted)) return;
        Vector<JsonNode> home = nodes.size() == 1 ? nodes.get(0).children : nodes;
        home.add(new JsonNode(wanted.isEmpty() ? "" : wanted.get(wanted.size() - 1), null, path, DocumentTypes.ARRAY));
    }

    private static void write(JsonNode n, PathDocumentBuilder document) {
        List<String> segments = segments(n.path);
        // Nodes outside a json-rooted path are skipped together with all their children.
        if (segments.isEmpty() || !segments.get(0).equalsIgnoreCase("json")) return;
        if (n.isContainer() && n.children.isEmpty()) {
            document.putEmpty(n.path, n.type == DocumentTypes.ARRAY);
        } else if (!n.isContainer()) {
            document.put(n.path, n.value, n.type);
        }
        for (JsonNode c : n.children) write(c, document);
    }

    private static String childBase(JsonNode parent) {
        // New children follow the prefix of their first existing sibling's path, or the parent's
        // path when there are none.
        if (parent.children.isEmpty()) return parent.path;
        String first = parent.children.get(0).path;
        return first.substring(0, Math.max(0, first.lastIndexOf('/')));
    }

    private static List<String> segments(String path) {
        return Arrays.asList(DriverSettings.split(path, true, "/"));
    }

    private static JsonNode findEnding(Vector<JsonNode> nodes, List<String> tail) {
        JsonNode best = null;
        for (JsonNode n : all(nodes)) {
            List<String> s = segments(n.path);
            // The shortest such path wins; on a tie the first in depth-first order stays.
            if (s.size() >= tail.size() && same(s.subList(s.size() - tail.size(), s.size()), tail)
                    && (best == null || s.size() < segments(best.path).size())) {
                best = n;
            }
        }
        return best;
    }

    private static JsonNode childNamed(JsonNode parent, String name) {
        for (JsonNode c : parent.children) {
            List<String> s = segments(c.path);
            if (!s.isEmpty() && s.get(s.size() - 1).equalsIgnoreCase(name)) return c;
        }
        return null;
    }

    private static List<JsonNode> all(List<JsonNode> nodes) {
        List<JsonNode> result = new ArrayList<JsonNode>();
        for (JsonNode n : nodes) {
            result.add(n);
            result.addAll(all(n.children));
        }
        return result;
    }

    private static boolean same(List<String> a, List<String> b) {
        return String.join("/", a).equalsIgnoreCase(String.join("/", b));
    }
}
