package CalnoLix;

/**
 * The object a RowSource is attached to (RowSource.attach), such as the result that reads it.
 */
public interface RowSourceOwner {
}
