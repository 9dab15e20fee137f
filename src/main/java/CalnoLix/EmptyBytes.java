package CalnoLix;

/**
 * This class contains constants for empty arrays.
 */
class EmptyBytes {

    /**
     * A constant for empty array.
     */
    public static final byte[] EMPTY = new byte[0];
}
