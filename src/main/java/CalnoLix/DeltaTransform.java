package CalnoLix;

import java.util.Arrays;

/**
 * The Delta filter: each byte is stored as its difference to the byte distance places before it,
 * counting bytes before the stream start as 0. The distance is the property byte plus 1.
 */
class DeltaTransform implements StreamTransform
{
    private int distance = 1;
    // the last 256 original bytes, at their position modulo 256
    private final byte[] history = new byte[256];
    private int pos;

    @Override
    public void init(byte[] header)
    {
        distance = header.length > 0 ? (header[0] & 0xFF) + 1 : 1;
    }

    @Override
    public void reset()
    {
        Arrays.fill(history, (byte) 0);
        pos = 0;
    }

    @Override
    public int transform(byte[] buffer, int size, boolean encoding)
    {
        for (int i = 0; i < size; i++, pos++)
        {
            // The & 0xFF wraps the index into the 256-byte history. While pos is below distance it
            // lands on slots still 0, which supplies the 0 for bytes before the stream start. At
            // distance 256 it reads the slot about to be overwritten.
            byte before = history[(pos - distance) & 0xFF];
            // When decoding, the delta is added back, and the byte cast wraps modulo 256.
            byte original = encoding ? buffer[i] : (byte) (buffer[i] + before);
            buffer[i] = encoding ? (byte) (original - before) : original;
            // The original byte is stored in both directions, never the delta.
            history[pos & 0xFF] = original;
        }
        return size;
    }
}
