package CalnoLix;

import java.io.ByteArrayOutputStream;

/**
 * Writes values into a growing byte array.
 */
class ByteWriter extends ByteArrayOutputStream {
    /**
     * Writes the value as four bytes, most significant first.
     */
    public void writeInt(int value) {
        // write keeps only the low eight bits, so each shift picks one byte.
        write(value >>> 24);
        write(value >>> 16);
        write(value >>> 8);
        write(value);
    }
}
