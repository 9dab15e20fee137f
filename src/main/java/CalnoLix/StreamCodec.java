package CalnoLix;

/**
 * A block transform over byte ranges that reports block and header sizes. encode writes into the
 * caller's output array and returns an int.
 */
public interface StreamCodec {

    boolean isActive();

    int blockSize();

    int headerSize();

    /**
     * Processes the input range and writes the result to the output array.
     *
     * @param input the input array.
     * @param inputOffset the offset in the input array.
     * @param inputLength the input length.
     * @param output the output array.
     * @param outputOffset the offset in the output array.
     */
    int encode(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;

    /**
     * Processes the input range and returns the result in a new array.
     *
     * @param input the input array.
     * @param inputOffset the offset in the input array.
     * @param inputLength the input length.
     */
    byte[] transform(byte[] input, int inputOffset, int inputLength) throws Exception;
}
