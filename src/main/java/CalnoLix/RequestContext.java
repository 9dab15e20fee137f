/*
 * Holds the identity and settings of one request: a random UUID, session and workspace names read
 * from the creating command, a DateUtils settings object, an owner, and the mutable changed flag
 * and version counter. copy and clone produce a new instance with the same UUID, owner and current
 * field values.
 */
package CalnoLix;

import java.util.UUID;

public class RequestContext {
    public final String uuid;
    public final String sessionName;
    public final String workspace;
    public final DateUtils settings;
    public boolean changed;
    public long version;

    private final Object owner;

    /**
     * Starts with changed false and version 0; the command must have a session and a scope, since
     * both names are read here.
     */
    public RequestContext(Command stmt, DateUtils settings) {
        this(stmt, stmt.getSession().getName(), stmt.getScope().getName(), randomUuid(), settings, false, 0);
    }

    private RequestContext(
            Object owner,
            String sessionName,
            String workspace,
            String uuid,
            DateUtils settings,
            boolean changed,
            long version) {
        this.owner = owner;
        this.uuid = uuid;
        this.settings = settings;
        this.changed = changed;
        this.version = version;
        this.sessionName = sessionName;
        this.workspace = workspace;
    }

    public Object getOwner() {
        return owner;
    }

    public RequestContext copy() {
        // The UUID is carried over, not regenerated, so a copy identifies the same request; later
        // changes to changed or version on one instance do not reach the other.
        return new RequestContext(owner, sessionName, workspace, uuid, settings, changed, version);
    }

    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        return copy();
    }
}
