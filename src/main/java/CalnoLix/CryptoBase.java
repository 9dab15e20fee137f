package CalnoLix;

/**
 * The common type of the crypto interfaces; it has no members.
 */
interface CryptoBase
{
}
