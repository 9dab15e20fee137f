package CalnoLix;

/**
 * An in-place filter over a buffer that is fed in rounds. Bytes it cannot finish yet stay at the
 * end of the buffer and come back at the start of the next round.
 */
interface StreamTransform
{
    /**
     * Takes the coder properties from the header bytes.
     */
    void init(byte[] header);

    /**
     * Returns to the state at the start of a stream.
     */
    void reset();

    /**
     * Transforms buffer[0, size) in place.
     *
     * @return the number of leading bytes that are done; 0 when nothing could be transformed.
     */
    int transform(byte[] buffer, int size, boolean encoding);
}
