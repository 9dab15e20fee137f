package CalnoLix;

/** The name MultiStatement uses for the error kinds. */
final class ErrorCategory {
    /**
     * The same constant as ErrorKind.STMT.
     */
    static final ErrorKind STMT = ErrorKind.STMT;

    private ErrorCategory() {
    }
}
