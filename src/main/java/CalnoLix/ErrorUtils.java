package CalnoLix;

/** Reads the parts of an error. */
class ErrorUtils {
    public static String getMessage(DataProviderException e) {
        return e.getMessage();
    }
}
