/*
 * Callback contract for a single item download: failure, success and progress events, plus the
 * inherited low-memory notice.
 */
package com.zalrebex.project.core.services.aws.byhttpurl.listeners;

import com.zalrebex.project.core.services.aws.interfaces.onLowMemoryCallback;

public interface ItemDownloadListener extends onLowMemoryCallback {
    void onFailed();
    void onSuccess();
    void onProgress();
}
