/*
 * Carries one lexical unit of SQL with its kind, text and start position; keywords and symbols
 * compare without regard to case.
 */
package CalnoLix;

/** A token; the text of an identifier or string is its value, without quotes. */
public class Token {
	public enum Type { WORD, QUOTED, STRING, NUMBER, PARAMETER, SYMBOL, END }

	public final String text;
	public final Type type;
	public final int position;

	public Token(Type type, String text, int position) {
		this.type = type;
		this.text = text;
		this.position = position;
	}

	public boolean is(String word) {
		// Only WORD and SYMBOL tokens match, so a quoted [select] or a string 'select' never
		// counts as the keyword.
		return (type == Type.WORD || type == Type.SYMBOL) && text.equalsIgnoreCase(word);
	}

	public boolean isEnd() {
		return type == Type.END;
	}

	public boolean isIdentifier() {
		return type == Type.WORD || type == Type.QUOTED;
	}

	@Override
	public boolean equals(Object other) {
		// Equality ignores position and letter case; hashCode lowercases the text so that equal
		// tokens hash alike.
		return other instanceof Token && ((Token) other).type == type && ((Token) other).text.equalsIgnoreCase(text);
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + text.toLowerCase().hashCode();
	}

	/** The token as an error message names it. */
	@Override
	public String toString() {
		switch (type) {
			case END: return "the end of the statement";
			// Inner quotes are doubled again: the text it's prints as 'it''s'.
			case STRING: return "'" + text.replace("'", "''") + "'";
			case QUOTED: return "[" + text + "]";
			default: return "'" + text + "'";
		}
	}
}
