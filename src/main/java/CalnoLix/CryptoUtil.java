package CalnoLix;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Checks on the crypto support of the running platform.
 */
class CryptoUtil
{
    /**
     * @return true when 3DES may be used: FIPS mode is off and the platform provides DESede
     */
    public static boolean isTripleDesSupported()
    {
        // FIPS mode rules 3DES out before the provider is asked.
        if (FipsMode.enabled)
            return false;

        try
        {
            // Only probes that the transformation exists. The cipher made here is discarded.
            Cipher.getInstance("DESede/CBC/PKCS5Padding");
            return true;
        }
        catch (GeneralSecurityException e)
        {
            return false;
        }
    }
}
