package CalnoLix;

/** The parser context under the name CreateSchemaStatement uses. */
public class SqlDialect extends ParserContext {
}
