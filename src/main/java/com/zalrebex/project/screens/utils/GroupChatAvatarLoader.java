/*
 * Produces circular avatars for group chats from a conversation id. It uses the avatar.png file
 * stored under that conversation's directory when it decodes. Otherwise it falls back to an
 * initials tile built from the group name. reloadImage removes the id from the shared CacheManager
 * so the next load rebuilds the image.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.Group;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.core.utils.InitialsAvatarBitmap;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.File;

public class GroupChatAvatarLoader extends ImageLoader {
    private final String TAG = "GroupChatAvatarLoader";

    public GroupChatAvatarLoader(int loadingImageResId) {
        super(true);
        setImageFadeIn(true);
        setLoadingImage(loadingImageResId);
        this.zipCode = ZangiEngineUtils.getZipCode();
    }

    /**
     * Splits the name on single spaces and uses the first two words as initials. A one-word name
     * gets an empty second part.
     */
    private Bitmap loadContactInitialsBitmap(String name, long targetSize) {
        InitialsAvatarBitmap tileProvider = new InitialsAvatarBitmap(MainApplication
                .Companion.getMainContext(), true);
        String[] contactName = name.split(" ");
        return ProjectUtils.getCroppedBitmap(tileProvider.getLetterTile(contactName[0], contactName.length > 1 ?
                contactName[1] : "", targetSize));
    }
    String zipCode;

    @Override
    protected Bitmap processBitmap(Object data) {
        Bitmap bitmap = null;
        try {
            // data must be a conversation id String. Any other type throws ClassCastException,
            // which the catch turns into null.
            String conversationId = (String) data;
            String filePath = PathManager.INSTANCE.getGROUP_CHAT_DIR() + conversationId + "/avatar.png";
            Conversation conversation = StorageService.INSTANCE.getConversationItemByChat(conversationId);
            // A null conversation throws here and also ends in the catch with a null result.
            Group group = conversation.getGroup();

            File file = new File(filePath);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
                // The circle crop runs on the decode result. A failed decode leads to the initials
                // fallback below.
                bitmap = ZangiFileUtils.CircleBitmap(bitmap, 0);
                if (bitmap != null) {
                    return bitmap;
                } else {
                    if (group != null && !ZangiStringUtils.isNullOrEmpty(group.getFiledName())) {
                        return loadContactInitialsBitmap(group.getFiledName(), conversation.getConversationFildId());
                    }
                }
            } else {
                if (group != null && !ZangiStringUtils.isNullOrEmpty(group.getFiledName())) {
                    return loadContactInitialsBitmap(group.getFiledName(), conversation.getConversationFildId());
                }
                // No avatar file and no group name gives null.
                return bitmap;
            }

        } catch (Exception e) {
            bitmap = null;
            Log.e(TAG, e.getMessage());
        }
        return bitmap;
    }

    /**
     * Only evicts the entry; a fresh load must be requested separately.
     */
    public void reloadImage(String data) {
        CacheManager.INSTANCE.removeFromCache(data);
    }

}
