package CalnoLix;

/**
 * A link of a message handler chain. dispatch hands a message to handle, which a subclass decides;
 * process does the common work: it marks the message processed and passes it to the next handler,
 * when there is one.
 */
abstract class BaseHandler {
    private BaseHandler next;

    /** Sets the handler that receives the messages this one processes; returns it for chaining. */
    public BaseHandler setNext(BaseHandler next) {
        this.next = next;
        return next;
    }

    public void dispatch(Message message) throws Exception {
        handle(message);
    }

    protected abstract void handle(Message message) throws Exception;

    protected void process(Message message) throws Exception {
        message.setProcessed(true);
        if (next != null) {
            next.dispatch(message);
        }
    }
}
