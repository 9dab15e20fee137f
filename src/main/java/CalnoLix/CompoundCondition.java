package CalnoLix;

/** An AND, OR or NOT of conditions as the parser makes it. */
public class CompoundCondition extends CompositeNode {
	public CompoundCondition(Condition left, LogicalOperator operator, Condition right) {
		// Same behaviour as CompositeNode; nothing is added.
		super(left, operator, right);
	}
}
