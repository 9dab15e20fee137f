package CalnoLix;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between text and bytes. Text is mapped one character to one byte (ISO-8859-1), so
 * binary data carried in a String keeps every byte value.
 */
class ByteUtils
{
    /**
     * @return the bytes of the text, one byte per character
     */
    public static byte[] encode(String text)
    {
        // Characters above U+00FF cannot be kept and become '?'.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * @return the text with one character per byte
     */
    public static String toText(byte[] data)
    {
        // Each byte value from 0 to 255 maps to one character, so encode(toText(b)) gives b back.
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /**
     * @return a copy of the array, or null for null
     */
    public static byte[] copy(byte[] data)
    {
        return data == null ? null : data.clone();
    }
}
