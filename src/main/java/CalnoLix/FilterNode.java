package CalnoLix;

/** A node of a condition tree; every Expression is one. */
public interface FilterNode extends Node {
}
