/*
 * Mutable holder for a transfer's bucket, id, method code, URL count and URL array, filled through
 * setters and read through getters.
 */
package com.zalrebex.project.core.wrapper;

public final class TransferFilePathsInfo {
    private String bucket;
    private String id;
    private int method;
    private int urlCount;
    private String urls[];

    public TransferFilePathsInfo() {
    }

    public final String getBucket() {
        return bucket;
    }

    public final String getId() {
        return id;
    }

    public final int getMethod() {
        return method;
    }

    public final int getUrlCount() {
        return urlCount;
    }

    public final String[] getUrls() {
        return urls;
    }

    public final void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setMethod(int method) {
        this.method = method;
    }

    /**
     * urlCount is stored apart from urls and is never checked against the array's length.
     */
    public final void setUrlCount(int urlCount) {
        this.urlCount = urlCount;
    }

    /**
     * The array is kept by reference, so later changes the caller makes show through getUrls.
     */
    public final void setUrls(String[] urls) {
        this.urls = urls;
    }
}
