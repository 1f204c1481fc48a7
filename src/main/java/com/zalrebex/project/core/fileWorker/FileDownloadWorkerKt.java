/*
 * Holds a package-visible TAG constant and a mutable static flag defaulting to false.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileDownloadWorkerKt {

    static final String TAG = "FileDownloadWorker";
    static boolean doBad = false;
}
