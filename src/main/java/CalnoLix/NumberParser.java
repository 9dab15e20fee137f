package CalnoLix;

/** Reads numbers given to functions as text. */
public final class NumberParser {
	private NumberParser() {
	}

	/** False when the text is no number. */
	public static boolean tryParse(String text, double[] result) {
		try {
			// Null or blank text gives false. Double forms such as "1e3" or "NaN" are accepted.
			result[0] = Double.parseDouble(text == null ? "" : text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void reportInvalid(String function, String text) throws ODataException {
		// This always throws.
		throw ExceptionFactory.invalidArguments(function, "The value '{0}' is not a valid number.", new Object[] {text});
	}
}
