/*
 * Holds a private TAG string constant that no other class can read.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileDownloadUploadServiceKt {

    private static final String TAG = "FileDownloadUploadService";
}
