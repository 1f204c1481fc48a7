/*
 * Narrower callback for progress updates and cancellation, keyed by the same whatCompression
 * integer.
 */
package com.zalrebex.project.core.utils.videoconvert.lightcompressorlibrary;

public interface CompressionProgressListener {
    void onProgressChanged(int whatCompression, float percent);
    void onProgressCancelled(int whatCompression);
}
