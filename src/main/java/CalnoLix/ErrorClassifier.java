package CalnoLix;

import java.io.IOException;

/** Tells errors worth a retry (I/O failures and time-outs) from the others. */
class ErrorClassifier {
    public static boolean isTransient(Exception e) {
        // Walks the whole cause chain, so an IOException wrapped in another error still counts as
        // transient.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException || t instanceof java.net.http.HttpTimeoutException) {
                return true;
            }
        }
        return false;
    }
}
