/*
 * Holds a package-visible TAG string that, unlike most sibling tags, is not final.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileUploadWorkerKt {

    static String TAG = "FT -> FileUploadWorker";
}
