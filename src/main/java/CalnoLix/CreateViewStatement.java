/*
 * Parses a CREATE VIEW statement whose tokenizer is positioned at the optional LOCAL or DERIVED
 * keyword before VIEW. It reads the view's table reference and name, an optional parenthesized
 * column list and the SELECT after AS, keeping them in fields exposed by getters. clone builds an
 * unparsed instance and fills it through copyFrom.
 */
package CalnoLix;

public class CreateViewStatement extends SqlStatement {
    private NodeList<NamedReference> columns = null;
    private boolean local;
    private boolean derived;
    private QueryOptions select = null;

    /**
     * Used only by clone, which fills the fields through copyFrom instead of parsing.
     */
    private CreateViewStatement(ParserContext context) {
        super(context);
    }

    /**
     * parse create view statement
     *
     * @param s       parser
     * @param context context
     */
    public CreateViewStatement(SqlTokenizer s, ParserContext context) throws Exception {
        super(context);
        this.parseView(s);
    }

    private void parseView(SqlTokenizer s) throws Exception {
        SqlToken token = s.peek();
        // At most one of LOCAL and DERIVED is accepted; any other token is left in place for the
        // VIEW check.
        if (token.is("LOCAL")) {
            this.local = true;
            s.next();
        } else if (token.is("DERIVED")) {
            this.derived = true;
            s.next();
        }
        s.expect("VIEW");
        tableRef = SqlParser.parseTableIdentifier(s, context);
        tableName = tableRef.getName();

        token = s.peek();
        // The column list is only parsed when an opening parenthesis follows the name, and it must
        // be closed before AS.
        if (token.equals(SqlToken.LPAREN)) {
            s.next();
            this.columns = SqlParser.parseColumnList(s, this);
            s.expect(SqlToken.RPAREN.text);
        }
        s.expect("AS");
        this.select = SqlParser.parseSelect(s, context);
    }

    @Override
    public void write(SqlWriter writer) throws Exception {
    }

    @Override
    public Object clone() {
        CreateViewStatement copy = new CreateViewStatement(context);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(SqlStatement source) {
        super.copyFrom(source);

        CreateViewStatement rhs = (CreateViewStatement) source;

        // The copy shares the same column list and select object as the source rather than cloning
        // them, so edits to either show in both.
        this.columns = rhs.getColumns();
        this.local = rhs.isLocal();
        this.derived = rhs.isDerived();
        this.select = rhs.getSelect();
    }

    @Override
    public NodeList<NamedReference> getColumns() {
        return columns;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isDerived() {
        return derived;
    }

    public QueryOptions getSelect() {
        return select;
    }


}
