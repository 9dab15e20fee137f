/*
 * Parses SQL text by recursive descent over a SqlTokenizer: parse splits the text at ';', and
 * statement picks each statement's kind from its first token. Expressions descend by precedence:
 * OR, then AND, then NOT and comparisons, then + - ||, then * / %, then unary minus, then primary
 * terms. Each level calls the next tighter level for its operands. One SqlDialect is shared by all
 * statements of a text and numbers the ? parameters.
 */
package CalnoLix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Parses SQL text into statements; errors name the token and its position. */
public final class SqlParser {
	/**
	 * These words are refused as bare identifiers and as aliases without AS; isReserved compares
	 * in upper case, so select and SELECT both match.
	 */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "ORDER", "BY",
		"LIMIT", "OFFSET", "GROUP", "HAVING", "UNION", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "AND",
		"OR", "NOT", "AS", "IN", "LIKE", "IS", "NULL", "EXISTS", "CASE", "WHEN", "THEN", "ELSE", "END", "ASC", "DESC",
		"VALUES", "SET", "INTO", "INSERT", "UPDATE", "DELETE", "CREATE", "TRUE", "FALSE", "DISTINCT"));
	/**
	 * SYMBOLS and OPERATORS are parallel: the symbol at [level][i] maps to the operator at the
	 * same place, with level 0 additive and level 1 multiplicative.
	 */
	private static final String[][] SYMBOLS = {{"+", "-", "||"}, {"*", "/", "%"}};
	private static final ArithmeticOperator[][] OPERATORS = {
		{ArithmeticOperator.PLUS, ArithmeticOperator.MINUS, ArithmeticOperator.CONCAT},
		{ArithmeticOperator.MULTIPLY, ArithmeticOperator.DIVIDE, ArithmeticOperator.MODULUS}};

	private SqlParser() {
	}

	public static boolean isReserved(String word) {
		return RESERVED.contains(word.toUpperCase());
	}

	/** Parses text holding one or several statements separated by ';'. */
	public static List<SqlStatement> parse(String sql) throws DataProviderException {
		List<SqlStatement> statements = new ArrayList<SqlStatement>();
		SqlDialect c = new SqlDialect(); // one for the whole text, so ? numbers run on across statements
		for (SqlTokenizer s : new SqlTokenizer(sql).split(";")) {
			statements.add(statement(s, c));
		}
		// When the split gives no part, the text is refused.
		if (statements.isEmpty()) {
			throw new DataProviderException("SQL", "The command text holds no statement.");
		}
		return statements;
	}

	public static SqlStatement parseStatement(String sql) throws DataProviderException {
		List<SqlStatement> statements = parse(sql);
		if (statements.size() != 1) {
			throw new DataProviderException("SQL", "Expected one statement but found " + statements.size() + ".");
		}
		return statements.get(0);
	}

	private static SqlStatement statement(SqlTokenizer s, SqlDialect c) throws DataProviderException {
		try {
			SqlToken t = s.peek();
			SqlStatement statement;
			if (t.is("SELECT") || t.is("(")) {
				statement = new SqlStatement(parseSelect(s, c));
				// The dialect stays on the statement so that parseCondition can read the same
				// parameter numbering.
				statement.context = c;
			} else if (t.is("INSERT")) {
				statement = parseInsert(s, c);
			} else if (t.is("UPDATE")) {
				s.next();
				TableName table = parseTableIdentifier(s, c);
				s.expect("SET");
				List<Comparison> assignments = new ArrayList<Comparison>();
				do {
					ColumnReference column = new ColumnReference(identifier(s, "column name"));
					s.expect("=");
					// Each SET assignment is kept as a comparison with operator NONE, holding the
					// column and the full expression after '='.
					assignments.add(new Comparison(column, FilterOperator.NONE, or(s, c)));
				} while (s.accept(","));
				statement = SqlStatement.update(c, table, assignments, s.accept("WHERE") ? where(s, c) : null);
			} else if (t.is("DELETE")) {
				statement = new DeleteStatement(s, c);
			} else if (t.is("CREATE") && s.peek(1).is("SCHEMA")) {
				statement = new CreateSchemaStatement(s, c);
			} else if (t.is("CREATE")) {
				s.next();
				statement = new CreateViewStatement(s, c);
			} else {
				throw s.error("Unexpected " + t + " at position " + t.position
						+ ": a statement starts with SELECT, INSERT, UPDATE, DELETE or CREATE.");
			}
			// Whatever kind was parsed, a token left before the end, such as a second FROM, is an
			// error.
			parseRemainder(statement, s);
			return statement;
		} catch (DataProviderException e) {
			throw e;
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	public static void parseRemainder(SqlStatement statement, SqlTokenizer s) throws DataProviderException {
		if (!s.peek().isEnd()) {
			throw unexpected(s);
		}
	}

	/**
	 * Clauses are read in a fixed order: items, FROM, WHERE, ORDER BY, LIMIT, OFFSET. A clause out
	 * of that order ends the select early, so "OFFSET 2 LIMIT 5" leaves LIMIT over for
	 * parseRemainder to reject. A parenthesized select recurses and needs its closing ')'.
	 */
	public static QueryOptions parseSelect(SqlTokenizer s, ParserContext c) throws DataProviderException {
		if (s.accept("(")) {
			QueryOptions q = parseSelect(s, c);
			s.expect(")");
			return q;
		}
		s.expect("SELECT");
		ReferenceList<NamedReference> items = new ReferenceList<NamedReference>();
		do {
			items.add(selectItem(s, c));
		} while (s.accept(","));
		TableSpec from = null;
		if (s.accept("FROM")) {
			from = parseTable(s, c);
			// parseTable gives an empty name when FROM is the last token, as in "SELECT a FROM".
			if (from.getName().isEmpty()) {
				throw s.error("Expected table name but statement ended prematurely.");
			}
			parseJoinClause(s, null);
		}
		Query.Builder b = Query.builder(items, from, null);
		if (s.accept("WHERE")) {
			b.where(where(s, c));
		}
		if (s.accept("ORDER")) {
			s.expect("BY");
			List<OrderByItem> order = new ArrayList<OrderByItem>();
			do {
				Expression e = arithmetic(s, c, 0);
				// DESC is tried first; otherwise an optional ASC is consumed, so both "a" and "a
				// ASC" sort ascending.
				SortOrder direction = s.accept("DESC") ? SortOrder.Desc : SortOrder.Asc;
				if (direction == SortOrder.Asc) {
					s.accept("ASC");
				}
				order.add(new OrderByItem(e, direction));
			} while (s.accept(","));
			b.orderBy(order);
		}
		if (s.accept("LIMIT")) {
			b.limit(count(s));
		}
		if (s.accept("OFFSET")) {
			b.offset(count(s));
		}
		return (QueryOptions) b.build();
	}

	/** Null unless WHERE follows. */
	public static Expression parseCondition(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
		return s.accept("WHERE") ? where(s, statement.context) : null;
	}

	/** An empty name at the end of the statement. */
	public static TableSpec parseTable(SqlTokenizer s, ParserContext c) throws DataProviderException {
		// Only the end of the statement gives the empty TableSpec; any other token must start a
		// table identifier, which may be followed by an alias.
		return s.peek().isEnd() ? new TableSpec(null, null) : new TableSpec(parseTableIdentifier(s, c), alias(s));
	}

	public static TableName parseTableIdentifier(SqlTokenizer s, ParserContext c) throws DataProviderException {
		List<String> parts = new ArrayList<String>();
		do {
			parts.add(identifier(s, "table name"));
		} while (s.accept(".") && parts.size() < 3);
		int n = parts.size();
		return TableName.builder(n == 3 ? parts.get(0) : null, n >= 2 ? parts.get(n - 2) : null, parts.get(n - 1)).build();
	}

	public static ReferenceList<NamedReference> parseColumnList(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
		ReferenceList<NamedReference> columns = new ReferenceList<NamedReference>();
		do {
			columns.add(new ColumnReference(identifier(s, "column name")));
		} while (s.accept(","));
		return columns;
	}

	/** Joins are refused; gives null. */
	public static JoinClause parseJoinClause(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
		SqlToken t = s.peek();
		for (String word : new String[] {"JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", ","}) {
			if (t.is(word)) {
				throw s.error("Joins are not supported: a statement reads one table (found " + t + " at position " + t.position + ").");
			}
		}
		return null;
	}

	private static SqlStatement parseInsert(SqlTokenizer s, ParserContext c) throws DataProviderException {
		s.expect("INSERT");
		s.expect("INTO");
		TableName table = parseTableIdentifier(s, c);
		ReferenceList<NamedReference> columns = new ReferenceList<NamedReference>();
		if (s.accept("(")) {
			columns = parseColumnList(s, null);
			s.expect(")");
		}
		SelectClause select;
		if (s.accept("VALUES")) {
			List<List<Expression>> rows = new ArrayList<List<Expression>>();
			do {
				s.expect("(");
				List<Expression> row = new ArrayList<Expression>();
				do {
					row.add(or(s, c));
				} while (s.accept(","));
				s.expect(")");
				rows.add(row);
			} while (s.accept(","));
			// each row is a query of no table, chained by union
			Query next = null;
			// Rows are chained from the last back to the first, with each query's union pointing
			// at the query after it: rows r1, r2, r3 give r1 union (r2 union r3). The same loop
			// checks that every row holds as many values as the first, counting rows from 1.
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (rows.get(i).size() != rows.get(0).size()) {
					throw s.error("Each row of VALUES must hold " + rows.get(0).size() + " values; row " + (i + 1) + " holds "
							+ rows.get(i).size() + ".");
				}
				ReferenceList<NamedReference> items = new ReferenceList<NamedReference>();
				for (Expression value : rows.get(i)) {
					items.add(new ColumnReference(value, null));
				}
				next = Query.builder(items, null, null).union(next).build();
			}
			select = (SelectClause) next;
		} else if (s.peek().is("SELECT") || s.peek().is("(")) {
			select = (SelectClause) parseSelect(s, c);
		} else {
			throw s.expected("VALUES or SELECT");
		}
		return SqlStatement.insert(c, table, new InsertClause(columns, select));
	}

	private static NamedReference selectItem(SqlTokenizer s, ParserContext c) throws DataProviderException {
		if (s.accept("*")) {
			return new ColumnReference("*");
		}
		Expression e = or(s, c);
		String alias = alias(s);
		if (e instanceof ColumnReference && !(e instanceof SubqueryReference)) {
			ColumnReference r = (ColumnReference) e;
			// A plain column keeps its name and table and is rebuilt only to carry an alias; any
			// other expression is wrapped together with its alias.
			return alias == null ? r : new ColumnReference(null, r.getName(), r.getTableName(), alias, null);
		}
		return new ColumnReference(e, alias);
	}

	private static String alias(SqlTokenizer s) throws DataProviderException {
		// An identifier or a string literal must follow AS.
		if (s.accept("AS")) {
			SqlToken t = s.next();
			if (!t.isIdentifier() && t.type != Token.Type.STRING) {
				throw s.error("Expected an alias after AS but found " + t + " at position " + t.position + ".");
			}
			return t.text;
		}
		SqlToken t = s.peek();
		// Without AS, a quoted name or a non-reserved word is the alias: in "SELECT a b FROM t", b
		// is the alias, while FROM, being reserved, ends the item.
		return t.type == Token.Type.QUOTED || (t.type == Token.Type.WORD && !isReserved(t.text)) ? s.next().text : null;
	}

	private static WhereClause where(SqlTokenizer s, ParserContext c) throws DataProviderException {
		// The first token is kept so that an error can point at where the condition began.
		SqlToken at = s.peek();
		return condition(or(s, c), at, s);
	}

	private static WhereClause condition(Expression e, SqlToken at, SqlTokenizer s) throws DataProviderException {
		// Only an expression that is a WhereClause counts as a condition; a bare column or number,
		// as in "WHERE 1", is refused.
		if (e instanceof WhereClause) {
			return (WhereClause) e;
		}
		throw s.error("Expected a condition at position " + at.position + " but found " + e + ".");
	}

	private static Expression or(SqlTokenizer s, ParserContext c) throws DataProviderException {
		return logical(s, c, true);
	}

	/** An OR of ANDs (or, with or false, an AND of NOTs). */
	private static Expression logical(SqlTokenizer s, ParserContext c, boolean or) throws DataProviderException {
		SqlToken at = s.peek();
		Expression left = or ? logical(s, c, false) : not(s, c);
		while (s.accept(or ? "OR" : "AND")) {
			SqlToken at2 = s.peek();
			Expression right = or ? logical(s, c, false) : not(s, c);
			left = new CompoundCondition(condition(left, at, s), or ? LogicalOperator.Or : LogicalOperator.And, condition(right, at2, s));
		}
		return left;
	}

	private static Expression not(SqlTokenizer s, ParserContext c) throws DataProviderException {
		if (s.accept("NOT")) {
			// NOT EXISTS goes straight to exists with the negation flag; any other NOT wraps the
			// next NOT-level condition, so NOT NOT x nests twice.
			if (s.peek().is("EXISTS")) {
				return exists(s, c, true);
			}
			SqlToken at = s.peek();
			return new CompoundCondition(condition(not(s, c), at, s), LogicalOperator.Not, null);
		}
		if (s.peek().is("EXISTS")) {
			return exists(s, c, false);
		}
		Expression left = arithmetic(s, c, 0);
		SqlToken t = s.peek();
		// A symbol token that ofSymbol maps to a comparison operator makes a comparison, with the
		// next arithmetic expression as its right side.
		FilterOperator op = t.type == Token.Type.SYMBOL ? FilterOperator.ofSymbol(t.text) : null;
		if (op != null) {
			s.next();
			return new Comparison(left, op, arithmetic(s, c, 0));
		}
		// NOT is consumed here only when IN or LIKE follows it; otherwise it is left in the
		// stream.
		boolean not = t.is("NOT") && (s.peek(1).is("IN") || s.peek(1).is("LIKE"));
		if (not) {
			s.next();
		}
		if (s.accept("IN")) {
			// IN followed by a parenthesized SELECT becomes a subquery comparison that carries the
			// NOT flag; otherwise a list of expressions is read.
			if (s.peek().is("(") && s.peek(1).is("SELECT")) {
				return new SubqueryComparison(left, parseSelect(s, c), not, FilterOperator.IN);
			}
			s.expect("(");
			List<Expression> items = new ArrayList<Expression>();
			do {
				items.add(arithmetic(s, c, 0));
			} while (s.accept(","));
			s.expect(")");
			return new Comparison(left, not ? FilterOperator.NOT_IN : FilterOperator.IN, new ValueList(items));
		}
		if (s.accept("LIKE")) {
			return new Comparison(left, not ? FilterOperator.NOT_LIKE : FilterOperator.LIKE, arithmetic(s, c, 0));
		}
		if (s.accept("IS")) {
			boolean isNot = s.accept("NOT");
			s.expect("NULL");
			return new Comparison(left, isNot ? FilterOperator.IS_NOT_NULL : FilterOperator.IS_NULL, null);
		}
		return left;
	}

	private static Expression exists(SqlTokenizer s, ParserContext c, boolean negated) throws DataProviderException {
		s.expect("EXISTS");
		QueryOptions q = parseSelect(s, c);
		return new SubqueryComparison(new SubqueryReference(q), q, negated, FilterOperator.EXISTS);
	}

	/** Level 0: + - || over level 1; level 1: * / % over unary operands. */
	private static Expression arithmetic(SqlTokenizer s, ParserContext c, int level) throws DataProviderException {
		Expression left = level == 0 ? arithmetic(s, c, 1) : unary(s, c);
		// After each operator is taken, i is set to -1 so the scan restarts; this lets operators
		// of the same level chain and fold to the left, so 1 - 2 + 3 reads as (1 - 2) + 3.
		for (int i = 0; i < SYMBOLS[level].length; i++) {
			if (s.accept(SYMBOLS[level][i])) {
				left = new BinaryExpression(OPERATORS[level][i], left, level == 0 ? arithmetic(s, c, 1) : unary(s, c));
				i = -1;
			}
		}
		return left;
	}

	private static Expression unary(SqlTokenizer s, ParserContext c) throws DataProviderException {
		if (s.accept("+")) {
			return unary(s, c);
		}
		if (!s.accept("-")) {
			return primary(s, c);
		}
		Expression e = unary(s, c);
		// Minus applied to a numeric literal that is not a parameter is folded into a negated Long
		// or BigDecimal literal. Here -5 becomes the literal -5, while -x becomes 0 - x.
		if (e instanceof Literal && !((Literal) e).isParameter() && ((Literal) e).getValue().getType() == ValueType.NUMBER) {
			Object v = ((Literal) e).getValue().getValue();
			return new Literal(new SqlValue(ValueType.NUMBER, v instanceof Long ? (Object) (-(Long) v) : ((BigDecimal) v).negate()));
		}
		return new BinaryExpression(ArithmeticOperator.MINUS, new Literal(new SqlValue(ValueType.NUMBER, 0L)), e);
	}

	private static Expression primary(SqlTokenizer s, ParserContext c) throws DataProviderException {
		SqlToken t = s.peek();
		switch (t.type) {
			case NUMBER:
				s.next();
				return new Literal(new SqlValue(ValueType.NUMBER, number(t, s)));
			case STRING:
				s.next();
				return new Literal(new SqlValue(ValueType.STRING, t.text));
			case PARAMETER:
				s.next();
				// Only a bare ? draws the next index from the shared dialect; other parameter
				// tokens get index 0.
				return Literal.parameter(t.text, t.text.equals("?") ? c.nextParameterIndex() : 0);
			case SYMBOL:
				// A '(' before SELECT starts a scalar subquery; any other '(' groups a full
				// OR-level expression.
				if (t.is("(") && s.peek(1).is("SELECT")) {
					return new SubqueryReference(parseSelect(s, c));
				}
				if (s.accept("(")) {
					Expression e = or(s, c);
					s.expect(")");
					return e;
				}
				throw unexpected(s);
			case WORD:
				if (s.accept("NULL")) {
					return new Literal(SqlValue.nullValue());
				}
				if (t.is("TRUE") || t.is("FALSE")) {
					s.next();
					return new Literal(new SqlValue(ValueType.BOOLEAN, t.is("TRUE")));
				}
				if (t.is("CASE")) {
					return parseCase(s, c);
				}
				// Other reserved words cannot start a term, so "SELECT FROM t" fails here.
				if (isReserved(t.text)) {
					throw unexpected(s);
				}
				// A word directly followed by '(' is a function call; otherwise the word names a
				// column.
				return s.peek(1).is("(") ? function(s, c) : column(s);
			case QUOTED:
				return column(s);
			default:
				throw unexpected(s);
		}
	}

	private static Expression column(SqlTokenizer s) throws DataProviderException {
		SqlToken t = s.next();
		// A token followed by '.' is a table qualifier: t.a or t.* names a column of t.
		if (!s.accept(".")) {
			return new ColumnReference(t.text);
		}
		return new ColumnReference(null, s.accept("*") ? "*" : identifier(s, "column name"), t.text, null, null);
	}

	private static Expression function(SqlTokenizer s, ParserContext c) throws DataProviderException {
		SqlToken name = s.next();
		// The function must be known to FunctionBase.find; an empty argument list "()" is allowed.
		FunctionBase function = FunctionBase.find(name.text);
		if (function == null) {
			throw s.error("Unknown function '" + name.text + "' at position " + name.position + ".");
		}
		s.expect("(");
		List<Expression> args = new ArrayList<Expression>();
		if (!s.accept(")")) {
			do {
				args.add(or(s, c));
			} while (s.accept(","));
			s.expect(")");
		}
		return new Expressions.FunctionCall(function, args);
	}

	/** With an operand, each WHEN is operand = value. */
	private static Expression parseCase(SqlTokenizer s, ParserContext c) throws DataProviderException {
		s.expect("CASE");
		// When WHEN follows CASE directly, each WHEN holds a condition; otherwise an operand is
		// read and each WHEN value becomes operand = value.
		Expression operand = s.peek().is("WHEN") ? null : arithmetic(s, c, 0);
		List<Condition> whens = new ArrayList<Condition>();
		List<Expression> thens = new ArrayList<Expression>();
		do {
			s.expect("WHEN");
			SqlToken at = s.peek();
			whens.add(operand == null ? condition(or(s, c), at, s)
					: new Comparison(operand, FilterOperator.EQUAL, arithmetic(s, c, 0)));
			s.expect("THEN");
			thens.add(or(s, c));
		} while (s.peek().is("WHEN"));
		Expression otherwise = s.accept("ELSE") ? or(s, c) : null;
		s.expect("END");
		return new CaseExpression(whens, thens, otherwise);
	}

	private static int count(SqlTokenizer s) throws DataProviderException {
		SqlToken t = s.next();
		// Only unsigned digit strings pass, so "-1" or "2.5" after LIMIT is refused.
		if (t.type != Token.Type.NUMBER || !t.text.matches("\\d+")) {
			throw s.error("Expected a whole number but found " + t + " at position " + t.position + ".");
		}
		return Integer.parseInt(t.text);
	}

	private static Object number(SqlToken t, SqlTokenizer s) throws DataProviderException {
		try {
			// Digit-only text under 19 characters always fits a long and becomes a Long; decimals
			// and longer digit runs become BigDecimal, so 123 is a Long and 1.5 a BigDecimal.
			return t.text.matches("\\d+") && t.text.length() < 19 ? (Object) Long.parseLong(t.text) : new BigDecimal(t.text);
		} catch (NumberFormatException e) {
			throw s.error("Invalid number '" + t.text + "' at position " + t.position + ".");
		}
	}

	private static String identifier(SqlTokenizer s, String what) throws DataProviderException {
		SqlToken t = s.peek();
		// A token that is not an identifier, or an unquoted word that is reserved, is reported as
		// a missing 'what'.
		if (!t.isIdentifier() || (t.type == Token.Type.WORD && isReserved(t.text))) {
			throw s.expected(what);
		}
		return s.next().text;
	}

	private static DataProviderException unexpected(SqlTokenizer s) {
		SqlToken t = s.peek();
		// At the end of the input the message says so instead of naming a token.
		return s.error(t.isEnd() ? "Unexpected end of the statement." : "Unexpected " + t + " at position " + t.position + ".");
	}
}
