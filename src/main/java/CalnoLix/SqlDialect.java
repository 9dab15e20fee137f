package CalnoLix;

/**
 * The parser context under the name CreateSchemaStatement uses (see ParserContext); the parser
 * makes its contexts of this class.
 */
public class SqlDialect extends ParserContext {
}
