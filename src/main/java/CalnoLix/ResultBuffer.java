package CalnoLix;

/**
 * Collects result bytes in memory.
 */
class ResultBuffer extends ByteBuffer
{
    /**
     * @return a copy of the bytes collected since the last reset
     */
    public byte[] toBytes()
    {
        // Adds nothing to ByteBuffer except this public name for getBytes.
        return getBytes();
    }
}
