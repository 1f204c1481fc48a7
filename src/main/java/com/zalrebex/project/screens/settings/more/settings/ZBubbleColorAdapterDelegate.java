/*
 * Callback invoked when an item of the bubble color adapter is clicked.
 */
package com.zalrebex.project.screens.settings.more.settings;

public interface ZBubbleColorAdapterDelegate {
    void onItemClick();
}
