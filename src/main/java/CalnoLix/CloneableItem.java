package CalnoLix;

/**
 * A base for items that can be copied with clone(); the copy is shallow.
 */
public abstract class CloneableItem
		implements Cloneable
{
	@Override
	public Object clone()
			throws CloneNotSupportedException
	{
		// Object.clone copies field values, so arrays and lists stay shared with the copy.
		return super.clone();
	}
}
