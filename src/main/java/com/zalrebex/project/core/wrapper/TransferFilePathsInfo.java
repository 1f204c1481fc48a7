package com.zalrebex.project.core.wrapper;

/**
 * Plain holder; urlCount is set independently and is not checked against urls.length.
 */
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

    /**
     * Returns the stored array itself, so changes by the caller are seen here.
     */
    public final String[] getUrls() {
        return urls;
    }

    public final void setBucket(String str) {
        bucket = str;
    }

    public final void setId(String str) {
        id = str;
    }

    public final void setMethod(int i) {
        method = i;
    }

    public final void setUrlCount(int i) {
        urlCount = i;
    }

    public final void setUrls(String[] arr) {
        urls = arr;
    }
}
