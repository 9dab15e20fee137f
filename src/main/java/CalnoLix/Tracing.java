package CalnoLix;

/**
 * A trace of the current thread: begin starts one under a label, current gives it (null when none
 * runs), write adds a line to it and end stops it.
 */
public final class Tracing {
    private static final ThreadLocal<Tracing> CURRENT = new ThreadLocal<Tracing>();

    private final String label;
    private final StringBuilder text = new StringBuilder();

    private Tracing(String label) {
        this.label = label;
    }

    /** Starts a trace for the current thread and makes it current. */
    public static Tracing begin(String label) {
        Tracing t = new Tracing(label);
        CURRENT.set(t);
        return t;
    }

    public static Tracing current() {
        return CURRENT.get();
    }

    /** Ends the current thread's trace. */
    public void end() {
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
    }

    public String getLabel() {
        return label;
    }

    public void write(String line) {
        text.append(line).append('\n');
    }

    /** The lines written so far. */
    @Override
    public String toString() {
        return text.toString();
    }
}
