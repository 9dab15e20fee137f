package CalnoLix;

/**
 * Makes the rows that are staged in temporary tables.
 */
public final class RowFactory {
    private RowFactory() {
    }

    public static TempRow create() {
        return new TempRow();
    }
}
