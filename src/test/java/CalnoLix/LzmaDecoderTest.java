/*
 * Decodes the sample.lzma resource with LzmaDecoder and checks the bytes against sampleText, then
 * flips one byte of the compressed data and expects decode to return false. The decode helper
 * parses the .lzma header by hand: five property bytes go to setDecoderProperties, and the next
 * eight bytes give the uncompressed size.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class LzmaDecoderTest {
    // sample.lzma is this text packed by `xz --format=lzma`
    static byte[] sampleText() {
        // Row i uses words[i % 5], so row 7 holds "lorem ipsum dolor sit amet"; 40 rows give
        // enough repeats for the compressor to find matches.
        String[] words = {"alpha beta gamma delta", "the quick brown fox jumps over the lazy dog",
            "lorem ipsum dolor sit amet", "pack my box with five dozen liquor jugs",
            "sphinx of black quartz, judge my vow"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("row ").append(i).append(": ").append(words[i % 5]).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    static boolean decode(byte[] file, ByteArrayOutputStream out) throws Exception {
        LzmaDecoder decoder = new LzmaDecoder();
        assertTrue(decoder.setDecoderProperties(Arrays.copyOf(file, 5)));
        long size = 0;
        // The size is little-endian: byte i is shifted by 8*i, and the mask stops a negative byte
        // from sign-extending. For example, bytes 2C 01 then six zeros give 300.
        for (int i = 0; i < 8; i++) {
            size |= (file[5 + i] & 0xFFL) << (8 * i);
        }
        // Compressed data starts at offset 13, after the 5 property bytes and the 8 size bytes.
        return decoder.decode(new ByteArrayInputStream(file, 13, file.length - 13), out, size);
    }

    @Test
    void decodesXzOutputAndRejectsCorruptData() throws Exception {
        byte[] file;
        try (InputStream in = getClass().getResourceAsStream("sample.lzma")) {
            file = in.readAllBytes();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(decode(file, out));
        assertArrayEquals(sampleText(), out.toByteArray());

        // Offset 63 lies inside the compressed data, so the header still parses; XOR with 0x55
        // flips four bits of that byte.
        file[13 + 50] ^= 0x55;
        assertFalse(decode(file, new ByteArrayOutputStream()));
    }
}
