/*
 * Callback pair reporting that an image has loaded or that progress changed.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public interface GroupMessageItemImageDelegate {
    void onImageLoaded();

    void onProgressChanged();
}
