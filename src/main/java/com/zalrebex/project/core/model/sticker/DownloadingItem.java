/*
 * Mutable record of one download: an id and group id, an int progress value, the file name, the
 * zip file path and unzip output path, the File involved, and a key and bucket, both held as
 * strings. Fields without an access modifier are package-private, so other classes in this package
 * can read or write them directly without going through the setters.
 */
package com.zalrebex.project.core.model.sticker;

import java.io.File;

public class DownloadingItem {
    /**
     * Package-private fields, so code in the same package can change them without calling the
     * setters.
     */
    int id;
    int groupId;
    /**
     * Plain int; setProgress accepts any value, negative or above any expected maximum.
     */
    int progress;
    String fileName;
    String outputUnzipFile;
    String zipFilePath;
    File downloadingFile;
    /**
     * Held as a String, unlike Bucket, which holds its key as an int.
     */
    private String mKey;
    private String mBucket;

    public String getBucket() {
        return mBucket;
    }

    public File getDownloadingFile() {
        return downloadingFile;
    }

    public String getFileName() {
        return fileName;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return mKey;
    }

    public String getOutputUnzipFile() {
        return outputUnzipFile;
    }

    public int getProgress() {
        return progress;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setBucket(String pBucket) {
        mBucket = pBucket;
    }

    public void setDownloadingFile(File pDownloadingFile) {
        downloadingFile = pDownloadingFile;
    }

    public void setFileName(String pFileName) {
        fileName = pFileName;
    }

    public void setGroupId(int pGroupId) {
        groupId = pGroupId;
    }

    public void setId(int pId) {
        id = pId;
    }

    public void setKey(String pKey) {
        mKey = pKey;
    }

    public void setOutputUnzipFile(String pOutputUnzipFile) {
        outputUnzipFile = pOutputUnzipFile;
    }

    public void setProgress(int pProgress) {
        progress = pProgress;
    }

    public void setZipFilePath(String pZipFilePath) {
        zipFilePath = pZipFilePath;
    }
}
