package CalnoLix;

/** Turns values into text (format) and text into values of a precision and scale (parse). */
public interface Converter {
    String format(Object value);

    /**
     * Bad text fails with DataProviderException rather than returning null.
     */
    Object parse(Object text, int precision, int scale) throws DataProviderException;
}
