/*
 * Holds a private TAG string constant that no other class can read.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileWorkerOptionKt {

    private static final String TAG = "FileWorkerOption";
}
