/*
 * Logging contract with category-based writes, writes with attached byte content, severity-level
 * logging and messages that carry arguments.
 */
package CalnoLix;

public interface MessageLogger {

    void write(String category, String message);

    void writeContent(String category, String message, String contentName, byte[] content);

    void logWithArguments(String message, String argument1, String argument2, String argument3);

    void log(int severity, String message);

    void logFormatted(String message, String[] arguments, String content, boolean[] flags);
}
