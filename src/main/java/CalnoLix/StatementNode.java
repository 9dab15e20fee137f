package CalnoLix;

/**
 * A parsed statement, as the provider's handler registry sees it: its kind.
 */
public interface StatementNode extends Node {
    /** The kinds of statements. */
    enum Kind { SELECT, INSERT, UPDATE, DELETE, CREATE_VIEW, CREATE_SCHEMA }

    Kind getKind();
}
