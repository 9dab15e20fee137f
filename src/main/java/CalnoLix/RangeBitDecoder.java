package CalnoLix;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The binary range decoder of LZMA. Each adaptive bit has an 11-bit probability that the bit is
 * 0; the range is split at that share, and the probability moves 1/32 of the way toward the bit
 * that was seen.
 */
class RangeBitDecoder {
    private static final int PROB_BITS = 11;
    /**
     * 1024 of 2048, so every bit starts out as likely 0 as 1.
     */
    private static final int PROB_INIT = (1 << PROB_BITS) / 2;
    private static final int MOVE_BITS = 5;
    /**
     * Once range drops below 2^24, a byte is shifted in to keep precision.
     */
    private static final int TOP = 1 << 24;

    private InputStream stream;
    private int range;
    private int code;

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void releaseStream() {
        stream = null;
    }

    /**
     * Reads the 5 starting bytes of the range coder. The first one is always 0 in valid data and
     * only shifts out of the 32-bit code.
     */
    public void init() throws IOException {
        code = 0;
        // -1 is 0xFFFFFFFF, the full unsigned 32-bit range.
        range = -1;
        for (int i = 0; i < 5; i++) {
            code = (code << 8) | nextByte();
        }
    }

    private int nextByte() throws IOException {
        int b = stream.read();
        if (b < 0) {
            // Valid data ends with the end marker or at the known size, never by running dry.
            throw new EOFException("LZMA data ends too early");
        }
        return b;
    }

    private void normalize() throws IOException {
        // range and code are unsigned 32-bit values; a signed compare would go wrong above 2^31.
        if (Integer.compareUnsigned(range, TOP) < 0) {
            range <<= 8;
            code = (code << 8) | nextByte();
        }
    }

    /**
     * Reads bits of equal probability, most significant first.
     */
    public int decodeDirectBits(int numTotalBits) throws IOException {
        int result = 0;
        for (int i = 0; i < numTotalBits; i++) {
            // Halves the range; code at or above the half is a 1.
            range >>>= 1;
            int bit = 0;
            if (Integer.compareUnsigned(code, range) >= 0) {
                code -= range;
                bit = 1;
            }
            result = (result << 1) | bit;
            normalize();
        }
        return result;
    }

    public int decodeBit(short[] probs, int index) throws IOException {
        int prob = probs[index];
        // E.g. range 0xFFFFFFFF and prob 1024: bound is 2097151 * 1024, about half the range.
        int bound = (range >>> PROB_BITS) * prob;
        int bit;
        if (Integer.compareUnsigned(code, bound) < 0) {
            range = bound;
            // Moves toward 2048: 1024 after a 0 becomes 1056.
            probs[index] = (short) (prob + (((1 << PROB_BITS) - prob) >>> MOVE_BITS));
            bit = 0;
        } else {
            range -= bound;
            code -= bound;
            // Moves toward 0: 1024 after a 1 becomes 992.
            probs[index] = (short) (prob - (prob >>> MOVE_BITS));
            bit = 1;
        }
        normalize();
        return bit;
    }

    public static void initProbabilities(short[] probs) {
        Arrays.fill(probs, (short) PROB_INIT);
    }
}
