/*
 * Callbacks a socket session calls on its connection: error, warning and info codes with extra
 * text, the close of the connection, raw data, and results, blobs, text and rows, each shaped by a
 * style and delimiters.
 */
package CalnoLix;

/** What a socket session reports to its connection. */
public interface ConnectionEvents {
    void notifyError(int error, String extra);

    void notifyWarning(int warning, String extra);

    void notifyInfo(int code, String extra);

    void closeConnection();

    void handleData(byte[] buff, boolean async);

    void sendResult(byte[] buff, String style, String rowDelim, String colDelim, boolean[] types);

    /**
     * A plain message, with no code or style.
     */
    void sendMessage(String message);

    void sendBlob(String style, byte[] blob, String prepend, String colDelim, String destName, boolean[] types);

    void sendText(String style, String text);

    void sendRows(String style, String prepend, String colDelim, int[] types, String[] prepareH, String[] prepareR,
            String[] eachRow);
}
