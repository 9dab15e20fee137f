package CalnoLix;

import java.util.ArrayList;
import java.util.List;

/**
 * A stage that reads its input channels and writes to its output sinks. The channel given at
 * construction is input 0 and carries the header id.
 */
abstract class StreamBase
{
    /**
     * The streams on one side of a stage, by index.
     */
    static class Streams<T>
    {
        private final List<T> items = new ArrayList<>();

        void add(T item)
        {
            items.add(item);
        }

        T stream(int index)
        {
            // List.get throws IndexOutOfBoundsException for an index that was never added.
            return items.get(index);
        }
    }

    protected final Streams<InputChannel> inputs = new Streams<>();
    protected final Streams<ByteSink> outputs = new Streams<>();

    protected StreamBase(InputChannel channel)
    {
        inputs.add(channel);
    }

    InputChannel getHeader()
    {
        // Input 0 is always the channel given to the constructor, so the header comes from it.
        // Inputs added later start at index 1.
        return inputs.stream(0);
    }

    /**
     * Sets the property bytes of the coder header.
     */
    public abstract void setHeader(byte[] header);

    /**
     * Reads all input, transforms it and writes it to the outputs.
     */
    public abstract void initialize() throws CryptoException;
}
