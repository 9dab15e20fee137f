package CalnoLix;

/** Every comparison and compound condition. */
public abstract class WhereClause extends Condition {
}
