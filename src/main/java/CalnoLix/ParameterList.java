package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** The values bound to a statement: a "?" by its position (1..n), an "@name" by its name. */
public class ParameterList {
    private final List<Parameter> items;

    public ParameterList() { this(4); }

    /**
     * A negative capacity counts as 0.
     */
    public ParameterList(int capacity) { items = new ArrayList<Parameter>(Math.max(capacity, 0)); }

    public void add(Parameter parameter) { items.add(parameter); }

    /** Sets the value at a position (1..n); the list grows with null values up to it. */
    public void set(int position, Parameter parameter) {
        // Gaps are filled with NULL-typed values so the set below stays in range. A position below
        // 1 throws.
        while (items.size() < position) {
            items.add(new Parameter(null, java.sql.Types.NULL, null));
        }
        items.set(position - 1, parameter);
    }

    public void clear() { items.clear(); }

    public int size() { return items.size(); }

    public Parameter get(int position) {
        // Out of range gives null rather than throwing.
        return position >= 1 && position <= items.size() ? items.get(position - 1) : null;
    }

    public Parameter get(String name) {
        // The first match wins when names repeat.
        for (Parameter p : items) {
            if (p.matches(name)) {
                return p;
            }
        }
        return null;
    }
}
