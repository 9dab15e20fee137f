/*
 * The direction of an ORDER BY item; parseSelect gives Asc when no DESC follows.
 */
package CalnoLix;

public enum SortOrder {
	Asc, Desc
}
