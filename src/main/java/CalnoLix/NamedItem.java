package CalnoLix;

/** Something known by a name and an optional alias. */
public interface NamedItem {
	String getName();

	String getAlias();
}
