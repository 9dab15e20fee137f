package CalnoLix;

import java.util.Collection;

/**
 * A list of column references: a select list, or the column list of an INSERT or a view.
 */
public class ReferenceList<T extends NamedReference> extends NodeList<T> {
    public ReferenceList() {
    }

    public ReferenceList(Collection<? extends T> items) {
        super(items);
    }
}
