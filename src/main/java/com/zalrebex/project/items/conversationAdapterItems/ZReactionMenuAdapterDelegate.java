/*
 * Callbacks for a reaction menu: open a smiles view or choose a reaction.
 */
package com.zalrebex.project.items.conversationAdapterItems;

public interface ZReactionMenuAdapterDelegate {
    void openSmilesViewForReaction();

    void onReactionMenuButtonClick(String reaction);
}
