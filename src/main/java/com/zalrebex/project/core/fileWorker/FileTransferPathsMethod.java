/*
 * Enumerates four lowercase request verbs with int codes 0 to 3 in declaration order; the order
 * differs from HttpMethod, where post is 0 and get is 1.
 */
package com.zalrebex.project.core.fileWorker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FileTransferPathsMethod {
    get(0),
    post(1),
    put(2),
    delete(3);

    private static final EnumEntries<FileTransferPathsMethod> entries = EnumEntriesKt.enumEntries(values());
    private int value;

    private FileTransferPathsMethod(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Rewrites the code on the shared constant, so every later getValue call sees the new number.
     */
    public final void setValue(int value) {
        this.value = value;
    }

    public static EnumEntries<FileTransferPathsMethod> getEntries() {
        return entries;
    }
}
