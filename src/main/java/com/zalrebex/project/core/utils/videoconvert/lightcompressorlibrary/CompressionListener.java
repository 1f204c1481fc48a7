/*
 * Callback contract for a compression run, with each method taking the whatCompression integer so
 * one listener can serve several runs.
 */
package com.zalrebex.project.core.utils.videoconvert.lightcompressorlibrary;

public interface  CompressionListener {
    void onStart(int whatCompression);
    void onSuccess(int whatCompression, long originalSize, String path);
    void onFailure(int whatCompression, String failureMessage);
    void onProgress(int whatCompression, float percent);
    void onCancelled(int whatCompression);
}
