package CalnoLix;

/**
 * An unchecked error with a numeric code, for code paths that declare no exceptions.
 */
public class DriverException extends RuntimeException {
    private final int code;

    public DriverException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
