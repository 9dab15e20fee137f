package CalnoLix;

/** The trace of the current thread: current gives it (null when none runs). */
public final class Tracing {
    /**
     * Each thread sees only its own Tracing; current returns null on a thread where none is set.
     */
    private static final ThreadLocal<Tracing> CURRENT = new ThreadLocal<Tracing>();

    private final String label;
    private final StringBuilder text = new StringBuilder();

    private Tracing(String label) { this.label = label; }

    public static Tracing current() { return CURRENT.get(); }

    public String getLabel() { return label; }

    /**
     * Every call adds exactly one line ending in '\n'. StringBuilder is not synchronized, so one
     * thread should write to a trace.
     */
    public void write(String line) { text.append(line).append('\n'); }
}
