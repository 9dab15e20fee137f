package CalnoLix;

/**
 * A token of SQL text. Words (keywords and plain identifiers) and symbols match is() without
 * regard to case; quoted identifiers ([x] or "x") and strings never match a keyword. The text
 * of an identifier or string is its value, without quotes or escapes.
 */
public class Token {
    /** The kinds of tokens. */
    public enum Type { WORD, QUOTED, STRING, NUMBER, PARAMETER, SYMBOL, END }

    public final String text;
    public final Type type;
    /** The offset of the token in the SQL text. */
    public final int position;

    public Token(Type type, String text, int position) {
        this.type = type;
        this.text = text;
        this.position = position;
    }

    public boolean is(String word) {
        return (type == Type.WORD || type == Type.SYMBOL) && text.equalsIgnoreCase(word);
    }

    public boolean isEnd() {
        return type == Type.END;
    }

    /** A plain or quoted identifier. */
    public boolean isIdentifier() {
        return type == Type.WORD || type == Type.QUOTED;
    }

    @Override
    public boolean equals(Object other) {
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
            case STRING: return "'" + text.replace("'", "''") + "'";
            case QUOTED: return "[" + text + "]";
            default: return "'" + text + "'";
        }
    }
}
