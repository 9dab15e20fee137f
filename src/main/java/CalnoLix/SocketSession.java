package CalnoLix;

import java.net.Socket;
import javax.net.ssl.SSLSocket;

/** One socket; a subclass reacts to its events and to pause and state changes (updateFlags). */
public abstract class SocketSession {
    /**
     * One shared empty array.
     */
    protected static final byte[] DEFAULT_BUFFER = new byte[0];

    protected final Socket socket;

    protected SocketSession(Object owner, Socket socket, Object data) { this.socket = socket; }

    /**
     * Judged only by the socket's class: any SSLSocket counts, whatever its handshake state.
     */
    public boolean isTlsActive() { return socket instanceof SSLSocket; }

    public abstract void setPaused(boolean value);

    public abstract boolean isPaused();

    public abstract void updateFlags();
}
