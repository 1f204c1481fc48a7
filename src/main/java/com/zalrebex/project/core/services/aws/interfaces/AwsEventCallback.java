/*
 * Receives file transfer events tagged with an integer transfer id: completion, error, progress,
 * failure and id creation, plus fetch failure and low memory.
 */
package com.zalrebex.project.core.services.aws.interfaces;

public interface AwsEventCallback extends onLowMemoryCallback {

    /*FILE TRANSFER EVENTS*/
    void onComplete(int id, String object);
    void onError(int id, Object message);
    void onProgress(int id, long progress);
    void onFailed(int id);
    void onFetchFailed();
    void onCreateId(int id);
}
