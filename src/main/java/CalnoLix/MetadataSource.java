package CalnoLix;

/**
 * The table a provider serves, as a source of metadata: the session its table and child tables
 * are looked up through.
 */
public class MetadataSource {
    private final DatabaseSession session;

    public MetadataSource(DatabaseSession session) {
        this.session = session;
    }

    public DatabaseSession getSession() {
        return session;
    }
}
