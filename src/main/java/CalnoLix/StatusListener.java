/*
 * Callback contract receiving a numeric status code with an accompanying message.
 */
package CalnoLix;

public interface StatusListener {
  void onStatus(int status, String message);
}
