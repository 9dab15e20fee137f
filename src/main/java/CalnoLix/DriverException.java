package CalnoLix;

/** An unchecked error with a numeric code, for code paths that declare no exceptions. */
public class DriverException extends RuntimeException {
    public DriverException(int code, String message) { super(message); }
}
