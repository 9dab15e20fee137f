/*
 * Parses a CREATE SCHEMA statement from a tokenizer, recording the schema name and whether IF NOT
 * EXISTS was given. The parsed fields are exposed through getters and carried over by clone
 * through copyFrom, and execute does nothing.
 */
package CalnoLix;

public class CreateSchemaStatement extends SqlStatement {
  private boolean ifNotExists = false;
  private String schemaName = "";

  public CreateSchemaStatement(SqlDialect dialect)
    {
      super(dialect);
    }

    public CreateSchemaStatement(Tokenizer statement, SqlDialect dialect)
      throws Exception {
      super(dialect);
     Tokenizer tokens = statement;
      // Moves past the current token so that the SCHEMA keyword can be expected next.
      tokens.next();
      tokens.expect("SCHEMA");

      Token token = tokens.current();
      // IF must be followed by NOT EXISTS, and the token after them is the name.
      if (token.is("IF"))
      {
        tokens.next();
        tokens.expect("NOT");
        tokens.expect("EXISTS");
        this.ifNotExists = true;
        token = tokens.current();
      }
      if (token.isEnd()) {
        throw tokens.error(Messages.get("Expected schema name but statement ended prematurely."));
      }
      // Whatever token follows is taken as the name without further checks, and the tokenizer is
      // then advanced past it.
      this.schemaName = token.text;
      tokens.next();
    }

    public String getSchemaName() {
      return this.schemaName;
    }

    public boolean isIfNotExists() {
      return this.ifNotExists;
    }

    @Override
    public void execute(DatabaseSession connection)
      throws Exception
    {
    }

    @Override
    public Object clone()
    {
      // The dialect starts as null, and copyFrom then fills in the state that the base class
      // copies along with both parsed fields.
      CreateSchemaStatement copy = new CreateSchemaStatement(null);

      copy.copyFrom(this);
      return copy;
    }

    @Override
    protected void copyFrom(SqlStatement source) {
      super.copyFrom(source);
      CreateSchemaStatement other = (CreateSchemaStatement)source;
      this.ifNotExists = other.ifNotExists;
      this.schemaName = other.schemaName;
    }
}
