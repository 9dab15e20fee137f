package CalnoLix;

/** A parsed statement, known by its kind. */
public interface StatementNode extends Node {
	/**
	 * SqlStatement derives DELETE, CREATE_VIEW and CREATE_SCHEMA from its subclass. Only its
	 * factories set INSERT and UPDATE.
	 */
	enum Kind { SELECT, INSERT, UPDATE, DELETE, CREATE_VIEW, CREATE_SCHEMA }

	Kind getKind();
}
