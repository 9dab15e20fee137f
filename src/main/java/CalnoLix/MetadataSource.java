package CalnoLix;

/** The session a provider's table and child tables are looked up through. */
public class MetadataSource {
    private final DatabaseSession session;

    /**
     * The session is stored as given; null is not checked.
     */
    public MetadataSource(DatabaseSession session) { this.session = session; }

    public DatabaseSession getSession() { return session; }
}
