package CalnoLix;

/**
 * A DataProviderException raised while building or running a service request; the error
 * factories create this kind so that it can be thrown wherever either is declared.
 */
public class ODataException extends DataProviderException {
    public ODataException(String message) {
        super(message);
    }

    public ODataException(String source, String message) {
        super(source, message);
    }

    /**
     * The cause is kept so the original error stays in the chain.
     */
    public ODataException(String message, Throwable cause) {
        super(message, cause);
    }
}
