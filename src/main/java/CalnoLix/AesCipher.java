package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts with AES through javax.crypto: CBC with PKCS#5 padding (mode 4), or GCM when asked.
 * The cipher is started on first use, once key and IV are set.
 */
class AesCipher
{
    /**
     * @param   parent  the channel the cipher works for, or null
     * @param   params  the parameters of the caller; the cipher needs nothing from either, since
     *                  everything it uses is given through the setters
     */
    public AesCipher(Channel parent, Object params)
    {
    }

    /**
     * Sets the block mode; 4 is CBC.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Sets the key length in bits (128, 192 or 256) that the key must have.
     */
    public void setKeyLength(int bits)
    {
        this.keyLength = bits;
    }

    public void setKey(byte[] key)
    {
        this.key = key;
    }

    /**
     * Selects GCM (with no padding) instead of the block mode.
     */
    public void setGcm(boolean gcm)
    {
        this.gcm = gcm;
    }

    /**
     * Sets the length in bits of the GCM authentication tag that ends the data.
     */
    public void setTagBits(int bits)
    {
        this.tagBits = bits;
    }

    /**
     * Records the round count asked for. javax.crypto fixes the AES round count by the key length
     * (10, 12 or 14), so the count is kept as given and not applied.
     */
    public void setRounds(int rounds)
    {
        this.rounds = rounds;
    }

    /**
     * Sets the IV and restarts the cipher with it.
     */
    public void setIv(byte[] iv)
    {
        this.iv = iv;
        this.cipher = null;
    }

    /**
     * Sets the stream finish() reads the encrypted data from.
     */
    public void feedInput(InputStream input)
    {
        this.input = input;
    }

    /**
     * Sets the stream finish() writes the decrypted data to.
     */
    public void setOutput(OutputStream output)
    {
        this.output = output;
    }

    /**
     * Decrypts a piece of data.
     * @param   data  the encrypted bytes
     * @param   last  true if this is the end of the data: the padding or tag is then checked
     * @return  the decrypted bytes available so far
     */
    public byte[] process(byte[] data, boolean last) throws CryptoException
    {
        Cipher c = cipher();
        try
        {
            byte[] result = last ? c.doFinal(data) : c.update(data);
            return result == null ? EmptyBytes.EMPTY : result;
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException("AES decryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts all data of the input stream, if one was fed, and writes it to the output.
     */
    public void finish() throws IOException, CryptoException
    {
        if (output == null)
            throw new CryptoException("No output set");

        if (input != null)
        {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1)
                output.write(process(Arrays.copyOf(chunk, n), false));
        }
        output.write(process(EmptyBytes.EMPTY, true));
        output.flush();
    }

    private Cipher cipher() throws CryptoException
    {
        if (cipher != null)
            return cipher;
        if (key == null || iv == null)
            throw new CryptoException("AES needs a key and an IV");
        if (key.length * 8 != keyLength)
            throw new CryptoException("AES key must be " + keyLength + " bits, not " + key.length * 8);
        if (!gcm && mode != 4)
            throw new CryptoException("Unsupported cipher mode: " + mode);

        try
        {
            SecretKeySpec spec = new SecretKeySpec(key, "AES");
            if (gcm)
            {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, spec, new GCMParameterSpec(tagBits, iv));
            }
            else
            {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
            }
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            cipher = null;
            throw new CryptoException("Cannot start AES: " + e.getMessage(), e);
        }
    }

    private int mode;
    private int keyLength = 128;
    private byte[] key;
    private boolean gcm;
    private int tagBits = 128;
    private int rounds;
    private byte[] iv;
    private InputStream input;
    private OutputStream output;
    private Cipher cipher;
}
