package CalnoLix;

/**
 * A function that changes a text value: the first SQL argument is the value, the others its
 * parameters (e.g. STYLESPAN(value, style)).
 */
public interface TextFunction {
    String apply(String value, String[] params) throws DataProviderException;
}
