package CalnoLix;

import java.io.ByteArrayOutputStream;

/**
 * Collects result bytes in memory.
 */
class ResultBuffer extends ByteArrayOutputStream
{
    /**
     * Adds the bytes at the end.
     */
    public void append(byte[] data)
    {
        writeBytes(data);
    }

    /**
     * @return a copy of the bytes collected since the last reset
     */
    public byte[] toBytes()
    {
        return toByteArray();
    }
}
