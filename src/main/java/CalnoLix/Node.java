package CalnoLix;

/**
 * A node of a parsed statement: the statement itself, one of its expressions or a table name.
 */
public interface Node {
}
