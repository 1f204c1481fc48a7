/*
 * Callbacks through which a conversation message adapter reaches its host screen. They cover
 * clicks on items, avatars, images and the reply menu, scrolling to a replied message, keyboard
 * and info-view control, audio stopping, message editing, and queries about loading state, the
 * keyboard and conversation validity.
 */
package com.zalrebex.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.core.model.sms.ZangiMessage;

public interface ConversationAdapterDelegate {

    void onItemClick(View view);

    void scrollToReplyedMessageById(long messageId);

    void onAvatarClick(View v, ZangiMessage message);

    void onReplyMenuButtonClick(boolean reply, ZangiMessage message);

    void removeUnreadInfoMessage();

    void stopAudioMessage();

    void hideOpened();

    void hideNotStoredInfo();

    void updateOrAddZangiMessageInfo(ZangiMessage message);

    void showTransparentLayerOnBackground(Boolean flag);

    void showNotStoredInfo(boolean changeText);

    void setupInfoNewMessage(View.OnClickListener listener);

    void openImageBrowser(View v, ZangiMessage message);

    /**
     * Links an image view to a file name so the host can keep track of the views showing that
     * file.
     */
    void putViewToMap(String fileName, ImageView view);

    boolean isKeyboardOpen();

    void editMessage(ZangiMessage message);

    void hideKeyboard();

    TextView getInfoNewMessage();

    boolean isLoading();

    boolean isValidConversation();

}
