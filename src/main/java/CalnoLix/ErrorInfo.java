/*
 * Gathers an error's kind, message and named details through a fluent Builder before the error
 * becomes an exception.
 */
package CalnoLix;

import java.util.Hashtable;

/** The parts of an error before it becomes an exception. */
public class ErrorInfo {
    final ErrorKind kind;
    final String message;
    final Hashtable<String, String> details;

    private ErrorInfo(ErrorKind kind, String message, Hashtable<String, String> details) {
        this.kind = kind;
        this.message = message;
        this.details = details;
    }

    public static class Builder {
        /**
         * Stays PROVIDER unless kind() is called.
         */
        private ErrorKind kind = ErrorKind.PROVIDER;
        private String message;
        /**
         * ExceptionFactory.fromInfo reads the "exception.code" entry as the error code; Hashtable
         * rejects a null name or value.
         */
        private final Hashtable<String, String> details = new Hashtable<String, String>();

        public Builder kind(ErrorKind kind) {
            this.kind = kind;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder detail(String name, String value) {
            details.put(name, value);
            return this;
        }

        public ErrorInfo build() {
            // The builder's own details table goes into the result.
            return new ErrorInfo(kind, message, details);
        }
    }
}
