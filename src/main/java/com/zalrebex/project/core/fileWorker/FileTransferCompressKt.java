/*
 * Holds one package-visible TAG string constant with a fixed value.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileTransferCompressKt {

    static final String TAG = "FileTransferCompress";
}
