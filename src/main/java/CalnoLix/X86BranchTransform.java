package CalnoLix;

/**
 * The x86 branch converter (BCJ) of the 7z format. The 32-bit relative target after a CALL (E8)
 * or JMP (E9) opcode is turned into an absolute one when encoding, and back when decoding, which
 * makes repeated calls to one function look alike to the compressor. Only targets whose top byte
 * is 00 or FF are converted, and an opcode byte seen shortly before decides, through a mask of
 * the recent unconverted opcodes, whether a candidate is really an instruction.
 */
class X86BranchTransform implements StreamTransform
{
    // indexed by the mask of unconverted opcodes 1 to 3 bytes back
    private static final boolean[] ALLOWED = { true, true, true, false, true, false, false, false };
    /**
     * The byte to test counted from the top of the result. The shift is 24 - 8n, so 0 tests bits
     * 24-31 and 3 tests bits 0-7.
     */
    private static final int[] BYTE_TO_CHECK = { 0, 1, 2, 2, 3, 3, 3, 3 };

    private int startOffset;
    // the stream position of buffer[0]
    private int position;
    // the position of the last opcode looked at
    private int lastOpcode;
    /**
     * Bit 0 marks an opcode left unconverted, and bit 4 marks one whose top byte was 00 or FF.
     * Each byte of distance shifts the mask up one after (mask & 0x77) drops bits 3 and 7.
     */
    private int mask;

    @Override
    public void init(byte[] header)
    {
        // an optional 4-byte little-endian start offset
        startOffset = header.length >= 4 ? readInt(header, 0) : 0;
    }

    @Override
    public void reset()
    {
        position = startOffset;
        // Five bytes back is outside the window, so no earlier opcode weighs on the first ones.
        lastOpcode = position - 5;
        mask = 0;
    }

    private static boolean isTopByte(int b)
    {
        b &= 0xFF;
        return b == 0 || b == 0xFF;
    }

    private static int readInt(byte[] b, int at)
    {
        // The last byte is not masked, so its sign fills the top bits: bytes 00 00 00 FF read as
        // 0xFF000000.
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | b[at + 3] << 24;
    }

    @Override
    public int transform(byte[] buffer, int size, boolean encoding)
    {
        // Fewer than 5 bytes cannot hold an opcode and its target. Nothing is consumed and
        // position does not move.
        if (size < 5)
            return 0;

        // an opcode more than 5 bytes back no longer counts; this also keeps the gaps below small
        if (Integer.compareUnsigned(position - lastOpcode, 5) > 0)
            lastOpcode = position - 5;

        int i = 0;
        // The loop stops before the last 4 bytes when they cannot hold a whole target. The return
        // value tells how many bytes were handled.
        while (i <= size - 5)
        {
            int op = buffer[i] & 0xFF;
            if (op != 0xE8 && op != 0xE9)
            {
                i++;
                continue;
            }

            // here is an absolute stream position. position itself moves only at the end, by the
            // bytes consumed.
            int here = position + i;
            int gap = here - lastOpcode;
            lastOpcode = here;
            if (gap > 5)
                mask = 0;
            else
                for (int k = 0; k < gap; k++)
                    mask = (mask & 0x77) << 1;

            byte top = buffer[i + 4];
            // A conversion consumes all 5 bytes. Otherwise only the opcode byte is consumed, so a
            // target byte can itself be read as an opcode.
            if (isTopByte(top) && ALLOWED[(mask >> 1) & 7] && (mask >> 1) < 0x10)
            {
                int value = readInt(buffer, i + 1);
                // The target is relative to the byte after the 5-byte instruction: at position
                // 100, next is 105, so encoding 16 gives 121.
                int next = here + 5;
                int converted;
                while (true)
                {
                    converted = encoding ? value + next : value - next;
                    if (mask == 0)
                        break;
                    // the byte of the result that lines up with an earlier unconverted opcode
                    int shift = 24 - BYTE_TO_CHECK[(mask >> 1) & 7] * 8;
                    // isTopByte looks at the low 8 bits only, so the shift selects which byte is
                    // tested.
                    if (!isTopByte(converted >>> shift))
                        break;
                    value = converted ^ ((1 << (shift + 8)) - 1);
                }
                // keep 25 bits, the top one repeated into bits 25 to 31
                converted = (converted << 7) >> 7;
                // Written back little-endian, the order readInt reads.
                buffer[i + 1] = (byte) converted;
                buffer[i + 2] = (byte) (converted >>> 8);
                buffer[i + 3] = (byte) (converted >>> 16);
                buffer[i + 4] = (byte) (converted >>> 24);
                i += 5;
                // A converted instruction clears the history of unconverted opcodes.
                mask = 0;
            }
            else
            {
                i++;
                mask |= 1;
                if (isTopByte(top))
                    mask |= 0x10;
            }
        }
        // The position advances by the bytes consumed, which can be fewer than size.
        position += i;
        return i;
    }
}
