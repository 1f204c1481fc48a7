/*
 * Callbacks that an implementer supplies for events on conversation rows: taps and long taps on
 * items, bubbles, media images and avatars, plus loading link previews. Most methods take the row
 * position and its ConversationAdapter.BaseViewHolder so the implementer can update that row.
 */
package com.zalrebex.project;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.adapter.ConversationAdapter;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.utils.AvatarImageView;

public interface AdapterViewsHandler {
    void bubbleClick(int position, ConversationAdapter.BaseViewHolder holder, ZangiMessage message);
    void mediaImageClick(int position, ConversationAdapter.BaseViewHolder holder, ZangiMessage message, View view);
    void itemsOnClickFunctionality(int position, ConversationAdapter.BaseViewHolder holder);
    void itemsOnLongClickFunctionality(int position, ConversationAdapter.BaseViewHolder holder);
    void avatarClickListener(AvatarImageView avatarImage, ZangiMessage message);
    void callLoadLinkInfo(ZangiMessage message, TextView linkTextName, ImageView linkImage, TextView linkContent, LinearLayout linkMainContent, ConversationAdapter.BaseViewHolder holder, int position);
    /**
     * Takes a URL and the ImageView it belongs to; no row position is passed.
     */
    void putViewToMap(String url, ImageView linkImage);
}
