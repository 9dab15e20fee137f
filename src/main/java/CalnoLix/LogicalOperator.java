package CalnoLix;

/**
 * The operator of a CompositeNode: AND and OR join two conditions, NOT negates its left one.
 */
public enum LogicalOperator {
    And, Or, Not
}
