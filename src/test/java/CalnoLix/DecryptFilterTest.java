/*
 * Checks that DecryptFilter can undo what the JDK's own Cipher encrypted, for five cipher names
 * and the usual layout of IV bytes followed by ciphertext. Each case draws its key and IV from one
 * seeded Random, encrypts PLAIN with javax.crypto, and streams the result through decrypt. A
 * second test gives the same layout as text to setKey and reads getResult after finish. The last
 * test expects input shorter than the IV to fail with "Cannot read IV".
 */
package CalnoLix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class DecryptFilterTest
{
    /**
     * 42 bytes, longer than one cipher block: PKCS5 padding makes 48 bytes, which is three AES
     * blocks or six DES blocks, so chaining across blocks is exercised.
     */
    private static final byte[] PLAIN = "Plain text that spans a few cipher blocks."
        .getBytes(StandardCharsets.UTF_8);
    /**
     * Fixed seed, so every run draws the same keys and IVs in the same order and a failing case
     * repeats exactly.
     */
    private final Random random = new Random(12);

    @Test
    void streamsDecryptWhatJavaxEncrypted() throws Exception
    {
        // name, transformation, key algorithm, key bytes, IV bytes
        Object[][] cases = {
            { "AES128", "AES/CBC/PKCS5Padding", "AES", 16, 16 },
            { "AES256", "AES/CBC/PKCS5Padding", "AES", 32, 16 },
            { "AES256-GCM", "AES/GCM/NoPadding", "AES", 32, 12 },
            { "DES", "DES/CBC/PKCS5Padding", "DES", 8, 8 },
            { "3DES", "DESede/CBC/PKCS5Padding", "DESede", 24, 8 } };
        for (Object[] c : cases)
        {
            byte[] key = random((int) c[3]);
            byte[] iv = random((int) c[4]);
            // For GCM, doFinal also appends the 16-byte tag after the ciphertext, so the filter
            // must read it from the end of the data.
            byte[] data = concat(iv, encrypt((String) c[1], (String) c[2], key, iv));

            DecryptFilter filter = new DecryptFilter();
            // The first column is both the cipher name given to the filter and the message shown
            // when the assertion fails.
            filter.start(null, buffer(key), (String) c[0]);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            filter.decrypt(new ByteArrayInputStream(data), out);
            assertArrayEquals(PLAIN, out.toByteArray(), (String) c[0]);
        }
    }

    @Test
    void textGivenToSetKeyIsIvThenData() throws Exception
    {
        byte[] key = random(16);
        byte[] iv = random(16);
        byte[] encrypted = encrypt("AES/CBC/PKCS5Padding", "AES", key, iv);

        DecryptFilter filter = new DecryptFilter();
        filter.start(null, buffer(key), "AES128");
        // The same IV-then-ciphertext bytes, turned into text by ByteUtils.toText; the test
        // expects finish to decrypt them into getResult.
        filter.setKey(ByteUtils.toText(concat(iv, encrypted)));
        filter.finish();
        assertArrayEquals(PLAIN, filter.getResult());
    }

    @Test
    void shortIvIsRefused() throws Exception
    {
        DecryptFilter filter = new DecryptFilter();
        filter.start(null, buffer(random(16)), "AES128");
        // Five bytes is less than the 16-byte AES IV, so the filter runs out of input before any
        // ciphertext.
        CryptoException e = assertThrows(CryptoException.class, () -> filter.decrypt(
            new ByteArrayInputStream(new byte[5]), new ByteArrayOutputStream()));
        assertEquals("Cannot read IV", e.getMessage());
    }

    private static byte[] encrypt(String transformation, String algorithm, byte[] key, byte[] iv)
        throws Exception
    {
        // GCM needs a GCMParameterSpec with a 128-bit tag length; the CBC modes take a plain
        // IvParameterSpec.
        AlgorithmParameterSpec spec = transformation.contains("GCM")
            ? new GCMParameterSpec(128, iv) : new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm), spec);
        return cipher.doFinal(PLAIN);
    }

    private byte[] random(int length)
    {
        byte[] result = new byte[length];
        random.nextBytes(result);
        return result;
    }

    /**
     * Wraps the key in the project's own ByteBuffer type, not java.nio's, because that is what
     * start takes.
     */
    private static ByteBuffer buffer(byte[] data)
    {
        ByteBuffer result = new ByteBuffer();
        result.append(data);
        return result;
    }

    private static byte[] concat(byte[] first, byte[] second)
    {
        // copyOf pads with zeros up to the combined length and arraycopy then fills the tail; a
        // 16-byte IV and 48 bytes of ciphertext give 64 bytes.
        byte[] result = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
