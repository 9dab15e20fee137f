package CalnoLix;

/**
 * The driver's messages. They are written in English where they are raised, so a message's text
 * is its own key and comes back as it is.
 */
public final class Messages {
    private Messages() {
    }

    public static String get(String text) {
        return text;
    }

    public static String localize(String text) {
        return get(text);
    }
}
