package CalnoLix;

/** A row of a child table (such as a transaction's line) read from a temporary table. */
public class ChildRow extends Row {
}
