/*
 * Generic holder for one request outcome: a typed result, an error flag and an error message. Each
 * is set and read independently through plain accessors, and nothing ties the flag to the message
 * or the result. A caller sets whichever fields apply and the receiver reads them back.
 */
package com.zalrebex.project.core.services.impl;

public final class RequestResponse<T> {
    private String errorMessage;
    private T result;
    private boolean error;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final T getResult() {
        return this.result;
    }

    public final void setResult(T result) {
        this.result = result;
    }

    public final boolean getError() {
        return this.error;
    }

    public final void setError(boolean error) {
        this.error = error;
    }
}
