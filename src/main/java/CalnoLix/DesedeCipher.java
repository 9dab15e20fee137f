package CalnoLix;

/**
 * Decrypts with 3DES (DES-EDE3, a 24-byte key) through javax.crypto, CBC with PKCS#5 padding
 * (mode 4).
 */
class DesedeCipher extends DesCipher
{
    public DesedeCipher(Channel parent, Object params)
    {
        super(parent, params);
    }

    @Override
    protected String algorithm()
    {
        // Replaces the name in both the transformation and the key spec.
        return "DESede";
    }
}
