package CalnoLix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON document from values put at paths such as "json/lines[0]/amount" or
 * "/json/lines/[0]/amount": the first segment "json" is the document itself, "name[i]" and "[i]"
 * address array slots, empty segments are skipped. toString gives the document's JSON.
 */
public class PathDocumentBuilder {
    private final JSONObject root = new JSONObject();

    /** Writes the value at the path as the given DocumentTypes kind, making the containers on the way. */
    public void put(String path, Object value, int docType) {
        List<Object> segments = segments(path);
        if (segments.isEmpty()) {
            return;
        }
        Object container = root;
        for (int i = 0; i < segments.size() - 1; i++) {
            container = child(container, segments.get(i), segments.get(i + 1) instanceof Integer);
        }
        set(container, segments.get(segments.size() - 1), toJsonValue(value, docType));
    }

    /** Makes sure an object or array exists at the path. */
    public void putEmpty(String path, boolean array) {
        List<Object> segments = segments(path);
        Object container = root;
        for (int i = 0; i < segments.size(); i++) {
            boolean arrayNext = i + 1 < segments.size() ? segments.get(i + 1) instanceof Integer : array;
            container = child(container, segments.get(i), arrayNext);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }

    /** The segments of a path: names as String, array slots as Integer; a leading "json" is the root. */
    private static List<Object> segments(String path) {
        List<Object> result = new ArrayList<Object>();
        for (String part : DriverSettings.split(path, true, "/")) {
            int bracket = part.indexOf('[');
            String name = bracket < 0 ? part : part.substring(0, bracket);
            if (!name.isEmpty()) {
                result.add(name);
            }
            while (bracket >= 0) {
                int end = part.indexOf(']', bracket);
                result.add(Integer.valueOf(part.substring(bracket + 1, end).trim()));
                bracket = part.indexOf('[', end);
            }
        }
        if (!result.isEmpty() && "json".equalsIgnoreCase(String.valueOf(result.get(0)))) {
            result.remove(0);
        }
        return result;
    }

    /** A value as JSON: numbers and booleans by kind, bytes as Base64, null as JSON null. */
    static Object toJsonValue(Object value, int docType) {
        if (value == null || docType == DocumentTypes.NULL) {
            return JSONObject.NULL;
        }
        if (value instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) value);
        }
        String text = value.toString();
        if (docType == DocumentTypes.NUMBER || docType == DocumentTypes.BOOLEAN) {
            if (text.trim().isEmpty()) {
                return JSONObject.NULL;
            }
            if (docType == DocumentTypes.BOOLEAN) {
                return DriverSettings.toBoolean(text, false);
            }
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
        if (array ? existing instanceof JSONArray : existing instanceof JSONObject) {
            return existing;
        }
        Object created = array ? new JSONArray() : new JSONObject();
        set(container, segment, created);
        return created;
    }

    private static void set(Object container, Object segment, Object value) {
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
