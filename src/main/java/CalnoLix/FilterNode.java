package CalnoLix;

/**
 * A node of a condition tree: a condition or one of its operands. Every Expression is one; the
 * condition classes are ComparisonNode, CompositeNode and their other names.
 */
public interface FilterNode extends Node {
}
