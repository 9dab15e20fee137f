package CalnoLix;

/**
 * Reads numbers given to functions as text.
 */
public final class NumberParser {
    private NumberParser() {
    }

    /** Reads the text as a double into result[0]; false when it is no number. */
    public static boolean tryParse(String text, double[] result) {
        if (text == null) {
            return false;
        }
        try {
            result[0] = Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Fails with the error of a function given text that is no number. */
    public static void reportInvalid(String function, String text) throws ODataException {
        throw ExceptionFactory.invalidArguments(function, "The value '{0}' is not a valid number.", new Object[] {text});
    }
}
