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
}
