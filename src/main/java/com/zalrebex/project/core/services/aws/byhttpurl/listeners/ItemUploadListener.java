/*
 * Callback contract for a single item upload: failure, success and progress events, plus the
 * inherited low-memory notice.
 */
package com.zalrebex.project.core.services.aws.byhttpurl.listeners;

import com.zalrebex.project.core.services.aws.interfaces.onLowMemoryCallback;

public interface ItemUploadListener extends onLowMemoryCallback {
    void onFailed();
    void onSuccess();
    void onProgress();
}
