/*
 * Wraps one accepted socket and forwards each session event to a ConnectionListener, tagging it
 * with this connection's id. handleData applies a one-packet filter driven by responseFlags, which
 * updateFlags sets while TLS is active. Cloning is refused.
 */
package CalnoLix;

import java.net.Socket;

public class SocketConnection extends SocketSession implements ConnectionEvents, Cloneable {
	/**
	 * Receives every forwarded event, and the constructor sets it because a null listener would
	 * fail on the first event.
	 */
	private ConnectionListener delegate = null;

	/**
	 * Holds 0x10 after updateFlags runs with TLS active, otherwise 0, and handleData resets it.
	 */
	private int responseFlags = 0;

	protected boolean paused = false;
	protected String connectionId = null;
	private byte[] buffer = SocketConnection.DEFAULT_BUFFER;

	SocketConnection(ConnectionListener app, Socket s, Object data, String connId) {
	      super(null, s, data);
	      delegate = app;
	      connectionId = connId;
	}

	public void logMessage(String str){
		if (Tracing.current() != null)
			Tracing.current().write(str);
	}

	public String getLogLabel(){
		return (Tracing.current() != null) ? Tracing.current().getLabel() : "*";
	}

	@Override
	public void setPaused(boolean value){
		paused = value;
	}

	@Override
	public boolean isPaused(){
		return paused;
	}

	public String getConnectionId(){
		return connectionId;
	}

	@Override
	public void updateFlags(){
		// Recomputed on each call, so it reflects the TLS state at the moment it is called.
		responseFlags = (isTlsActive()) ? 0x10 : 0;
	}

	@Override
	public void notifyError(int error, String extra){
		delegate.fireError(connectionId, error, extra);
	}

	@Override
	public void closeConnection(){
		delegate.fireDisconnect(connectionId);
	}

	@Override
	public void handleData(byte[] buff, boolean async){

		// While the flag is set, a packet starting with 14 00 00 0C is dropped once
		if ((responseFlags > 0) && (buff[0] == 0x14) && (buff[1] == 0x00) && (buff[2] == 0x00) && (buff[3] == 12)){
			responseFlags = 0;
			return;
		}
		// Any other packet also clears the flag, so only the very first packet after updateFlags
		// can be dropped.
		responseFlags = 0;

		delegate.fireData(connectionId, buff, async);
	}

	@Override
	public void notifyWarning(int warning, String extra){
		delegate.fireWarning(connectionId, warning, extra);
	}

	@Override
	public void notifyInfo(int code, String extra){
		delegate.fireInfo(connectionId, code, extra);
	}

	@Override
	public void sendResult(byte[] buff, String style, String row_delim, String col_delim, boolean[] types){
		delegate.fireResult(connectionId, buff, style, row_delim, col_delim, types);
	}

	@Override
	public void sendMessage(String message){
		delegate.fireMessage(connectionId, message);
	}

	@Override
	public void sendBlob(String style, byte[] blob, String prepend, String col_delim, String destName, boolean[] types){
		// The prepend value is passed in the row-delimiter position of fireResult.
		delegate.fireResult(connectionId, blob, style, prepend, col_delim, types);
	}

	@Override
	public void sendText(String style, String text){
		delegate.fireMessage(connectionId, text);
	}

	@Override
	public void sendRows(String style, String prepend, String col_delim, int[] types, String[] prepare_h, String[] prepare_r, String[] each_row){
		delegate.fireRows(connectionId, prepend, col_delim, types, prepare_h, prepare_r, each_row);
	}

	@Override
	public Object clone(){
		// Always throws with code 702, so a connection can never be cloned.
		throw new DriverException(702, "Clone is not supported by Connection.");
	}
}
