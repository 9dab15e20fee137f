package CalnoLix;

/**
 * Base of the block ciphers written out in this package. A subclass carries its own key schedule
 * and block function; the base adds nothing to them.
 */
public abstract class CipherBase
{
}
