package com.zalrebex.project.core.model.sms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Name, size in bytes and extension of the file a file message carries; kept as JSON in the
 * message's msgInfo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZangiFileInfo implements Serializable {

    private String fileName;
    private Long fileSize;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** Where the file lies on the device. */
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** File name with its extension, as incoming files are stored (fileName + "." + fileType). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getFullFileName() {
        return fileName + "." + fileType;
    }
}
