/*
 * Holds the outcome of one file transfer: the local path of the uploaded file, its file name and
 * the server's ServiceResult with a String body. It is a plain mutable holder whose fields stay
 * null until their setters are called.
 */
package com.zalrebex.project.core.services.aws.byhttpurl;

import com.zalrebex.project.core.model.http.ServiceResult;

public class ResultItem {
    private String uploadedFilePath;

    private String fileName;

    private ServiceResult<String> serverResult;

    public String getFileName() {
        return fileName;
    }

    public ServiceResult<String> getServerResult() {
        return serverResult;
    }

    public String getUploadedFilePath() {
        return uploadedFilePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setServerResult(ServiceResult<String> serverResult) {
        this.serverResult = serverResult;
    }

    public void setUploadedFilePath(String uploadedFilePath) {
        this.uploadedFilePath = uploadedFilePath;
    }
}
