package CalnoLix;

import java.io.ByteArrayOutputStream;

/**
 * Encodes one value as a DER tag-length-value triple.
 */
class DerWriter
{
    /**
     * @param   parent  the channel the writer works for, or null
     * @param   params  the parameters of the caller; the encoding needs nothing from either, since
     *                  the tag and the value are given through the setters
     */
    public DerWriter(Channel parent, Object params)
    {
    }

    /**
     * Sets the value bytes.
     */
    public void setValue(byte[] value)
    {
        this.value = value;
    }

    /**
     * Sets the tag number, 0 to 30 (a one-byte identifier).
     */
    public void setTag(int tag)
    {
        if (tag < 0 || tag > 30)
            throw new IllegalArgumentException("Tag must be between 0 and 30: " + tag);
        this.tag = tag;
    }

    /**
     * Builds the encoding: the tag byte, the length in short form below 128 and in long form
     * (0x80 plus the count of length bytes, then the length big-endian) from 128 on, then the value.
     */
    public void finish()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = value.length;
        if (length < 128)
        {
            out.write(length);
        }
        else
        {
            int count = 0;
            for (int rest = length; rest > 0; rest >>>= 8)
                count++;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--)
                out.write(length >>> (i * 8));
        }
        out.writeBytes(value);
        encoded = out.toByteArray();
    }

    /**
     * @return the encoding built by finish(), or an empty array before it
     */
    public byte[] toBytes()
    {
        return encoded;
    }

    private int tag;
    private byte[] value = EmptyBytes.EMPTY;
    private byte[] encoded = EmptyBytes.EMPTY;
}
