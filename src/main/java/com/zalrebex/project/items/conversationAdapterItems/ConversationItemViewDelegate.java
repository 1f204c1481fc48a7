/*
 * Callback contract that a conversation item view uses to hand clicks, long clicks and other user
 * actions on a message back to its host. Most methods receive the message, the item's adapter
 * position or both.
 */
package com.zalrebex.project.items.conversationAdapterItems;

import android.view.View;

import com.zalrebex.project.bottomPanel.GroupMemberTagModel;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.screens.ReplyedView;

public interface ConversationItemViewDelegate {
    void mediaImageClick(int itemPosition, ZangiMessage mediaMessage, View view, String groupTagName);

    void onGroupTagMemberClick(GroupMemberTagModel groupMemberTagModel);

    void bubbleClick(int itemPosition, ZangiMessage zangiMessage);

    void itemsOnClickFunctionality(int itemPosition);

    void itemsOnLongClickFunctionality(int itemPosition);

    void loadMap(ZangiMessage item);

    void onReplyViewClick(ReplyedView view);

    /**
     * Lets the item ask its host whether selection mode is on before choosing how to react to a
     * touch.
     */
    boolean isItemInSelectionMode();

    void playYoutubeVideo(ZangiMessage item);

    void updateLinkItem(ZangiMessage item, int positionItem);

    void onAvatarTaped(ZangiMessage item);

    void forwardMessage(ZangiMessage item);
}
