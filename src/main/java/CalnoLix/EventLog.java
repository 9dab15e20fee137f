/*
 * Writes each message whose level passes the verbosity as a "[category] message" line to the given
 * Appendable.
 */
package CalnoLix;

import java.io.IOException;
import java.text.MessageFormat;

/** Writes "[category] message" lines whose level is at most the verbosity; {0}-style arguments. */
public class EventLog {
    private final Appendable out;
    private final int verbosity;

    public EventLog(Appendable out, int verbosity) {
        this.out = out;
        this.verbosity = verbosity;
    }

    public void log(int level, String category, String pattern, Object... args) {
        // Only levels at or below the verbosity are written.
        if (level > verbosity) {
            return;
        }
        // Apostrophes are doubled so MessageFormat prints them rather than treating them as
        // quotes; with no arguments the pattern is written as is.
        String message = args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args);
        try {
            out.append('[').append(category).append("] ").append(message).append(System.lineSeparator());
        } catch (IOException e) {
            // The IOException becomes an unchecked error with code 0.
            throw new DriverException(0, "The log could not be written: " + e.getMessage());
        }
    }
}
