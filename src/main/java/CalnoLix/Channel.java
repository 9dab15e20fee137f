package CalnoLix;

/**
 * A destination for text produced by a filter. Channels form a tree: each one may have a parent,
 * whose format tells how much detail is kept.
 */
interface Channel
{
    /**
     * @return the channel above this one, or null
     */
    Channel getParent();

    /**
     * @return the output format of this channel; format 3 keeps processed text in the logs
     */
    int getFormat();

    /**
     * Writes text to one of the channel's outputs.
     * @param   index  the output, 0 for data
     * @param   text   the text to write
     */
    void write(int index, String text);
}
