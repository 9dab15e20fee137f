package CalnoLix;

/**
 * A function that takes all its arguments as text and gives a number as text (e.g. ATAN).
 */
public interface ScalarFunction {
    String evaluate(String[] args) throws ODataException;
}
