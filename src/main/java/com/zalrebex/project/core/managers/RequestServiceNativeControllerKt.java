package com.zalrebex.project.core.managers;

public final class RequestServiceNativeControllerKt {
    /**
     * Shared by every file-level reference to this tag; changing it changes how log lines from the
     * native request service are grouped.
     */
    final static String TAG = "RequestServiceNativeController";
}
