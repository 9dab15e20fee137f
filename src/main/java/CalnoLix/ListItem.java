package CalnoLix;

/** An item of a ListNode's list. */
interface ListItem {
}
