package CalnoLix;

/**
 * A node of a syntax tree that holds a list of items (see StatementList).
 */
abstract class ListNode {
}
