/*
 * A known-answer check of IdeaCipher: a 16-byte key is expanded into 52 subkeys, one 8-byte block
 * is encrypted in place, and the derived decryption subkeys run through the same cipherBlock
 * restore it.
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class IdeaCipherTest
{
    @Test
    void encryptsAndDecryptsTheTestVector()
    {
        HexFormat hex = HexFormat.of();
        byte[] key = hex.parseHex("00010002000300040005000600070008");
        byte[] block = hex.parseHex("0000000100020003");

        // IDEA needs 52 16-bit subkeys: six for each of eight rounds plus four for the output
        // step.
        short[] encryptKey = new short[52];
        IdeaCipher.expandKey(key, encryptKey);
        IdeaCipher.cipherBlock(block, encryptKey);
        assertArrayEquals(hex.parseHex("11FBED2B01986DE5"), block);

        short[] decryptKey = new short[52];
        IdeaCipher.deriveDecryptKey(key, decryptKey);
        IdeaCipher.cipherBlock(block, decryptKey);
        assertArrayEquals(hex.parseHex("0000000100020003"), block);
    }
}
