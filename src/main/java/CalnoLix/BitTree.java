package CalnoLix;

import java.io.IOException;

/**
 * A symbol of numBitLevels bits decoded bit by bit, each bit with its own probability. The
 * probability index is the path taken so far with a leading 1, so models[1] serves the first bit.
 */
class BitTree {
    private final short[] models;
    private final int numBitLevels;

    public BitTree(int numBitLevels) {
        this.numBitLevels = numBitLevels;
        // Has 1 << numBitLevels entries. Index 0 is never used because m starts at 1.
        models = new short[1 << numBitLevels];
    }

    public void init() {
        RangeBitDecoder.initProbabilities(models);
    }

    /**
     * Decodes the bits most significant first.
     */
    public int decode(RangeBitDecoder rangeDecoder) throws IOException {
        int m = 1;
        for (int i = 0; i < numBitLevels; i++) {
            m = (m << 1) | rangeDecoder.decodeBit(models, m);
        }
        // Drops the leading 1. With 3 levels and bits 1, 0, 1, m goes 3, 6, 13, and the result is
        // 13 - 8 = 5.
        return m - (1 << numBitLevels);
    }

    /**
     * Decodes the bits least significant first.
     */
    public int reverseDecode(RangeBitDecoder rangeDecoder) throws IOException {
        return reverseDecodeModels(models, 0, rangeDecoder, numBitLevels);
    }

    /**
     * Decodes numBitLevels bits least significant first, with the tree's probabilities at
     * models[startIndex + 1] onward.
     */
    public static int reverseDecodeModels(short[] models, int startIndex,
            RangeBitDecoder rangeDecoder, int numBitLevels) throws IOException {
        int m = 1;
        int symbol = 0;
        for (int i = 0; i < numBitLevels; i++) {
            int bit = rangeDecoder.decodeBit(models, startIndex + m);
            m = (m << 1) | bit;
            // Bit i of the result is the i-th bit decoded, while m keeps following the path for
            // the probabilities.
            symbol |= bit << i;
        }
        return symbol;
    }
}
