/*
 * Single callback that reports that a preview image has finished loading.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public interface FileItemPreviewImageLoader {
    void onImageLoaded();
}
