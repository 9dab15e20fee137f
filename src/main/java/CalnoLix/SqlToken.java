package CalnoLix;

/** A Token under the name the parser's callers use. */
public class SqlToken extends Token {
	/**
	 * Shared parentheses with position -1, tied to no place in any text.
	 */
	public static final SqlToken LPAREN = new SqlToken(Type.SYMBOL, "(", -1);
	public static final SqlToken RPAREN = new SqlToken(Type.SYMBOL, ")", -1);

	public SqlToken(Type type, String text, int position) {
		super(type, text, position);
	}
}
