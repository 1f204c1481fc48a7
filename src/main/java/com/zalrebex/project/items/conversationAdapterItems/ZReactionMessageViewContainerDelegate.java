/*
 * Supplies a reaction container with the selection mode, maximum width and bubble colour.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public interface ZReactionMessageViewContainerDelegate {
    boolean isItemInSelectedMode();

    int getItemMaxWidth();

    int getBubbleColor();
}
