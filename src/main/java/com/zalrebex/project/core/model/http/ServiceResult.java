/*
 * Wraps a service reply in a generic envelope: a typed body, a message and a ServiceResultEnum
 * status, with isOk reporting success.
 */
package com.zalrebex.project.core.model.http;

public final class ServiceResult<T> {
    private T body;
    private String message;
    private ServiceResultEnum status;

    public final T getBody() {
        return this.body;
    }

    public final String getMessage() {
        return this.message;
    }

    public final ServiceResultEnum getStatus() {
        return this.status;
    }

    /**
     * Compares with == against SUCCESS, so a null status, which ServiceResultEnum.getStatus
     * returns for unknown text, counts as not ok.
     */
    public final boolean isOk() {
        return ServiceResultEnum.SUCCESS == this.status;
    }

    public final void setBody(T body) {
        this.body = body;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setStatus(ServiceResultEnum status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // For a SUCCESS result with body 5 and message "done", this yields
        // ServiceResult{status=SUCCESS, body=5, message='done'}.
        ServiceResultEnum status = this.status;
        T body = this.body;
        String message = this.message;
        return "ServiceResult{status=" + status + ", body=" + body + ", message='" + message + "'}";
    }
}
