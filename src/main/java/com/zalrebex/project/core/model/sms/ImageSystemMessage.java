/*
 * Plain holder for an image reference given as a bucket, a file name and a key, with a getter and
 * setter for each.
 */
package com.zalrebex.project.core.model.sms;

/**
 * The class and its methods are final, so none of the accessors can be overridden.
 */
@SuppressWarnings("unused")
public final class ImageSystemMessage {

    private String bucket;
    private String filename;
    private String key;

    public final String getBucket() {
        return bucket;
    }

    public final String getFilename() {
        return filename;
    }

    public final String getKey() {
        return key;
    }

    public final void setBucket(String str) {
        bucket = str;
    }

    public final void setFilename(String str) {
        filename = str;
    }

    public final void setKey(String str) {
        key = str;
    }
}
