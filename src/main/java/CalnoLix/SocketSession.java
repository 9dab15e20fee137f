package CalnoLix;

import java.net.Socket;
import javax.net.ssl.SSLSocket;

/**
 * One socket with its owner and the caller's data. A subclass reacts to the session's events
 * (ConnectionEvents) and is told when reading pauses or resumes and when the socket's state
 * changes (updateFlags).
 */
public abstract class SocketSession {
    /** The buffer a session starts with before it has read anything: empty. */
    protected static final byte[] DEFAULT_BUFFER = new byte[0];

    protected final Object owner;
    protected final Socket socket;
    protected final Object data;

    protected SocketSession(Object owner, Socket socket, Object data) {
        this.owner = owner;
        this.socket = socket;
        this.data = data;
    }

    /** True when the socket is a TLS socket. */
    public boolean isTlsActive() {
        return socket instanceof SSLSocket;
    }

    public abstract void setPaused(boolean value);

    public abstract boolean isPaused();

    /** Called when the socket's state (such as TLS) changes. */
    public abstract void updateFlags();
}
