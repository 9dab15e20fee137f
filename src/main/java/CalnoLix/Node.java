package CalnoLix;

/** A node of a parsed statement. */
public interface Node {
}
