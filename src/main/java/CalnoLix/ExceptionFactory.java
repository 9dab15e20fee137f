package CalnoLix;

import java.text.MessageFormat;

/**
 * Makes the driver's errors. Messages take {0}-style arguments. ProviderErrors, SqlErrors,
 * Errors, ErrorMapper and FunctionErrors are other names for it.
 */
public class ExceptionFactory {

    public static ODataException create(String pattern, Object... args) {
        // Only the formatted message is kept; the intermediate exception is discarded.
        return new ODataException(format(pattern, args).getMessage());
    }

    public static ODataException create(ErrorKind kind, String message) {
        ODataException e = new ODataException(message);
        e.setKind(kind);
        return e;
    }

    public static ODataException format(String pattern, Object... args) {
        // Single quotes are doubled so MessageFormat prints them literally. With no arguments the
        // braces stay untouched.
        return new ODataException(args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args));
    }

    public static ODataException fromInfo(ErrorInfo info) {
        ODataException e = create(info.kind, info.message);
        // The code comes from the "exception.code" detail and is null when that detail is absent.
        e.setCode(info.details.get("exception.code"));
        return e;
    }

    /** A DataProviderException as it is; any other error wrapped with its message. */
    public static DataProviderException wrap(Throwable error) {
        // Returned as is, so its own type and fields are kept.
        if (error instanceof DataProviderException) {
            return (DataProviderException) error;
        }
        // toString is used when there is no message, so the class name still appears.
        String message = error.getMessage() == null ? error.toString() : error.getMessage();
        return new ODataException(message, error);
    }

    /** The error of a function called with the wrong arguments. */
    public static ODataException invalidArguments(String function, String message, Object[] args) {
        return new ODataException(function, format(message, args).getMessage());
    }
}
