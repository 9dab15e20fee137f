package CalnoLix;

import org.json.JSONObject;

/** Collects JSON text: each written value is appended in its JSON form. */
public class JsonWriter {
    private final StringBuilder out = new StringBuilder();

    public JsonWriter write(Object value) {
        // valueToString quotes and escapes strings. Successive values are appended with no
        // separator between them.
        out.append(JSONObject.valueToString(value));
        return this;
    }

    @Override
    public String toString() { return out.toString(); }
}
