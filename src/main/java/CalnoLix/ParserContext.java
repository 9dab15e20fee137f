package CalnoLix;

/** Numbers the ? parameters of a statement from 1. */
public class ParserContext {
	private int parameterCount;

	/**
	 * Returns 1 on the first call, then 2, 3 and so on.
	 */
	public int nextParameterIndex() {
		return ++parameterCount;
	}
}
