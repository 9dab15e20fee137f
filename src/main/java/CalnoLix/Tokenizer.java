/*
 * Turns SQL text into a list of tokens that ends with one END token and lets a parser step through
 * it by position. peek clamps to the last token, so reading past the end keeps returning END, and
 * next never moves past it; setPosition allows stepping back. split cuts the list at a separator
 * into independent tokenizers, and every error is a DataProviderException in the SQL category.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/** Splits SQL into tokens; past the last, every call gives END. */
public class Tokenizer {
	/**
	 * Two-character symbols come first so that <= is not read as < followed by =.
	 */
	private static final String[] SYMBOLS = {"<>", "!=", "<=", ">=", "||", "=", "<", ">", "+", "-", "*", "/", "%",
		"(", ")", ",", ";", "."};

	private final List<SqlToken> tokens;
	private int position;

	public Tokenizer(String sql) throws DataProviderException {
		this.tokens = scan(sql);
	}

	/** Steps through the given tokens, which end with an END token. */
	public Tokenizer(List<SqlToken> tokens) {
		this.tokens = tokens;
	}

	public SqlToken peek() { return peek(0); }
	public SqlToken current() { return peek(); }
	public int getPosition() { return position; }
	public void setPosition(int position) { this.position = position; }

	public SqlToken peek(int ahead) {
		// Clamping to the last index is what makes END repeat; it needs the list to end with END,
		// which scan and split both ensure.
		return tokens.get(Math.min(position + ahead, tokens.size() - 1));
	}

	public SqlToken next() {
		SqlToken token = peek();
		if (!token.isEnd()) {
			position++;
		}
		return token;
	}

	public boolean accept(String word) {
		// No END check is needed here because END never matches a word.
		if (peek().is(word)) {
			position++;
			return true;
		}
		return false;
	}

	public SqlToken expect(String word) throws DataProviderException {
		if (!peek().is(word)) {
			throw expected("'" + word + "'");
		}
		return next();
	}

	public DataProviderException expected(String what) {
		SqlToken t = peek();
		return error("Expected " + what + (t.isEnd() ? " but statement ended prematurely." : " but found " + t + " at position " + t.position + "."));
	}

	public SqlToken expectKeyword(String keyword) throws DataProviderException {
		return expect(keyword);
	}

	public DataProviderException error(String message) {
		return new DataProviderException("SQL", message);
	}

	/** One tokenizer per non-empty part. */
	public List<SqlTokenizer> split(String separator) {
		List<SqlTokenizer> parts = new ArrayList<SqlTokenizer>();
		List<SqlToken> part = new ArrayList<SqlToken>();
		for (SqlToken token : tokens) {
			// An END or separator closes the current part; empty parts, as from ;; or a trailing
			// ;, are dropped, and each kept part gets an END at the closing token's position.
			if (token.is(separator) || token.isEnd()) {
				if (!part.isEmpty()) {
					part.add(new SqlToken(Token.Type.END, "", token.position));
					parts.add(new SqlTokenizer(part));
				}
				part = new ArrayList<SqlToken>();
			} else {
				part.add(token);
			}
		}
		return parts;
	}

	private static List<SqlToken> scan(String sql) throws DataProviderException {
		List<SqlToken> list = new ArrayList<SqlToken>();
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (sql.startsWith("--", i)) {
				// A line comment runs up to the newline, which is left for the whitespace branch,
				// or to the end of the text when there is none.
				i = sql.indexOf('\n', i) < 0 ? n : sql.indexOf('\n', i);
			} else if (sql.startsWith("/*", i)) {
				// An unclosed block comment runs to the end of the text without an error.
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
			} else if (Character.isLetter(c) || c == '_') {
				i = wordEnd(sql, i);
				list.add(new SqlToken(Token.Type.WORD, sql.substring(start, i), start));
			} else if (c == '[' || c == '"' || c == '\'') {
				char close = c == '[' ? ']' : c;
				StringBuilder text = new StringBuilder();
				i++;
				while (true) {
					if (i >= n) {
						throw new DataProviderException("SQL", "Unterminated " + (c == '\'' ? "string" : "identifier")
								+ " starting at position " + start + ".");
					}
					char d = sql.charAt(i++);
					if (d == close) {
						// A doubled closing character stands for one: 'it''s' gives it's, and
						// [a]]b] gives a]b.
						if (i < n && sql.charAt(i) == close) {
							i++;
						} else {
							break;
						}
					}
					text.append(d);
				}
				list.add(new SqlToken(c == '\'' ? Token.Type.STRING : Token.Type.QUOTED, text.toString(), start));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
					i++;
				}
				// The exponent is taken only when a digit follows the e and optional sign; in 1e+
				// the e is left behind and is read next as a word.
				if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (sql.charAt(j) == '+' || sql.charAt(j) == '-')) {
						j++;
					}
					if (j < n && Character.isDigit(sql.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(sql.charAt(i))) {
							i++;
						}
					}
				}
				list.add(new SqlToken(Token.Type.NUMBER, sql.substring(start, i), start));
			} else if (c == '?') {
				i++;
				list.add(new SqlToken(Token.Type.PARAMETER, "?", start));
			} else if (c == '@' && i + 1 < n && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
				i = wordEnd(sql, i + 1);
				list.add(new SqlToken(Token.Type.PARAMETER, sql.substring(start, i), start));
			} else {
				String symbol = null;
				for (String s : SYMBOLS) {
					if (sql.startsWith(s, i)) {
						symbol = s;
						break;
					}
				}
				if (symbol == null) {
					throw new DataProviderException("SQL", "Unexpected character '" + c + "' at position " + i + ".");
				}
				i += symbol.length();
				list.add(new SqlToken(Token.Type.SYMBOL, symbol, start));
			}
		}
		list.add(new SqlToken(Token.Type.END, "", n));
		return list;
	}

	private static int wordEnd(String sql, int i) {
		// Words may contain $ and #, so a name such as T#TEMP is a single token.
		while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0)) {
			i++;
		}
		return i;
	}
}
