package CalnoLix;

/** What an error is about: a statement, a bulk operation or the provider. */
public enum ErrorKind {
    /**
     * ErrorInfo.Builder uses PROVIDER when no kind is set.
     */
    STMT, BULK, PROVIDER
}
