package CalnoLix;

/**
 * Error of the cipher, codec and compression parts; unchecked, as DecryptFilter throws it
 * from methods that declare nothing.
 */
public class CryptoException extends RuntimeException {
    public CryptoException(String message) {
        super(message);
    }

    /**
     * The cause is kept so its stack trace survives.
     */
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
