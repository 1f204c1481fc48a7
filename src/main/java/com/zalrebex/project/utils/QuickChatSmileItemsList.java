/*
 * Builds a fixed list of six quick-chat smileys, pairing each drawable with its text code by array
 * index.
 */
package com.zalrebex.project.utils;

import com.zalrebex.project.items.ChatItem;

import java.util.ArrayList;

import app.resources2.DrawableIds;

public class QuickChatSmileItemsList {
    private ArrayList<ChatItem> chatItems = new ArrayList<ChatItem>();

    public QuickChatSmileItemsList() {
        Integer[] resourceList = {
                DrawableIds.hand_like_smile, DrawableIds.hand_dislike_smile, DrawableIds.question_smile, DrawableIds.hehe_smile, DrawableIds.kiss2_smile, DrawableIds.cant_talk_smile
        };

        String[] descriptionList = {
                "(LIKE)", "(DISLIKE)", "<?", "|D", "(LIPS)", ":X"
        };

        // The loop runs over resourceList, so descriptionList must have at least as many entries
        // or it throws.
        for (int i = 0; i < resourceList.length; i++) {
            ChatItem item = new ChatItem();
            item.setResource(resourceList[i]);
            item.setDescription(descriptionList[i]);
            chatItems.add(item);
        }
    }

    /**
     * Valid positions are 0 to 5; others throw IndexOutOfBoundsException.
     */
    public ChatItem getItem(int position) {
        return chatItems.get(position);
    }

    /**
     * Returns the internal list itself, so changes to it affect this instance.
     */
    public ArrayList<ChatItem> getItems() {
        return chatItems;
    }

}
