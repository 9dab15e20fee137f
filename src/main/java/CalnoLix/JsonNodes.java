package CalnoLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Operations on JsonNode trees that go by the nodes' paths.
 */
public class JsonNodes {

    /**
     * Lays the source nodes over the target. Each source leaf, named by its path below the first
     * level segments (level 1 drops the root "json"), replaces the value of the target node whose
     * path ends with the same segments (the shortest such path), when replace is set. Otherwise it is
     * added under the deepest target node that ends with a leading part of those segments, or, when
     * none does, under the target's node at that level with its own path.
     */
    public static void merge(Vector<JsonNode> target, Vector<JsonNode> source, int level, boolean replace) {
        List<JsonNode> leaves = new ArrayList<JsonNode>();
        for (JsonNode n : source) {
            collectLeaves(n, leaves);
        }
        for (JsonNode leaf : leaves) {
            List<String> segments = segments(leaf.path);
            List<String> rel = segments.subList(Math.min(level, segments.size()), segments.size());
            if (rel.isEmpty()) {
                continue;
            }
            JsonNode match = findEnding(target, rel);
            if (match != null) {
                if (replace && !match.isContainer()) {
                    match.value = leaf.value;
                    match.type = leaf.type;
                }
                continue;
            }
            JsonNode parent = null;
            int k = rel.size() - 1;
            while (k > 0 && (parent = findEnding(target, rel.subList(0, k))) == null) {
                k--;
            }
            if (parent != null) {
                for (int i = k; i < rel.size(); i++) {
                    JsonNode next = childNamed(parent, rel.get(i));
                    if (next == null) {
                        boolean last = i == rel.size() - 1;
                        next = new JsonNode(rel.get(i), last ? leaf.value : null, childBase(parent) + "/" + rel.get(i),
                                last ? leaf.type : (rel.get(i + 1).startsWith("[") ? DocumentTypes.ARRAY : DocumentTypes.OBJECT));
                        parent.children.add(next);
                    }
                    parent = next;
                }
            } else {
                Vector<JsonNode> home = level > 0 && !target.isEmpty() ? target.get(0).children : target;
                home.add(new JsonNode(leaf.name, leaf.value, leaf.path, leaf.type));
            }
        }
    }

    /** The JSON text of the nodes under the root "/json", each written at its path. */
    public static String toJson(Vector<JsonNode> nodes) {
        PathDocumentBuilder document = new PathDocumentBuilder();
        for (JsonNode n : nodes) {
            write(n, document);
        }
        return document.toString();
    }

    /** Adds an empty array node at the path unless a node already has that path. */
    public static void addPath(Vector<JsonNode> nodes, String path) {
        List<String> wanted = segments(path);
        for (JsonNode n : nodes) {
            if (find(n, wanted) != null) {
                return;
            }
        }
        Vector<JsonNode> home = nodes.size() == 1 ? nodes.get(0).children : nodes;
        home.add(new JsonNode(wanted.isEmpty() ? "" : wanted.get(wanted.size() - 1), null, path, DocumentTypes.ARRAY));
    }

    private static void write(JsonNode n, PathDocumentBuilder document) {
        List<String> segments = segments(n.path);
        if (segments.isEmpty() || !segments.get(0).equalsIgnoreCase("json")) {
            return;
        }
        if (n.isContainer() && n.children.isEmpty()) {
            document.putEmpty(n.path, n.type == DocumentTypes.ARRAY);
        } else if (!n.isContainer()) {
            document.put(n.path, n.value, n.type);
        }
        for (JsonNode c : n.children) {
            write(c, document);
        }
    }

    /** Where the children of a node are: under its path, or where its children were moved to. */
    private static String childBase(JsonNode parent) {
        if (parent.children.isEmpty()) {
            return parent.path;
        }
        String first = parent.children.get(0).path;
        return first.substring(0, Math.max(0, first.lastIndexOf('/')));
    }

    private static void collectLeaves(JsonNode n, List<JsonNode> leaves) {
        if (n.children.isEmpty()) {
            leaves.add(n);
        }
        for (JsonNode c : n.children) {
            collectLeaves(c, leaves);
        }
    }

    private static List<String> segments(String path) {
        List<String> result = new ArrayList<String>();
        for (String s : DriverSettings.split(path, true, "/")) {
            result.add(s);
        }
        return result;
    }

    private static JsonNode findEnding(Vector<JsonNode> nodes, List<String> tail) {
        JsonNode best = null;
        List<JsonNode> all = new ArrayList<JsonNode>();
        for (JsonNode n : nodes) {
            collectAll(n, all);
        }
        for (JsonNode n : all) {
            List<String> s = segments(n.path);
            if (s.size() >= tail.size() && equal(s.subList(s.size() - tail.size(), s.size()), tail)
                    && (best == null || s.size() < segments(best.path).size())) {
                best = n;
            }
        }
        return best;
    }

    private static JsonNode find(JsonNode n, List<String> wanted) {
        if (equal(segments(n.path), wanted)) {
            return n;
        }
        for (JsonNode c : n.children) {
            JsonNode f = find(c, wanted);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static JsonNode childNamed(JsonNode parent, String name) {
        for (JsonNode c : parent.children) {
            List<String> s = segments(c.path);
            if (!s.isEmpty() && s.get(s.size() - 1).equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    private static void collectAll(JsonNode n, List<JsonNode> all) {
        all.add(n);
        for (JsonNode c : n.children) {
            collectAll(c, all);
        }
    }

    private static boolean equal(List<String> a, List<String> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!a.get(i).equalsIgnoreCase(b.get(i))) {
                return false;
            }
        }
        return true;
    }
}
