package CalnoLix;

/**
 * The state shared while one statement is parsed: it numbers the positional (?) parameters
 * 1, 2, ... in the order they appear. SqlDialect is its other name.
 */
public class ParserContext {
    private int parameterCount;

    /** The number of the next positional parameter. */
    public int nextParameterIndex() {
        return ++parameterCount;
    }
}
