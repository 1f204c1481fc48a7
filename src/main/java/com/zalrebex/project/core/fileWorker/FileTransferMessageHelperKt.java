/*
 * Holds one package-visible TAG string constant, readable within this package.
 */
package com.zalrebex.project.core.fileWorker;

public final class FileTransferMessageHelperKt {

    static final String TAG = "FileTransferMessageHelper";
}
