package CalnoLix;

/**
 * Parsing uses a default parser and an alternative one, both with the same precision and scale;
 * formatting always goes through the single formatter.
 */
class DualConverter
{
    /**
     * Creates a converter that parses text with one of two parsers and formats
     * the parsed value with a formatter.
     * 
     * @param   formatter  used to format values into text
     * @param   altParser  alternative parser
     * @param   parser     the default parser
     * @param   precision  the precision passed to the parsers
     * @param   scale      the scale passed to the parsers
     */
    public DualConverter(Converter formatter, Converter altParser, 
                         Converter parser, int precision, int scale)
    {
        this.formatter = formatter;
        this.altParser = altParser;
        this.parser = parser;
        this.precision = precision;
        this.scale = scale;
    }
    
    /**
     * Formats one value to a string.
     */
    public String format(Object value)
    {
        return formatter.format(value);
    }

    /**
     * Parses one string to a value, using the default parser.
     */
    public Object parse(String text) throws DataProviderException
    {
        return parser.parse(text, precision, scale);
    }

    public String reformat(String text) throws DataProviderException
    {
        return format(parse(text));
    }
    
    public Object parseAlt(String text) throws DataProviderException
    {
        return altParser.parse(text, precision, scale);
    }

    /**
     * Text written in the alternative format is parsed with altParser and re-emitted in the
     * formatter's format.
     */
    public String reformatAlt(String oldFormatted) throws DataProviderException
    {
        return format(parseAlt(oldFormatted));
    }
    
    private final Converter formatter;
    private final Converter altParser;
    private final Converter parser;
    private final int precision;
    private final int scale;
}
