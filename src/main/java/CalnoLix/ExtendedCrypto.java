/*
 * Marker interface that adds no members to those of CryptoBase.
 */
package CalnoLix;

interface ExtendedCrypto extends CryptoBase
{
}
