package CalnoLix;

/**
 * A value object associating an target table with its source table and its
 * backup table.
 */
public final class SourceTargetPair {

    private final SourceTable source;
    private final TargetTable target;
    private final TargetTable backup;

    /**
     * Creates a new source-target pair.
     *
     * @param source the source table
     * @param target the target table
     * @param backup the backup table
     */
    public SourceTargetPair(SourceTable source, TargetTable target, TargetTable backup) {
        this.source = source;
        this.target = target;
        this.backup = backup;
    }

    /**
     * Returns the target table descriptor.
     *
     * @return the target.
     */
    public TargetTable getTarget() {
        return this.target;
    }

    /**
     * Returns the target table backup descriptor.
     *
     * @return the backup table.
     */
    public TargetTable getBackup() {
        return this.backup;
    }

    /**
     * Returns the source table descriptor.
     *
     * @return the source table.
     */
    public SourceTable getSource() {
        return this.source;
    }
}
