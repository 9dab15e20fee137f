package CalnoLix;

/** The first SQL argument is the value, the others its parameters. */
public interface TextFunction {
	String apply(String value, String[] params) throws DataProviderException;
}
