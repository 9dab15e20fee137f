package CalnoLix;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row of named values, in column order; names match without regard to case. get gives the
 * text of a value (bytes as Base64, as JSON carries them).
 */
public class Row {
    /**
     * Maps each spelling, in any case, to the spelling first set. values then keeps one key per
     * column.
     */
    private final Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void set(String column, Object value) {
        String name = names.get(column);
        if (name == null) {
            // The first spelling wins: set("Name") then set("NAME") updates the same entry and
            // keeps its place in the column order.
            names.put(column, column);
            name = column;
        }
        values.put(name, value);
    }

    public Object getValue(String column) {
        String name = names.get(column);
        return name == null ? null : values.get(name);
    }

    public String get(String column) {
        Object value = getValue(column);
        if (value instanceof byte[]) {
            // Bytes come back as standard Base64: {1, 2, 3} gives "AQID".
            return Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value == null ? null : value.toString();
    }

    public boolean has(String column) {
        // Case is ignored here too, so has("NAME") is true after set("Name", null) even though get
        // gives null.
        return names.containsKey(column);
    }

    public String[] getColumnNames() {
        return values.keySet().toArray(new String[0]);
    }
}
