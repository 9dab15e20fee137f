package CalnoLix;

/** Messages are written in English where raised. */
public final class Messages {
	private Messages() {
	}

	public static String get(String text) {
		// The text is returned unchanged; nothing is looked up.
		return text;
	}

	public static String localize(String text) {
		return text;
	}
}
