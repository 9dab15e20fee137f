package CalnoLix;

/** A function of text arguments that gives a number as text. */
public interface ScalarFunction {
	/**
	 * Failures surface as ODataException.
	 */
	String evaluate(String[] args) throws ODataException;
}
