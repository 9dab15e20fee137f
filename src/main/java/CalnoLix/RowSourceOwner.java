package CalnoLix;

/** The object a RowSource is attached to (RowSource.attach). */
public interface RowSourceOwner {
}
