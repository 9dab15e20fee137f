package CalnoLix;

/** Where setLocation puts a cursor. */
public enum CursorLocation {
    /**
     * At either position no row is current.
     */
    BEFORE_FIRST, AFTER_LAST
}
