package CalnoLix;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Static text, number and setting helpers shared by the driver's classes.
 */
public class DriverSettings {

    /**
     * Named lists of connection keys, looked up with contains(list, key). "CustomizedLog" holds the
     * keys whose values are passed on as raw objects (for example a caller's own log sink).
     */
    private static final Hashtable<String, List<String>> lists = new Hashtable<String, List<String>>();

    static {
        // Stored lower-case. contains lower-cases both the list name and the key, so lookups
        // ignore case.
        lists.put("customizedlog", Arrays.asList("customizedlog", "logfile"));
    }

    /** A JVM system property, or the default when it is not set. */
    public static String getString(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    public static boolean contains(String listName, String key) {
        // listName must not be null. An unknown list gives false.
        List<String> list = lists.get(listName.toLowerCase());
        return list != null && key != null && list.contains(key.toLowerCase());
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    public static boolean containsText(String text, String part, boolean ignoreCase) {
        return contains(text, part, ignoreCase);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    /** Null-safe comparison; two nulls are equal. */
    public static boolean equalsText(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            // One null gives false, and two nulls give true.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return equalsText(a, b, true);
    }

    public static boolean equalsName(String a, String b) {
        return equalsText(a, b, true);
    }

    public static boolean sameText(String a, String b) {
        return equalsText(a, b, true);
    }

    public static boolean isEqual(String a, String b) {
        return equalsText(a, b, true);
    }

    public static boolean stringEquals(String a, String b) {
        return equalsText(a, b, true);
    }

    public static boolean equalsNullSafe(String a, String b) {
        return equalsText(a, b, false);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (text == null || prefix == null) {
            return false;
        }
        // regionMatches gives false when the prefix is longer than the text.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The value, or the fallback when the value is null or empty. */
    public static String valueOrDefault(String value, String fallback) {
        return isNullOrEmpty(value) ? fallback : value;
    }

    public static String coalesce(String value, String fallback) {
        return valueOrDefault(value, fallback);
    }

    public static String toStringOrDefault(String value, String fallback) {
        return valueOrDefault(value, fallback);
    }

    /** Replaces every occurrence of find; a null text stays null. */
    public static String replace(String text, String find, String replacement) {
        // An empty find returns the text unchanged. String.replace with "" would insert the
        // replacement between every character.
        if (text == null || isNullOrEmpty(find)) {
            return text;
        }
        // A null replacement deletes the occurrences.
        return text.replace(find, replacement == null ? "" : replacement);
    }

    /**
     * Splits text at the separator. With removeEmpty, empty parts are dropped; with trim, parts are
     * trimmed first. Null or empty text gives an empty array.
     */
    public static String[] split(String text, boolean removeEmpty, String separator, boolean trim) {
        List<String> parts = new ArrayList<String>();
        // Null or empty text gives no parts, even when removeEmpty is false.
        if (isNullOrEmpty(text)) {
            return new String[0];
        }
        int start = 0;
        while (true) {
            // The separator must not be empty. An empty separator matches at start every time and
            // the loop never ends. For example, "a,,b" on "," gives a, "", b, or a, b with
            // removeEmpty.
            int end = text.indexOf(separator, start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            if (trim) {
                part = part.trim();
            }
            if (!(removeEmpty && part.isEmpty())) {
                parts.add(part);
            }
            if (end < 0) {
                break;
            }
            start = end + separator.length();
        }
        return parts.toArray(new String[0]);
    }

    public static String[] split(String text, boolean removeEmpty, String separator) {
        return split(text, removeEmpty, separator, false);
    }

    public static String[] split(String text, boolean removeEmpty, char separator) {
        return split(text, removeEmpty, String.valueOf(separator), false);
    }

    /** Trimmed, non-empty parts. */
    public static String[] tokenize(String text, String separator) {
        return split(text, true, separator, true);
    }

    /** "true", "yes", "on" and "1" are true; null or empty text gives the default. */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        // Whitespace-only text also gives the default.
        if (value == null || value.toString().trim().isEmpty()) {
            return defaultValue;
        }
        String text = value.toString().trim().toLowerCase();
        // Any other non-empty text is false, not the default, so "no" and "2" are false.
        return text.equals("true") || text.equals("yes") || text.equals("on") || text.equals("1");
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static int toInt(String value, int defaultValue) {
        try {
            // Catching Exception covers a null value as well as bad text; both give the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    public static String numberToString(int value) {
        return Integer.toString(value);
    }

    public static String toStringValue(int value) {
        return Integer.toString(value);
    }

    public static byte[] toBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toText(Object value) {
        return value == null ? null : value.toString();
    }

    /** The message of an exception, or its class name when it has none. */
    public static String messageOf(Exception e) {
        // An exception with a null or empty message is reported by its simple class name.
        return isNullOrEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }

    /** The SQL name of a function: its class name without "Function", upper-cased. */
    public static String nameOf(Object function) {
        // Takes either a Class or an instance. For example, a class named UpperFunction gives
        // "UPPER".
        String name = function instanceof Class ? ((Class<?>) function).getSimpleName() : function.getClass().getSimpleName();
        if (name.endsWith("Function")) {
            name = name.substring(0, name.length() - "Function".length());
        }
        return name.toUpperCase();
    }

    /** Parses a date, or gives the fallback when the text is empty. */
    public static DateUtils parseDate(String text, DateUtils fallback, String calendar) throws DataProviderException {
        // Only empty text takes the fallback. Text that cannot be read still throws.
        return isNullOrEmpty(text) ? fallback : DateUtils.parse(text, calendar);
    }
}
