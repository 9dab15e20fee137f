package CalnoLix;

/**
 * The driver's one checked error. The source names the part that raised it (a function, an
 * operation); the code is the service's error code where there is one.
 */
public class DataProviderException extends Exception {
    private final String source;
    private String code;
    /**
     * Stays PROVIDER unless setKind changes it.
     */
    private ErrorKind kind = ErrorKind.PROVIDER;

    public DataProviderException(String message) {
        this(null, message);
    }

    public DataProviderException(String source, String message) {
        super(message);
        this.source = source;
    }

    public DataProviderException(String message, Throwable cause) {
        super(message, cause);
        // An error built from a cause has no source.
        this.source = null;
    }

    public String getSource() {
        return source;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters return this, so a code and kind can chain onto the constructor inside a throw.
     */
    public DataProviderException setCode(String code) {
        this.code = code;
        return this;
    }

    public ErrorKind getKind() {
        return kind;
    }

    public DataProviderException setKind(ErrorKind kind) {
        this.kind = kind;
        return this;
    }
}
