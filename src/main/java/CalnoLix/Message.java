package CalnoLix;

/**
 * A message passed to a handler chain: its name and body, and whether a handler has processed it.
 */
public class Message {
    private final String name;
    private final Object body;
    private boolean processed;

    public Message(String name, Object body) {
        this.name = name;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public Object getBody() {
        return body;
    }

    public boolean isProcessed() {
        return processed;
    }

    void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
