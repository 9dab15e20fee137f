package CalnoLix;

import java.io.ByteArrayOutputStream;

/**
 * A growing buffer of bytes.
 */
class ByteBuffer extends ByteArrayOutputStream
{
    /**
     * Removes all bytes.
     */
    public void clear()
    {
        // Keeps the allocated array, so the buffer does not shrink.
        reset();
    }

    /**
     * Adds all bytes of the array at the end.
     */
    public void append(byte[] data)
    {
        writeBytes(data);
    }

    /**
     * Adds the first count bytes of the array at the end.
     */
    public void append(byte[] data, int count)
    {
        write(data, 0, count);
    }

    /**
     * Adds the first count bytes of the array at the end, as append does.
     */
    public void write(byte[] data, int count)
    {
        // Another name for append with no behaviour of its own.
        append(data, count);
    }

    /**
     * @return a copy of the bytes held
     */
    public byte[] getBytes()
    {
        // Returns a new array on each call; changing it does not change the buffer.
        return toByteArray();
    }
}
