/*
 * Holds a private TAG string constant, invisible outside this class.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileWorkerStaticKt {

    private static final String TAG = "FileWorkerStatic";
}
