/*
 * Holds the description of one file transfer: the local file, a bucket and a remote bucket name, a
 * key and a remote file path, and whether to delete after download. It is a plain mutable bean.
 * GroupChatFileTransferServiceImpl fills every field and sets the key equal to the remote path.
 */
package com.zalrebex.project.core.services.aws;

import java.io.File;

public class FileTransferInfo {
    private String mBucket;
    private String amazonBucketName;
    private File mFile;
    private String mKey;
    private String amazonFilePath;
    private boolean mdeleteAfterDownload;

    /**
     * Only the delete flag gets a value here; the strings and the file stay null until set.
     */
    public FileTransferInfo() {
        mdeleteAfterDownload = false;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File mFile) {
        this.mFile = mFile;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public String getAmazonFilePath() {
        return amazonFilePath;
    }

    public void setAmazonFilePath(String amazonFilePath) {
        this.amazonFilePath = amazonFilePath;
    }

    public String getAmazonBucketName() {
        return amazonBucketName;
    }

    public void setAmazonBucketName(String amazonBucketName) {
        this.amazonBucketName = amazonBucketName;
    }

    public boolean isDeleteAfterDownload() {
        return mdeleteAfterDownload;
    }

    public void setDeleteAfterDownload(boolean mdeleteAfterDownload) {
        this.mdeleteAfterDownload = mdeleteAfterDownload;
    }
}
