/*
 * Single-method callback invoked through onPreviewAvailable, which takes no arguments.
 */
package com.zalrebex.project.core.media;

public interface PreviewAvailable {
    public void onPreviewAvailable();
}
