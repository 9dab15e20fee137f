package CalnoLix;

import java.util.Collection;

/** A list of column references. */
public class ReferenceList<T extends NamedReference> extends NodeList<T> {
	/**
	 * Starts empty; the other constructor hands its items to NodeList.
	 */
	public ReferenceList() {
	}

	public ReferenceList(Collection<? extends T> items) {
		super(items);
	}
}
