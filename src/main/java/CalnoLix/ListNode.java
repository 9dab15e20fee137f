package CalnoLix;

/** A syntax-tree node that holds a list of items (see StatementList). */
abstract class ListNode {
}
