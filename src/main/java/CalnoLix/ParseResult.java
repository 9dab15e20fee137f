package CalnoLix;

/** How much of a condition became service filter criteria. */
public enum ParseResult {
    /**
     * FULL when all of the condition became criteria, PARTIAL when some did, NONE when none.
     */
    FULL, PARTIAL, NONE
}
