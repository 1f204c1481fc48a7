/*
 * Holds a fixed private prefix string, reachable only through the static getter getFilePrefix.
 */
package com.zalrebex.project.core.fileWorker.DataBase;

public final class FileWorkerPartKt {
    private static final String filePrefix = "zpof";

    public static final String getFilePrefix() {
        return filePrefix;
    }
}
