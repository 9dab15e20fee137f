package CalnoLix;

/**
 * How much of a condition became service filter criteria: all of it, part of it, or none.
 */
public enum ParseResult {
    FULL, PARTIAL, NONE
}
