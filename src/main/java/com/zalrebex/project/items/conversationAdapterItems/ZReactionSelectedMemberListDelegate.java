/*
 * Callback that opens the info page for a reaction, given a number.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public interface ZReactionSelectedMemberListDelegate {
    void openInfoPageOfReaction(String number, String reaction);
}
