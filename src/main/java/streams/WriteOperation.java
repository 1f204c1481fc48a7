package streams;

/**
 * An outgoing transfer: done once the other side has taken all of its bytes (or, on an unreliable
 * link, once they have been sent).
 */
public class WriteOperation {

    public interface CompletionListener {
        void onComplete(WriteOperation writeOperation);
    }

    private CompletionListener completionListener;
    private boolean complete;
    private boolean cancelled;

    /**
     * A listener set after completion is told at once.
     */
    public void setCompletionListener(CompletionListener listener) {
        boolean callNow;
        synchronized (this) {
            completionListener = listener;
            callNow = complete && !cancelled;
        }
        if (callNow && listener != null) {
            listener.onComplete(this);
        }
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    protected void markComplete() {
        CompletionListener listener;
        synchronized (this) {
            if (complete || cancelled) {
                return;
            }
            complete = true;
            listener = completionListener;
        }
        if (listener != null) {
            listener.onComplete(this);
        }
    }

    protected synchronized void markCancelled() {
        if (!complete) {
            cancelled = true;
        }
    }
}
