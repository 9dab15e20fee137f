/*
 * Lists the logical connectives that join or negate filter conditions.
 */
package CalnoLix;

public enum LogicalOperator {
	And, Or, Not
}
