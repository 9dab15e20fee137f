package CalnoLix;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts with AES through javax.crypto: CBC with PKCS#5 padding (mode 4) as DesCipher does, or
 * GCM when asked. The key must have the length set.
 */
class AesCipher extends DesCipher
{
    public AesCipher(Channel parent, Object params)
    {
        super(parent, params);
    }

    @Override
    protected String algorithm()
    {
        return "AES";
    }

    /**
     * Sets the key length in bits (128, 192 or 256) that the key must have.
     */
    public void setKeyLength(int bits)
    {
        this.keyLength = bits;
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

    @Override
    protected Cipher create() throws GeneralSecurityException
    {
        // The key is checked before either mode is built, so a wrong-sized key fails in CBC as
        // well. A 16-byte key gives 16 * 8 = 128 bits and passes the default length.
        if (key.length * 8 != keyLength)
            throw new CryptoException("AES key must be " + keyLength + " bits, not " + key.length * 8);
        if (!gcm)
            return super.create();
        // GCM pads nothing. Decryption checks the trailing tag of tagBits bits against the data.
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagBits, iv));
        return c;
    }

    private int keyLength = 128;
    private boolean gcm;
    private int tagBits = 128;
    private int rounds;
}
