/*
 * Checks BinaryPayload.serialize byte for byte: each int field as four big-endian bytes, each byte
 * array after a four-byte length.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class BinaryPayloadTest {
    @Test
    void serializesFieldsInOrderWithLengthsBigEndian() {
        BinaryPayload payload = new BinaryPayload();
        payload.version = 1;
        payload.keyData = new byte[] { 9, 8 };
        // Four distinct bytes show the order: big-endian writes 01 02 03 04.
        payload.flags = 0x01020304;
        payload.extraData = new byte[] { 7 };
        // version, key length, key, flags, value length 0 (null), extra length, extra
        assertArrayEquals(HexFormat.of().parseHex("00000001" + "00000002" + "0908" + "01020304"
                + "00000000" + "00000001" + "07"), payload.serialize());
    }
}
