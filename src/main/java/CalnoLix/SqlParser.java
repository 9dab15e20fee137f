package CalnoLix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Parses SQL text into statements: SELECT, INSERT, UPDATE, DELETE (DeleteStatement), CREATE
 * [LOCAL|DERIVED] VIEW (CreateViewStatement) and CREATE SCHEMA (CreateSchemaStatement). Errors name
 * the token where the text went wrong and its position.
 */
public final class SqlParser {
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "ORDER", "BY",
        "LIMIT", "OFFSET", "GROUP", "HAVING", "UNION", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "AND",
        "OR", "NOT", "AS", "IN", "LIKE", "IS", "NULL", "EXISTS", "CASE", "WHEN", "THEN", "ELSE", "END", "ASC", "DESC",
        "VALUES", "SET", "INTO", "INSERT", "UPDATE", "DELETE", "CREATE", "TRUE", "FALSE", "DISTINCT"));

    private SqlParser() {
    }

    /** Whether the word is a keyword, which a plain identifier cannot be. */
    public static boolean isReserved(String word) {
        return RESERVED.contains(word.toUpperCase());
    }

    /** Parses text holding one or several statements separated by ';'. */
    public static List<SqlStatement> parse(String sql) throws DataProviderException {
        List<SqlStatement> statements = new ArrayList<SqlStatement>();
        for (SqlTokenizer s : new SqlTokenizer(sql).split(";")) {
            statements.add(parseStatement(s));
        }
        if (statements.isEmpty()) {
            throw new DataProviderException("SQL", "The command text holds no statement.");
        }
        return statements;
    }

    /** Parses text holding one statement. */
    public static SqlStatement parseStatement(String sql) throws DataProviderException {
        List<SqlStatement> statements = parse(sql);
        if (statements.size() != 1) {
            throw new DataProviderException("SQL", "Expected one statement but found " + statements.size() + ".");
        }
        return statements.get(0);
    }

    static SqlStatement parseStatement(SqlTokenizer s) throws DataProviderException {
        try {
            SqlDialect context = new SqlDialect();
            SqlToken t = s.peek();
            SqlStatement statement;
            if (t.is("SELECT") || t.is("(")) {
                statement = new SqlStatement(parseSelect(s, context));
                statement.context = context;
            } else if (t.is("INSERT")) {
                statement = parseInsert(s, context);
            } else if (t.is("UPDATE")) {
                statement = parseUpdate(s, context);
            } else if (t.is("DELETE")) {
                statement = new DeleteStatement(s, context);
            } else if (t.is("CREATE") && s.peek(1).is("SCHEMA")) {
                statement = new CreateSchemaStatement(s, context);
            } else if (t.is("CREATE")) {
                s.next();
                statement = new CreateViewStatement(s, context);
            } else {
                throw s.error("Unexpected " + t + " at position " + t.position
                        + ": a statement starts with SELECT, INSERT, UPDATE, DELETE or CREATE.");
            }
            parseRemainder(statement, s);
            return statement;
        } catch (DataProviderException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /** Fails unless the statement has ended. */
    public static void parseRemainder(SqlStatement statement, SqlTokenizer s) throws DataProviderException {
        if (!s.peek().isEnd()) {
            throw unexpected(s);
        }
    }

    /** Parses a SELECT, optionally in parentheses. */
    public static QueryOptions parseSelect(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.accept("(")) {
            QueryOptions q = parseSelect(s, context);
            s.expect(")");
            return q;
        }
        s.expect("SELECT");
        ReferenceList<NamedReference> items = new ReferenceList<NamedReference>();
        do {
            items.add(parseSelectItem(s, context));
        } while (s.accept(","));
        TableSpec from = null;
        if (s.accept("FROM")) {
            from = parseTable(s, context);
            if (from.getName().isEmpty()) {
                throw s.error("Expected table name but statement ended prematurely.");
            }
            parseJoinClause(s, null);
        }
        Query.Builder b = Query.builder(items, from, null);
        if (s.accept("WHERE")) {
            b.where(parseWhere(s, context));
        }
        if (s.accept("ORDER")) {
            s.expect("BY");
            List<OrderByItem> order = new ArrayList<OrderByItem>();
            do {
                Expression e = parseAdditive(s, context);
                SortOrder direction = s.accept("DESC") ? SortOrder.Desc : SortOrder.Asc;
                if (direction == SortOrder.Asc) {
                    s.accept("ASC");
                }
                order.add(new OrderByItem(e, direction));
            } while (s.accept(","));
            b.orderBy(order);
        }
        if (s.accept("LIMIT")) {
            b.limit(parseCount(s));
        }
        if (s.accept("OFFSET")) {
            b.offset(parseCount(s));
        }
        return (QueryOptions) b.build();
    }

    /** Parses WHERE and its condition when the statement goes on with WHERE; null otherwise. */
    public static Expression parseCondition(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
        return s.accept("WHERE") ? parseWhere(s, statement.context) : null;
    }

    /** Parses a table name with an optional alias; at the end of the statement the spec has an empty name. */
    public static TableSpec parseTable(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.peek().isEnd()) {
            return new TableSpec(null, null);
        }
        return new TableSpec(parseTableIdentifier(s, context), parseAlias(s));
    }

    /** Parses [catalog.][schema.]name. */
    public static TableName parseTableIdentifier(SqlTokenizer s, ParserContext context) throws DataProviderException {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(identifier(s, "table name"));
        } while (s.accept(".") && parts.size() < 3);
        int n = parts.size();
        return TableName.builder(n == 3 ? parts.get(0) : null, n >= 2 ? parts.get(n - 2) : null, parts.get(n - 1)).build();
    }

    /** Parses column names separated by commas. */
    public static ReferenceList<NamedReference> parseColumnList(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
        ReferenceList<NamedReference> columns = new ReferenceList<NamedReference>();
        do {
            columns.add(new ColumnReference(identifier(s, "column name")));
        } while (s.accept(","));
        return columns;
    }

    /** A statement reads one table: a join after it is an error; none gives null. */
    public static JoinClause parseJoinClause(SqlTokenizer s, SqlStatement statement) throws DataProviderException {
        SqlToken t = s.peek();
        for (String word : new String[] {"JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", ","}) {
            if (t.is(word)) {
                throw s.error("Joins are not supported: a statement reads one table (found " + t + " at position " + t.position + ").");
            }
        }
        return null;
    }

    private static SqlStatement parseInsert(SqlTokenizer s, ParserContext context) throws DataProviderException {
        s.expect("INSERT");
        s.expect("INTO");
        TableName table = parseTableIdentifier(s, context);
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
                    row.add(parseOr(s, context));
                } while (s.accept(","));
                s.expect(")");
                rows.add(row);
            } while (s.accept(","));
            Query next = null;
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
            select = (SelectClause) parseSelect(s, context);
        } else {
            throw s.error(s.peek().isEnd() ? "Expected VALUES or SELECT but statement ended prematurely."
                    : "Expected VALUES or SELECT but found " + s.peek() + " at position " + s.peek().position + ".");
        }
        return SqlStatement.insert(context, table, new InsertClause(columns, select));
    }

    private static SqlStatement parseUpdate(SqlTokenizer s, ParserContext context) throws DataProviderException {
        s.expect("UPDATE");
        TableName table = parseTableIdentifier(s, context);
        s.expect("SET");
        List<Comparison> assignments = new ArrayList<Comparison>();
        do {
            ColumnReference column = new ColumnReference(identifier(s, "column name"));
            s.expect("=");
            assignments.add(new Comparison(column, FilterOperator.NONE, parseOr(s, context)));
        } while (s.accept(","));
        return SqlStatement.update(context, table, assignments, s.accept("WHERE") ? parseWhere(s, context) : null);
    }

    private static NamedReference parseSelectItem(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.accept("*")) {
            return new ColumnReference("*");
        }
        Expression e = parseOr(s, context);
        String alias = parseAlias(s);
        if (e instanceof ColumnReference && !(e instanceof SubqueryReference)) {
            ColumnReference c = (ColumnReference) e;
            return alias == null ? c : new ColumnReference(null, c.getName(), c.getTableName(), alias, null);
        }
        return new ColumnReference(e, alias);
    }

    private static String parseAlias(SqlTokenizer s) throws DataProviderException {
        if (s.accept("AS")) {
            SqlToken t = s.next();
            if (!t.isIdentifier() && t.type != Token.Type.STRING) {
                throw s.error("Expected an alias after AS but found " + t + " at position " + t.position + ".");
            }
            return t.text;
        }
        SqlToken t = s.peek();
        return t.type == Token.Type.QUOTED || (t.type == Token.Type.WORD && !isReserved(t.text)) ? s.next().text : null;
    }

    private static WhereClause parseWhere(SqlTokenizer s, ParserContext context) throws DataProviderException {
        SqlToken at = s.peek();
        return condition(parseOr(s, context), at, s);
    }

    private static WhereClause condition(Expression e, SqlToken at, SqlTokenizer s) throws DataProviderException {
        if (e instanceof WhereClause) {
            return (WhereClause) e;
        }
        throw s.error("Expected a condition at position " + at.position + " but found " + e + ".");
    }

    private static Expression parseOr(SqlTokenizer s, ParserContext context) throws DataProviderException {
        SqlToken at = s.peek();
        Expression left = parseAnd(s, context);
        while (s.accept("OR")) {
            SqlToken at2 = s.peek();
            Expression right = parseAnd(s, context);
            left = new CompoundCondition(condition(left, at, s), LogicalOperator.Or, condition(right, at2, s));
        }
        return left;
    }

    private static Expression parseAnd(SqlTokenizer s, ParserContext context) throws DataProviderException {
        SqlToken at = s.peek();
        Expression left = parseNot(s, context);
        while (s.accept("AND")) {
            SqlToken at2 = s.peek();
            Expression right = parseNot(s, context);
            left = new CompoundCondition(condition(left, at, s), LogicalOperator.And, condition(right, at2, s));
        }
        return left;
    }

    private static Expression parseNot(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.accept("NOT")) {
            if (s.peek().is("EXISTS")) {
                return parseExists(s, context, true);
            }
            SqlToken at = s.peek();
            return new CompoundCondition(condition(parseNot(s, context), at, s), LogicalOperator.Not, null);
        }
        return parsePredicate(s, context);
    }

    private static Expression parseExists(SqlTokenizer s, ParserContext context, boolean negated) throws DataProviderException {
        s.expect("EXISTS");
        QueryOptions q = parseSelect(s, context);
        return new LiteralExpression(new SubqueryReference(q), q, negated, FilterOperator.EXISTS);
    }

    private static Expression parsePredicate(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.peek().is("EXISTS")) {
            return parseExists(s, context, false);
        }
        Expression left = parseAdditive(s, context);
        SqlToken t = s.peek();
        FilterOperator op = t.type == Token.Type.SYMBOL ? FilterOperator.ofSymbol(t.text) : null;
        if (op != null) {
            s.next();
            return new Comparison(left, op, parseAdditive(s, context));
        }
        boolean not = t.is("NOT") && (s.peek(1).is("IN") || s.peek(1).is("LIKE"));
        if (not) {
            s.next();
        }
        if (s.accept("IN")) {
            if (s.peek().is("(") && s.peek(1).is("SELECT")) {
                QueryOptions q = parseSelect(s, context);
                return new LiteralExpression(left, q, not, FilterOperator.IN);
            }
            s.expect("(");
            List<Expression> items = new ArrayList<Expression>();
            do {
                items.add(parseAdditive(s, context));
            } while (s.accept(","));
            s.expect(")");
            return new Comparison(left, not ? FilterOperator.NOT_IN : FilterOperator.IN, new ValueList(items));
        }
        if (s.accept("LIKE")) {
            return new Comparison(left, not ? FilterOperator.NOT_LIKE : FilterOperator.LIKE, parseAdditive(s, context));
        }
        if (s.accept("IS")) {
            boolean isNot = s.accept("NOT");
            s.expect("NULL");
            return new Comparison(left, isNot ? FilterOperator.IS_NOT_NULL : FilterOperator.IS_NULL, null);
        }
        return left;
    }

    private static Expression parseAdditive(SqlTokenizer s, ParserContext context) throws DataProviderException {
        Expression left = parseMultiplicative(s, context);
        while (true) {
            ArithmeticOperator op = s.accept("+") ? ArithmeticOperator.PLUS : s.accept("-") ? ArithmeticOperator.MINUS
                    : s.accept("||") ? ArithmeticOperator.CONCAT : null;
            if (op == null) {
                return left;
            }
            left = new BinaryExpression(op, left, parseMultiplicative(s, context));
        }
    }

    private static Expression parseMultiplicative(SqlTokenizer s, ParserContext context) throws DataProviderException {
        Expression left = parseUnary(s, context);
        while (true) {
            ArithmeticOperator op = s.accept("*") ? ArithmeticOperator.MULTIPLY : s.accept("/") ? ArithmeticOperator.DIVIDE
                    : s.accept("%") ? ArithmeticOperator.MODULUS : null;
            if (op == null) {
                return left;
            }
            left = new BinaryExpression(op, left, parseUnary(s, context));
        }
    }

    private static Expression parseUnary(SqlTokenizer s, ParserContext context) throws DataProviderException {
        if (s.accept("+")) {
            return parseUnary(s, context);
        }
        if (!s.accept("-")) {
            return parsePrimary(s, context);
        }
        Expression e = parseUnary(s, context);
        if (e instanceof Literal && !((Literal) e).isParameter() && ((Literal) e).getValue().getType() == ValueType.NUMBER) {
            Object v = ((Literal) e).getValue().getValue();
            return new Literal(new SqlValue(ValueType.NUMBER, v instanceof Long ? (Object) (-(Long) v) : ((BigDecimal) v).negate()));
        }
        return new BinaryExpression(ArithmeticOperator.MINUS, new Literal(new SqlValue(ValueType.NUMBER, 0L)), e);
    }

    private static Expression parsePrimary(SqlTokenizer s, ParserContext context) throws DataProviderException {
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
                return Literal.parameter(t.text, t.text.equals("?") ? context.nextParameterIndex() : 0);
            case SYMBOL:
                if (t.is("(") && s.peek(1).is("SELECT")) {
                    return new SubqueryReference(parseSelect(s, context));
                }
                if (s.accept("(")) {
                    Expression e = parseOr(s, context);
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
                    return parseCase(s, context);
                }
                if (isReserved(t.text)) {
                    throw unexpected(s);
                }
                return s.peek(1).is("(") ? parseFunction(s, context) : parseColumn(s);
            case QUOTED:
                return parseColumn(s);
            default:
                throw unexpected(s);
        }
    }

    /** A column, or table.column, or table.*. */
    private static Expression parseColumn(SqlTokenizer s) throws DataProviderException {
        SqlToken t = s.next();
        if (!s.accept(".")) {
            return new ColumnReference(t.text);
        }
        return new ColumnReference(null, s.accept("*") ? "*" : identifier(s, "column name"), t.text, null, null);
    }

    private static Expression parseFunction(SqlTokenizer s, ParserContext context) throws DataProviderException {
        SqlToken name = s.next();
        FunctionBase function = FunctionBase.find(name.text);
        if (function == null) {
            throw s.error("Unknown function '" + name.text + "' at position " + name.position + ".");
        }
        s.expect("(");
        List<Expression> args = new ArrayList<Expression>();
        if (!s.accept(")")) {
            do {
                args.add(parseOr(s, context));
            } while (s.accept(","));
            s.expect(")");
        }
        return new Expressions.FunctionCall(function, args);
    }

    private static Expression parseCase(SqlTokenizer s, ParserContext context) throws DataProviderException {
        s.expect("CASE");
        Expression operand = s.peek().is("WHEN") ? null : parseAdditive(s, context);
        List<Condition> whens = new ArrayList<Condition>();
        List<Expression> thens = new ArrayList<Expression>();
        do {
            s.expect("WHEN");
            SqlToken at = s.peek();
            whens.add(operand == null ? condition(parseOr(s, context), at, s)
                    : new Comparison(operand, FilterOperator.EQUAL, parseAdditive(s, context)));
            s.expect("THEN");
            thens.add(parseOr(s, context));
        } while (s.peek().is("WHEN"));
        Expression otherwise = s.accept("ELSE") ? parseOr(s, context) : null;
        s.expect("END");
        return new CaseExpression(whens, thens, otherwise);
    }

    private static int parseCount(SqlTokenizer s) throws DataProviderException {
        SqlToken t = s.next();
        if (t.type != Token.Type.NUMBER || !t.text.matches("\\d+")) {
            throw s.error("Expected a whole number but found " + t + " at position " + t.position + ".");
        }
        return Integer.parseInt(t.text);
    }

    private static Object number(SqlToken t, SqlTokenizer s) throws DataProviderException {
        try {
            if (t.text.matches("\\d+") && t.text.length() < 19) {
                return Long.parseLong(t.text);
            }
            return new BigDecimal(t.text);
        } catch (NumberFormatException e) {
            throw s.error("Invalid number '" + t.text + "' at position " + t.position + ".");
        }
    }

    private static String identifier(SqlTokenizer s, String what) throws DataProviderException {
        SqlToken t = s.peek();
        if (!t.isIdentifier() || (t.type == Token.Type.WORD && isReserved(t.text))) {
            throw s.error(t.isEnd() ? "Expected " + what + " but statement ended prematurely."
                    : "Expected " + what + " but found " + t + " at position " + t.position + ".");
        }
        return s.next().text;
    }

    private static DataProviderException unexpected(SqlTokenizer s) {
        SqlToken t = s.peek();
        return s.error(t.isEnd() ? "Unexpected end of the statement." : "Unexpected " + t + " at position " + t.position + ".");
    }
}
