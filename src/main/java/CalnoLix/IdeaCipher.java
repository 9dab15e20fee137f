/*
 * Implements IDEA block encryption on 16-bit words. expandKey turns the key bytes into big-endian
 * subkeys, and deriveDecryptKey inverts and reorders 52 of them for decryption. cipherBlock runs
 * eight rounds plus an output step in place on an 8-byte block, so the same routine encrypts or
 * decrypts depending on the schedule passed. mulMod and mulInverse supply multiplication modulo
 * 65537, where 0 stands for 65536.
 */
package CalnoLix;

/**
 * An implementation of the <b>IDEA</b> cipher.
 */
public class IdeaCipher
		extends CipherBase
{

	private static short readShort(byte[] input, int inOffset)
	{
		return (short) (((input[inOffset] << 8) & 0xff00) | (input[inOffset + 1] & 0x00ff));
	}

	private static void writeShort(short value, byte[] output, int outOffset)
	{
		output[outOffset] = (byte) (value >>> 8);
		output[outOffset + 1] = (byte) value;
	}

	// Subkeys past the raw key are built from 25-bit rotations of the earlier ones.
	static void expandKey(byte[] key, short[] keyBlocks)
	{
		// Example for a 16-byte key: words 0-7 come straight from the key; word 8 joins word 1's
		// low 7 bits with word 2's high 9 bits, word 14 uses words 7 and 0, and word 15 uses words
		// 0 and 1.
		for (int i = 0; i < keyBlocks.length; i++)
		{
			if (i < (key.length / 2))
				keyBlocks[i] = readShort(key, i * 2);
			else
			{
				if ((i + 1) % 8 == 0)
					keyBlocks[i] = (short) ((((keyBlocks[i - 15] & 0xffff) << 9) | ((keyBlocks[i - 15 + 1] & 0xffff) >>> 7)) & 0xffff);
				else if ((i + 2) % 8 < 2)
					keyBlocks[i] = (short) ((((keyBlocks[i - 7] & 0xffff) << 9) | ((keyBlocks[i - 14] & 0xffff) >>> 7)) & 0xffff);
				else
					keyBlocks[i] = (short) ((((keyBlocks[i - 7] & 0xffff) << 9) | ((keyBlocks[i - 6] & 0xffff) >>> 7)) & 0xffff);
			}
		}
	}

	/**
	 * Decryption subkeys are the encryption ones in reverse round order, with multiplicative keys
	 * inverted and additive keys negated mod 65536; middle rounds store their two additive keys
	 * swapped to match the x2/x3 swap cipherBlock makes each round, which the outer steps lack.
	 */
	static void deriveDecryptKey(byte[] key, short[] workingKey)
	{
		short[] encryptKey = new short[52];

		expandKey(key, encryptKey);

		int j = 0;

		workingKey[48] = mulInverse(encryptKey[j++]);
		workingKey[49] = (short) ((-encryptKey[j++] & 0xffff));
		workingKey[50] = (short) ((-encryptKey[j++] & 0xffff));
		workingKey[51] = mulInverse(encryptKey[j++]);

		for (int i = 42; i >= 0; i -= 6)
		{
			workingKey[i + 4] = encryptKey[j++];
			workingKey[i + 5] = encryptKey[j++];

			workingKey[i] = mulInverse(encryptKey[j++]);

			if (i > 0)
			{
				workingKey[i + 2] = (short) ((-encryptKey[j++] & 0xffff));
				workingKey[i + 1] = (short) ((-encryptKey[j++] & 0xffff));
			} else
			{
				workingKey[1] = (short) ((-encryptKey[j++] & 0xffff));
				workingKey[2] = (short) ((-encryptKey[j++] & 0xffff));
			}

			workingKey[i + 3] = mulInverse(encryptKey[j++]);
		}
	}

	static void cipherBlock(byte[] data, short[] workingKey)
	{
		int x1, x2, x3, x4, t1, t2, t3, round, i;

		x1 = readShort(data, 0);
		x2 = readShort(data, 2);
		x3 = readShort(data, 4);
		x4 = readShort(data, 6);

		for (i = 0, round = 8; round > 0; round--)
		{
			x1 = mulMod((short) x1, workingKey[i++]);
			x2 += workingKey[i++];
			x2 &= 0xffff;
			x3 += workingKey[i++];
			x3 &= 0xffff;
			x4 = mulMod((short) x4, workingKey[i++]);

			t1 = (x1 ^ x3);
			t2 = (x2 ^ x4);

			t1 = mulMod((short) t1, workingKey[i++]);
			t2 += t1 & 0xffff;
			t2 &= 0xffff;
			t2 = mulMod((short) t2, workingKey[i++]);
			t1 += t2 & 0xffff;
			t1 &= 0xffff;

			x1 ^= t2;
			x4 ^= t1;
			t3 = t1;
			t3 ^= x2;
			x2 = x3 ^ t2;
			x3 = t3;
		}
		// The output step writes x3 before x2, undoing the swap made at the end of the last round.
		x1 = mulMod((short) x1, workingKey[i++]);
		x3 += workingKey[i++];
		x3 &= 0xffff;
		x2 += workingKey[i++];
		x2 &= 0xffff;
		x4 = mulMod((short) x4, workingKey[i]);

		writeShort((short) x1, data, 0);
		writeShort((short) x3, data, 2);
		writeShort((short) x2, data, 4);
		writeShort((short) x4, data, 6);
	}

	/**
	 * Subtracting 1 maps 0 to 65535, so t2 equals the true product with 0 read as 65536. Example:
	 * mulMod(0, 2) gives t2 = 0x20000, low 0, high 2, result 65535, which is -2 mod 65537.
	 */
	private static short mulMod(short x, short y)
	{
		x = (short) (((x & 0xffff) - 1) & 0xffff);
		y = (short) (((y & 0xffff) - 1) & 0xffff);

		int t2 = ((x & 0xffff) * (y & 0xffff)) + (x & 0xffff) + (y & 0xffff) + 1;
		x = (short) (t2 & 0xffff);
		y = (short) ((t2 >>> 16) & 0xffff);

		return (short) (((x & 0xffff) - (y & 0xffff) + (((x & 0xffff) <= (y & 0xffff)) ? 1 : 0)) & 0xffff);
	}

	private static short mulInverse(short x)
	{
		int t0, t1, q, y;

		if ((x & 0xffff) <= 1)
			return x;   // 0 and 1 are self inverse

		// Example: x = 2 gives t1 = 32768 and remainder 1, returning 32769, and 2 * 32769 = 65538
		// is 1 mod 65537.
		t1 = 0x10001 / (x & 0xffff);   // since x >= 2, this fits into 16 bits
		y = 0x10001 % (x & 0xffff);

		if (y == 1)
			return (short) ((1 - t1) & 0xffff);
		t0 = 1;

		do
		{
			q = (x & 0xffff) / y;
			x = (short) ((x & 0xffff) % y);
			t0 += q * t1;
			if (x == 1) return (short) t0;

			q = y / (x & 0xffff);
			y = y % (x & 0xffff);
			t1 += q * t0;
		} while (y != 1);

		return (short) ((1 - t1) & 0xffff);
	}
}
