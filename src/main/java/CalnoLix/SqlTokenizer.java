package CalnoLix;

import java.util.List;

/** The Tokenizer under the name the statement classes use. */
public class SqlTokenizer extends Tokenizer {
	public SqlTokenizer(String sql) throws DataProviderException {
		super(sql);
	}

	/**
	 * Builds from an existing token list instead of SQL text.
	 */
	public SqlTokenizer(List<SqlToken> tokens) {
		super(tokens);
	}
}
