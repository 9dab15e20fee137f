package CalnoLix;

/** A message handler: handle is the subclass's; process marks the message processed. */
abstract class BaseHandler {
    protected abstract void handle(Message message) throws Exception;

    /**
     * Only sets the flag; handle is not called from here.
     */
    protected void process(Message message) throws Exception { message.setProcessed(true); }
}
