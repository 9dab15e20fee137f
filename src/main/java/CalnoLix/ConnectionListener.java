/*
 * Receives socket events for the application, each naming its connection by id. Several methods
 * take the same arguments as a ConnectionEvents callback, with the id first; fireRows takes those
 * of sendRows without the style.
 */
package CalnoLix;

/** The application side of socket connections: each event names its connection. */
public interface ConnectionListener {
    /**
     * The async flag is passed with the data as handleData receives it.
     */
    void fireData(String connectionId, byte[] data, boolean async);

    void fireDisconnect(String connectionId);

    void fireError(String connectionId, int code, String description);

    void fireInfo(String connectionId, int code, String description);

    void fireWarning(String connectionId, int code, String description);

    void fireMessage(String connectionId, String message);

    void fireResult(String connectionId, byte[] data, String style, String rowDelim, String colDelim, boolean[] types);

    void fireRows(String connectionId, String prepend, String colDelim, int[] types, String[] prepareH,
            String[] prepareR, String[] eachRow);
}
