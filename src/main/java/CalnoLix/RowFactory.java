package CalnoLix;

/** Makes the rows staged in temporary tables. */
public final class RowFactory {
    private RowFactory() { }

    /**
     * Each call gives a new TempRow; none are shared.
     */
    public static TempRow create() { return new TempRow(); }
}
