package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts with DES through javax.crypto, CBC with PKCS#5 padding (mode 4). The cipher is started
 * on first use, once key and IV are set.
 */
class DesCipher
{
    /**
     * @param   parent  the channel the cipher works for, or null
     * @param   params  the parameters of the caller; the cipher needs nothing from either, since
     *                  everything it uses is given through the setters
     */
    public DesCipher(Channel parent, Object params)
    {
    }

    /**
     * @return the javax.crypto name of the algorithm
     */
    protected String algorithm()
    {
        // This name goes into both the transformation string and the key spec, so overriding it
        // changes both.
        return "DES";
    }

    /**
     * Sets the block mode; 4 is CBC.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void setKey(byte[] key)
    {
        // Unlike setIv, this leaves an already started cipher in place. A new key is used only
        // after the next setIv.
        this.key = key;
    }

    /**
     * Sets the IV and restarts the cipher with it.
     */
    public void setIv(byte[] iv)
    {
        this.iv = iv;
        // The cipher is rebuilt on the next process call, since CBC state depends on the IV.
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
     * @param   last  true if this is the end of the data: the padding is then checked and removed
     * @return  the decrypted bytes available so far
     */
    public byte[] process(byte[] data, boolean last) throws CryptoException
    {
        Cipher c = cipher();
        try
        {
            // update may return null while less than one block is buffered. doFinal checks and
            // strips the padding.
            byte[] result = last ? c.doFinal(data) : c.update(data);
            // Null becomes an empty array so callers can write the result directly.
            return result == null ? EmptyBytes.EMPTY : result;
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException(algorithm() + " decryption failed: " + e.getMessage(), e);
        }
    }

    /**
     * Decrypts all data of the input stream, if one was fed, and writes it to the output.
     */
    public void finish() throws IOException, CryptoException
    {
        // The output is checked before anything is read from the input.
        if (output == null)
            throw new CryptoException("No output set");

        if (input != null)
        {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1)
                output.write(process(Arrays.copyOf(chunk, n), false));
        }
        // Always runs, even without input: it releases the last buffered block and removes the
        // padding.
        output.write(process(EmptyBytes.EMPTY, true));
        output.flush();
    }

    private Cipher cipher() throws CryptoException
    {
        if (cipher != null)
            return cipher;
        // The cipher cannot start until both the key and the IV are set.
        if (key == null || iv == null)
            throw new CryptoException(algorithm() + " needs a key and an IV");
        try
        {
            cipher = create();
            return cipher;
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException("Cannot start " + algorithm() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Makes the decrypting cipher from key, IV and mode (CBC only).
     */
    protected Cipher create() throws GeneralSecurityException
    {
        // Only mode 4 (CBC) is accepted.
        if (mode != 4)
            throw new CryptoException("Unsupported cipher mode: " + mode);
        Cipher c = Cipher.getInstance(algorithm() + "/CBC/PKCS5Padding");
        // Always DECRYPT_MODE; this class never encrypts.
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm()), new IvParameterSpec(iv));
        return c;
    }

    protected int mode;
    protected byte[] key;
    protected byte[] iv;
    private InputStream input;
    private OutputStream output;
    private Cipher cipher;
}
