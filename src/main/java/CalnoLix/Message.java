package CalnoLix;

/** A message passed to a handler (BaseHandler); a handler marks it processed. */
public class Message {
    private boolean processed;

    public boolean isProcessed() { return processed; }

    /**
     * This is package-private, so only classes in this package can mark a message processed.
     */
    void setProcessed(boolean processed) { this.processed = processed; }
}
