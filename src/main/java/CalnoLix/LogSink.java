package CalnoLix;

/**
 * Severity-based output: logging, reporting, and logging with exception text.
 */
public interface LogSink {

    /**
     * Logs a new message.
     *
     * @param severity the message severity.
     * @param message Message to be logged.
     */
    void log(int severity, String message);

    /**
     * Reports a new message.
     *
     * @param severity the message severity.
     * @param message Message to be reported.
     */
    void report(int severity, String message);

    /**
     * Logs a new message accompanied by an exception text.
     *
     * @param severity the message severity.
     * @param message Message to be logged.
     * @param exception Exception text.
     */
    void logWithDetail(int severity, String message, String exception);
}
