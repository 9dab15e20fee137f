package CalnoLix;

/**
 * Text collected piece by piece.
 */
class TextLog
{
    private final StringBuilder text = new StringBuilder();

    /**
     * Removes all text.
     */
    public void clear()
    {
        // Setting the length to zero keeps the builder's capacity for the next text.
        text.setLength(0);
    }

    /**
     * Adds the text at the end.
     */
    public void append(String value)
    {
        text.append(value);
    }

    /**
     * @return the text collected so far
     */
    public String getText()
    {
        // Each call builds a new String.
        return text.toString();
    }
}
