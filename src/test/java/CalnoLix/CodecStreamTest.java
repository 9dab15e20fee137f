/*
 * Round-trips bytes through CodecStream. run builds a stream in encode or decode mode over an
 * InputChannel with the given id, collects output in a ByteArrayOutputStream through a ByteSink,
 * sets the header, calls initialize and returns the bytes. Each test encodes, checks the encoded
 * form changed, decodes with the same id and header, and expects the input back.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CodecStreamTest {
    static byte[] run(boolean encode, long id, byte[] header, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodecStream stream = new CodecStream(encode, new InputChannel(id, new ByteArrayInputStream(data)));
        stream.outputs.add(new ByteSink() {
            public void write(byte[] b, int offset, int length) { out.write(b, offset, length); }
            public long position() { return out.size(); }
            // The sink only appends: seek throws, and position and size are both the count written
            // so far.
            public void seek(long position) { throw new UnsupportedOperationException(); }
            public OutputStream outputStream() { return out; }
            public long size() { return out.size(); }
        });
        stream.setHeader(header);
        stream.initialize();
        return out.toByteArray();
    }

    @Test
    void x86BranchConverterRoundTrips() throws Exception {
        // a CALL every 9 bytes with a small target; 200000 bytes span two buffer rounds
        byte[] data = new byte[200_000];
        for (int i = 0; i < data.length; i++) {
            // A position with i % 9 == 0 holds E8; the next two bytes hold the low byte of i and
            // the rest are 0, so each target's fourth byte is 00, a top byte the x86 converter
            // accepts.
            data[i] = (byte) (i % 9 == 0 ? 0xE8 : i % 9 < 3 ? i : 0);
        }
        byte[] encoded = run(true, 0x03030103L, new byte[0], data);
        assertFalse(Arrays.equals(data, encoded));
        assertArrayEquals(data, run(false, 0x03030103L, new byte[0], encoded));
    }

    @Test
    void deltaRoundTrips() throws Exception {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 3);
        }
        byte[] encoded = run(true, 3, new byte[] {0}, data);
        // Each byte rises by 3 over the one before, so the encoded byte at 500 is that difference,
        // 3.
        assertEquals(3, encoded[500]);
        assertArrayEquals(data, run(false, 3, new byte[] {0}, encoded));
    }
}
