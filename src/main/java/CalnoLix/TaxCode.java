package CalnoLix;

/**
 * Marks how a comparison's value is resolved by a query filter. At the Ultimate level the value is
 * kept exactly as written (postal and company codes fill a path and keep their leading zeros).
 */
public class TaxCode {
    public enum Level {
        Ultimate
    }

    private final Level level;

    public TaxCode(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
