package CalnoLix;

/** One bound value: its name ("@p0", "@name", null for a "?"), java.sql.Types type and value. */
public class Parameter {
    private final String name;
    private final int type;
    private final Object value;

    public Parameter(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public int getType() { return type; }

    public Object getValue() { return value; }

    /** True when the name matches, with or without the leading '@', without regard to case. */
    public boolean matches(String other) {
        // A null name (a "?") never matches, and neither does a null other.
        return name != null && other != null && strip(name).equalsIgnoreCase(strip(other));
    }

    /**
     * Strips only one leading '@'.
     */
    private static String strip(String n) { return n.startsWith("@") ? n.substring(1) : n; }
}
