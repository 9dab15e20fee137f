/*
 * Decodes an LZMA stream. setDecoderProperties, or setLcLpPb and setDictionarySize, must run first
 * to size the literal coders, length trees and output window. decode then reads range-coded bits
 * from an InputStream and writes bytes to an OutputStream, resetting every probability table at
 * the start of each call. Each step decodes an isMatch bit: 0 produces a literal from
 * LiteralDecoder, 1 produces a copy whose length comes from a LenDecoder and whose distance is
 * either one of the last four distances or a newly decoded one. The state value and rep0..rep3
 * carry context from step to step.
 */
package CalnoLix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LzmaDecoder {
    /**
     * Decodes a length offset from 0 to 271: two choice bits select a 3-bit low tree (0–7), a
     * 3-bit mid tree (8–15) or the shared 8-bit high tree (16–271); low and mid trees exist per
     * position state.
     */
    class LenDecoder {
        short[] choice = new short[2];
        BitTree[] lowCoder = new BitTree[16];
        BitTree[] midCoder = new BitTree[16];
        BitTree highCoder = new BitTree(8);
        int numPosStates = 0;

        public void ensurePosStates(int numPosStates) {
            // Trees are only added, never removed, so a later smaller pb keeps the extra ones; the
            // arrays hold 16, matching pb up to 4.
            while (this.numPosStates < numPosStates) {
                lowCoder[this.numPosStates] = new BitTree(3);
                midCoder[this.numPosStates] = new BitTree(3);
                this.numPosStates++;
            }
        }

        public void reset() {
            RangeBitDecoder.initProbabilities(choice);
            // Only the trees created so far are reset, so ensurePosStates must have run before
            // reset.
            for (int posState = 0; posState < numPosStates; posState++) {
                lowCoder[posState].init();
                midCoder[posState].init();
            }
            highCoder.init();
        }

        public int decode(RangeBitDecoder rangeDecoder, int posState) throws IOException {
            if (rangeDecoder.decodeBit(choice, 0) == 0) {
                return lowCoder[posState].decode(rangeDecoder);
            } else {
                int symbol = 8;
                if (rangeDecoder.decodeBit(choice, 1) == 0) {
                    symbol += midCoder[posState].decode(rangeDecoder);
                } else {
                    // Example: choice bits 1 then 1 and a high-tree result of 5 give 8 + 8 + 5 =
                    // 21.
                    symbol += 8 + highCoder.decode(rangeDecoder);
                }
                return symbol;
            }
        }

    }

    /**
     * Holds 2^(lp+lc) literal coders of 0x300 probabilities each and picks one from the low lp
     * bits of the output position and the high lc bits of the previous byte.
     */
    class LiteralDecoder {
        class LiteralCoder {
            short[] probs = new short[0x300];

            public void reset() {
                RangeBitDecoder.initProbabilities(probs);
            }

            public byte decodeNormal(RangeBitDecoder rangeDecoder) throws IOException {
                // The symbol starts at 1 so its leading bit marks how many bits are decoded; after
                // 8 bits it lies in 0x100–0x1FF and the byte cast drops that marker. The partial
                // symbol also serves as the probability index.
                int symbol = 1;
                do {
                    symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
                } while (symbol < 0x100);
                return (byte) symbol;
            }

            public byte decodeMatched(RangeBitDecoder rangeDecoder, byte matchByte) throws IOException {
                int symbol = 1;
                while (true) {
                    // While decoded bits agree with the match byte's bits, most significant first,
                    // probabilities come from the 0x100 or 0x200 block chosen by the match bit; at
                    // the first disagreement the rest of the byte is decoded with the plain
                    // contexts, as in decodeNormal.
                    int matchBit = (matchByte >> 7) & 1;
                    matchByte <<= 1;
                    int bit = rangeDecoder.decodeBit(probs, ((1 + matchBit) << 8) + symbol);
                    symbol = (symbol << 1) | bit;
                    if (matchBit != bit) {
                        while (symbol < 0x100) {
                            symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
                        }
                        break;
                    }
                    if (symbol >= 0x100) {
                        break;
                    }
                }
                return (byte) symbol;
            }
        }

        LiteralCoder[] coders;
        int lp;
        int lc;
        int posMask;

        public void init(int lp, int lc) {
            // Existing coders are kept when lp and lc are unchanged; their probabilities are
            // cleared separately by reset.
            if (coders != null) {
                if (this.lp == lp && this.lc == lc) {
                    return;
                }
            }

            this.lp = lp;
            this.posMask = (1 << lp) - 1;
            this.lc = lc;
            // Example: lc=3, lp=0 gives 8 coders; the largest allowed, lc=8, lp=4, gives 4096.
            int numStates = 1 << (this.lp + this.lc);
            this.coders = new LiteralCoder[numStates];
            for (int i = 0; i < numStates; ++i) {
                this.coders[i] = new LiteralCoder();
            }
        }

        public void reset() {
            int numStates = 1 << (this.lp + this.lc);
            for (int i = 0; i < numStates; ++i) {
                this.coders[i].reset();
            }
        }

        LiteralCoder getCoder(int pos, byte prevByte) {
            // Example with lc=3, lp=0: prevByte 0xE5 gives 0xE5 >>> 5 = 7, so coder 7 is used;
            // with lp=1 and an odd position the index becomes (1 << 3) + 7 = 15.
            return this.coders[((pos & posMask) << this.lc) + ((prevByte & 0xFF) >>> (8 - this.lc))];
        }
    }

    OutputWindow window;
    RangeBitDecoder rangeDecoder;
    short[] isMatch;
    short[] isRep;
    short[] isRepG0;
    short[] isRepG1;
    short[] isRepG2;
    short[] isRep0Long;
    BitTree[] posSlotDecoders;
    short[] posDecoders;
    BitTree alignDecoder;
    LenDecoder lenDecoder;
    LenDecoder repLenDecoder;
    LiteralDecoder literalDecoder;
    /**
     * -1 until setDictionarySize succeeds, so the first valid call always creates the window.
     */
    int dictSize;
    int windowSize;
    int posMask;

    public LzmaDecoder() {
        window = new OutputWindow();
        rangeDecoder = new RangeBitDecoder();
        // isMatch and isRep0Long are indexed by (state << 4) + posState, hence 12 states times 16
        // position states = 192; the other is* arrays are indexed by state alone.
        isMatch = new short[192];
        isRep = new short[12];
        isRepG0 = new short[12];
        isRepG1 = new short[12];
        isRepG2 = new short[12];
        isRep0Long = new short[192];
        // One 6-bit slot tree per length bucket returned by lenToPosState.
        posSlotDecoders = new BitTree[4];
        posDecoders = new short[114];
        alignDecoder = new BitTree(4);
        lenDecoder = new LenDecoder();
        repLenDecoder = new LenDecoder();
        literalDecoder = new LiteralDecoder();
        dictSize = -1;
        windowSize = -1;

        for (int i = 0; i < 4; ++i) {
            posSlotDecoders[i] = new BitTree(6);
        }
    }

    /**
     * A negative size is rejected; that is what a property byte 4 of 0x80 or more produces, since
     * the four bytes are summed into a signed int. The window is only recreated when the size
     * changes and is never smaller than 4096 bytes.
     */
    boolean setDictionarySize(int dictionarySize) {
        if (dictionarySize < 0) {
            return false;
        }
        if (this.dictSize != dictionarySize) {
            this.dictSize = dictionarySize;
            this.windowSize = Math.max(this.dictSize, 1);
            window.create(Math.max(this.windowSize, 1 << 12));
        }
        return true;
    }

    boolean setLcLpPb(int lc, int lp, int pb) {
        // Only upper bounds are checked; values from setDecoderProperties are never negative.
        if (lc > 8 || lp > 4 || pb > 4) {
            return false;
        }
        literalDecoder.init(lp, lc);
        // Example: pb=2 gives 4 position states and posMask 3, so posState cycles 0–3 with the
        // output position.
        int numPosStates = 1 << pb;
        lenDecoder.ensurePosStates(numPosStates);
        repLenDecoder.ensurePosStates(numPosStates);
        posMask = numPosStates - 1;
        return true;
    }

    void resetState() throws IOException {
        window.init(false);
        RangeBitDecoder.initProbabilities(isMatch);
        RangeBitDecoder.initProbabilities(isRep0Long);
        RangeBitDecoder.initProbabilities(isRep);
        RangeBitDecoder.initProbabilities(isRepG0);
        RangeBitDecoder.initProbabilities(isRepG1);
        RangeBitDecoder.initProbabilities(isRepG2);
        RangeBitDecoder.initProbabilities(posDecoders);
        literalDecoder.reset();
        for (int i = 0; i < 4; ++i) {
            posSlotDecoders[i].init();
        }
        lenDecoder.reset();
        repLenDecoder.reset();
        alignDecoder.init();
        rangeDecoder.init();
    }

    public boolean decode(InputStream inStream, OutputStream outStream, long outSize) throws IOException {
        rangeDecoder.setStream(inStream);
        window.setStream(outStream);

        // Both streams are attached before resetState initializes the window and the range
        // decoder.
        resetState();

        // rep0..rep3 hold the four most recent match distances, most recent first, in the form
        // passed to window.copyBlock and window.getByte.
        int state = LzmaStates.initState();
        int rep0 = 0, rep1 = 0, rep2 = 0, rep3 = 0;
        int len;
        long nowPos64 = 0;
        byte prevByte = 0;
        // A negative outSize means the length is unknown and decoding runs until the end marker.
        while ((outSize < 0) || nowPos64 < outSize) {

            int posState = (int) nowPos64 & posMask;
            if (rangeDecoder.decodeBit(isMatch, (state << 4) + posState) == 0) {
                LiteralDecoder.LiteralCoder coder = literalDecoder.getCoder((int) nowPos64, prevByte);
                // After a match or repeat, the literal is decoded with the byte at distance rep0
                // as extra context.
                if (!LzmaStates.isLiteralState(state)) {
                    prevByte = coder.decodeMatched(rangeDecoder, window.getByte(rep0));
                } else {
                    prevByte = coder.decodeNormal(rangeDecoder);
                }
                window.putByte(prevByte);
                state = LzmaStates.updateLiteral(state);
                nowPos64++;
            } else {
                int distance;
                // isRep 1 reuses an earlier distance; 0 decodes a new one.
                if (rangeDecoder.decodeBit(isRep, state) == 1) {
                    len = 0;
                    // With isRepG0 0, rep0 is kept; isRep0Long 0 then means a single byte is
                    // copied and no length is decoded, otherwise the length is decoded below.
                    if (rangeDecoder.decodeBit(isRepG0, state) == 0) {
                        if (rangeDecoder.decodeBit(isRep0Long, (state << 4) + posState) == 0) {
                            state = LzmaStates.updateShortRep(state);
                            len = 1;
                        }
                    } else {
                        // The chosen older distance moves to the front and those before it shift
                        // back; e.g. choosing rep2 gives rep0=old rep2, rep1=old rep0, rep2=old
                        // rep1, rep3 unchanged.
                        if (rangeDecoder.decodeBit(isRepG1, state) == 0) {
                            distance = rep1;
                        } else {
                            if (rangeDecoder.decodeBit(isRepG2, state) == 0) {
                                distance = rep2;
                            } else {
                                distance = rep3;
                                rep3 = rep2;
                            }
                            rep2 = rep1;
                        }
                        rep1 = rep0;
                        rep0 = distance;
                    }
                    if (len == 0) {
                        // Repeat lengths run from 2 to 273.
                        len = repLenDecoder.decode(rangeDecoder, posState) + 2;
                        state = LzmaStates.updateRep(state);
                    }
                } else {
                    // A new distance pushes the history back one place, dropping rep3.
                    rep3 = rep2;
                    rep2 = rep1;
                    rep1 = rep0;
                    len = 2 + lenDecoder.decode(rangeDecoder, posState);
                    state = LzmaStates.updateMatch(state);
                    // The slot tree is chosen from the match length via lenToPosState.
                    int posSlot = posSlotDecoders[LzmaStates.lenToPosState(len)].decode(rangeDecoder);
                    if (posSlot < 4) {
                        rep0 = posSlot;
                    } else {
                        // Slots 0–3 are the distance itself; higher slots give a base of (2 or 3)
                        // << numDirectBits plus extra bits. Example: posSlot 9 has 3 extra bits on
                        // base 3 << 3 = 24, read with reverse-order models at offset 24 - 9 - 1 =
                        // 14 in posDecoders.
                        int numDirectBits = (posSlot >> 1) - 1;
                        rep0 = ((2 | (posSlot & 1)) << numDirectBits);
                        if (posSlot < 14) {
                            rep0 += BitTree.reverseDecodeModels(posDecoders,
                                    rep0 - posSlot - 1, rangeDecoder, numDirectBits);
                        } else {
                            // Slots 14 and up take numDirectBits - 4 fixed-probability bits, then
                            // 4 modelled alignment bits; e.g. posSlot 20 has base 2 << 9 = 1024,
                            // plus 5 direct bits shifted left by 4, plus the 4 align bits.
                            rep0 += (rangeDecoder.decodeDirectBits(numDirectBits - 4) << 4);
                            rep0 += alignDecoder.reverseDecode(rangeDecoder);
                            // A distance that overflows to -1 is the end marker and leaves the
                            // loop to finish normally; any other negative value makes decode
                            // return false.
                            if (rep0 < 0) {
                                if (rep0 == -1) {
                                    break;
                                }
                                return false;
                            }
                        }
                    }

                }
                // A distance reaching past the bytes produced so far, or past the dictionary size,
                // makes decode return false before anything is copied.
                if (rep0 >= nowPos64 || rep0 >= windowSize) {
                    return false;
                }
                window.copyBlock(rep0, len);
                nowPos64 += len;
                // The last byte written becomes the literal context for the next step.
                prevByte = window.getByte(0);
            }
        }
        window.flush();
        window.releaseStream();
        rangeDecoder.releaseStream();
        return true;
    }

    public boolean setDecoderProperties(byte[] properties) {
        if (properties.length < 5) {
            return false;
        }
        // Byte 0 packs lc + 9 * (lp + 5 * pb); e.g. 0x5D = 93 gives lc = 3, lp = 0, pb = 2.
        int val = properties[0] & 0xFF;
        int lc = val % 9;
        int remainder = val / 9;
        int lp = remainder % 5;
        int pb = remainder / 5;
        int dictionarySize = 0;
        // Bytes 1–4 are the dictionary size, least significant first; e.g. 00 00 10 00 gives 0x10
        // << 16 = 1048576.
        for (int i = 0; i < 4; i++) {
            dictionarySize += (properties[1 + i] & 0xFF) << (i * 8);
        }
        // Literal and length settings are applied before the size is checked, so a rejected size
        // still leaves the new lc, lp and pb in place.
        if (!setLcLpPb(lc, lp, pb)) {
            return false;
        }
        return setDictionarySize(dictionarySize);
    }
}
