package CalnoLix;

/** At level Ultimate a filter keeps a comparison's value as written (codes keep leading zeros). */
public class TaxCode {
    public enum Level {
        /**
         * Ultimate is the only level.
         */
        Ultimate
    }

    private final Level level;

    public TaxCode(Level level) { this.level = level; }

    public Level getLevel() { return level; }
}
