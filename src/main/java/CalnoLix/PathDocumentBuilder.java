/*
 * Builds one JSON object from values put at slash paths. A path becomes name segments and Integer
 * index segments, with a leading json segment dropped; walk finds or makes each container along
 * it, an array where the next segment is an index and an object otherwise, and the converted value
 * is stored under the last segment. Every put works on the same root, so later puts add to or
 * overwrite earlier ones.
 */
package CalnoLix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Builds a JSON document from values put at paths like "json/lines[0]/amount" or "/json/lines/[0]/amount". */
public class PathDocumentBuilder {
    private final JSONObject root = new JSONObject();

    /**
     * Example: "json/lines[0]/amount" gives lines, 0, amount, and the result is
     * {"lines":[{"amount":v}]}; a path of only "json" has no segments left and changes nothing.
     */
    public void put(String path, Object value, int docType) {
        List<Object> segments = segments(path);
        if (segments.isEmpty()) return;
        Object last = segments.remove(segments.size() - 1);
        set(walk(segments, last instanceof Integer), last, toJsonValue(value, docType));
    }

    /**
     * putEmpty("json/tags", true) yields {"tags":[]}.
     */
    public void putEmpty(String path, boolean array) { walk(segments(path), array); }

    @Override
    public String toString() { return root.toString(); }

    private Object walk(List<Object> segments, boolean lastArray) {
        Object container = root;
        for (int i = 0; i < segments.size(); i++) {
            container = child(container, segments.get(i), i + 1 < segments.size() ? segments.get(i + 1) instanceof Integer : lastArray);
        }
        return container;
    }

    private static List<Object> segments(String path) {
        List<Object> result = new ArrayList<Object>();
        for (String part : DriverSettings.split(path, true, "/")) {
            int bracket = part.indexOf('[');
            String name = bracket < 0 ? part : part.substring(0, bracket);
            if (!name.isEmpty()) result.add(name);
            while (bracket >= 0) {
                int end = part.indexOf(']', bracket);
                // Each bracket pair adds a trimmed index: "a[1][2]" gives a, 1, 2, and "[0]" adds
                // only 0.
                result.add(Integer.valueOf(part.substring(bracket + 1, end).trim()));
                bracket = part.indexOf('[', end);
            }
        }
        if (!result.isEmpty() && "json".equalsIgnoreCase(String.valueOf(result.get(0)))) result.remove(0);
        return result;
    }

    static Object toJsonValue(Object value, int docType) {
        // Null or a NULL doc type gives JSON null, bytes become Base64 text, a blank NUMBER or
        // BOOLEAN gives null, and NUMBER text that does not parse stays a string.
        if (value == null || docType == DocumentTypes.NULL) return JSONObject.NULL;
        if (value instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) value);
        String text = value.toString();
        if (docType == DocumentTypes.NUMBER || docType == DocumentTypes.BOOLEAN) {
            if (text.trim().isEmpty()) return JSONObject.NULL;
            if (docType == DocumentTypes.BOOLEAN) return DriverSettings.toBoolean(text, false);
            try {
                return new BigDecimal(text.trim());
            } catch (NumberFormatException e) {
                return text;
            }
        }
        return text;
    }

    private static Object child(Object container, Object segment, boolean array) {
        Object existing = container instanceof JSONArray ? ((JSONArray) container).opt(index(segment))
                : ((JSONObject) container).opt(String.valueOf(segment));
        // An existing child of the wanted kind is reused; anything else under that segment is
        // replaced by a new empty container.
        if (array ? existing instanceof JSONArray : existing instanceof JSONObject) return existing;
        Object created = array ? new JSONArray() : new JSONObject();
        set(container, segment, created);
        return created;
    }

    private static void set(Object container, Object segment, Object value) {
        // In an object an index segment becomes the key "[n]", as when a path starts with an
        // index: "[0]/x" gives {"[0]":{"x":v}}.
        if (container instanceof JSONArray) {
            ((JSONArray) container).put(index(segment), value);
        } else {
            ((JSONObject) container).put(segment instanceof Integer ? "[" + segment + "]" : (String) segment, value);
        }
    }

    private static int index(Object segment) {
        return segment instanceof Integer ? (Integer) segment : DriverSettings.toInt(String.valueOf(segment), 0);
    }
}
