package CalnoLix;

import java.util.List;

/**
 * The tokenizer under the name the statement classes use (see Tokenizer).
 */
public class SqlTokenizer extends Tokenizer {
    public SqlTokenizer(String sql) throws DataProviderException {
        super(sql);
    }

    public SqlTokenizer(List<SqlToken> tokens) {
        super(tokens);
    }
}
