package CalnoLix;

/**
 * Holds whether only FIPS approved algorithms may be used.
 */
class FipsMode
{
    /**
     * True when DES and 3DES must be refused.
     */
    public static boolean enabled = false;
}
