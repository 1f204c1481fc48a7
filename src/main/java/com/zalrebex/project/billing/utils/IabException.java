package com.zalrebex.project.billing.utils;

/**
 * <p>Exception thrown when a billing error occurs.</p>
 */
public class IabException extends Exception {
    /**
     * Keeps the full result so callers can read the response code as well as the message.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The exception message is taken from the result; cause may be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the {@code IabResult} corresponding to this exception. */
    public IabResult getResult() { return mResult; }
}
