package CalnoLix;

/** JSON is parsed into rows, RAW is passed through as text. */
public enum ResponseFormat {
    /**
     * RAW puts the whole body into the first column of one row.
     */
    JSON, RAW
}
