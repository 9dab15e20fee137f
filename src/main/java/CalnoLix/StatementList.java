/*
 * Ordered, growable list of ListItem nodes backed by an ArrayList; items keep insertion order, and
 * null or duplicate items are accepted.
 */
package CalnoLix;

import java.util.ArrayList;
import java.util.List;

class StatementList extends ListNode {

    @SuppressWarnings("unchecked")
    private List<ListItem> items = new ArrayList();

    public StatementList() {
    }

    public void clearItems() {
        items.clear();
    }

    public int itemCount() {
        return items.size();
    }

    public void addItem(ListItem stmt) {
        items.add(stmt);
    }

    public ListItem getItem(int index) {
        return items.get(index);
    }

    /**
     * The item comes before the index here; an index outside 0..itemCount()-1 throws
     * IndexOutOfBoundsException, as in getItem.
     */
    public void setItem(ListItem stmt, int index) {
        items.set(index, stmt);
    }

}
