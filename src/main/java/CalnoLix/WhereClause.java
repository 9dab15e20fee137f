package CalnoLix;

/**
 * A condition that can stand as a WHERE clause: every comparison and compound condition is one,
 * so the root of a WHERE clause is a WhereClause and a Condition at once.
 */
public abstract class WhereClause extends Condition {
}
