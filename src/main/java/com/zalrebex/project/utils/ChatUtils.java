package com.zalrebex.project.utils;

import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.ZangiFileInfo;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;

import java.io.File;

/**
 * Chat helpers: sending a picked file (photo, video, audio, document) to a conversation, gallery
 * thumbnails, and text measuring.
 */
public final class ChatUtils {
    private static final String TAG = ChatUtils.class.getSimpleName();

    private ChatUtils() {
    }

    /** A member number of the app's own network, as the contact list builds it from a jid. */
    public static ContactNumber createSingleZangiNumber(String number, String email) {
        ContactNumber contactNumber = new ContactNumber();
        contactNumber.setNumber(number);
        contactNumber.setFullNumber(number);
        contactNumber.setEmail(email);
        contactNumber.setZangi(1);
        return contactNumber;
    }

    public static Bitmap createThumbnails(String filePath, boolean isVideo) throws IOException {
        if (filePath == null) {
            return null;
        }
        if (isVideo) {
            return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return ZangiFileUtils.scaleImage(filePath, ZangiFileUtils.getThumbnailSize());
    }

    public static int getTextWidth(String text, Paint paint) {
        if (text == null || paint == null) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }

    public static int getTextHeight(String text, Paint paint) {
        if (text == null || paint == null) {
            return 0;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static void sendImage(Conversation conversation, String path) {
        if (conversation == null || path == null) {
            return;
        }
        ZangiMessage message = ZangiMessagingService.generateImageMessage(conversation.getConversationJid(),
                AppUserManager.INSTANCE.getUserEmail(), path, "", conversation.isGroup());
        ZangiMessagingService.getInstance().sendFile(message, null);
    }

    public static void sendVideo(Conversation conversation, String path) {
        if (conversation == null || path == null) {
            return;
        }
        ZangiMessage message = ZangiMessagingService.generateVideoMessage(conversation.getConversationJid(),
                AppUserManager.INSTANCE.getUserEmail(), path, "", conversation.isGroup());
        ZangiMessagingService.getInstance().sendFile(message, null);
    }

    public static void sendAudio(Conversation conversation, String path, String fileName, String fileExtension) {
        sendDocument(conversation, path, fileName, fileExtension);
    }

    public static void sendDocument(Conversation conversation, String path, String fileName, String fileExtension) {
        sendDocument(conversation, path, fileName, fileExtension, null);
    }

    /** Copies the Drive file into the temp folder and sends it as a document. */
    public static void sendFileFromGoogleDrive(Context context, Conversation conversation, Uri uri, String fileName, String fileExtension, ZangiMessage replyMessage) {
        String name = TextUtils.isEmpty(fileExtension) ? fileName : fileName + "." + fileExtension;
        String path = ZangiFileUtils.saveFile(uri, PathManager.INSTANCE.getTEMP_DIR(), name);
        sendDocument(conversation, path, fileName, fileExtension, replyMessage);
    }

    private static void sendDocument(Conversation conversation, String path, String fileName, String fileExtension, ZangiMessage replyMessage) {
        if (conversation == null || path == null) {
            return;
        }
        ZangiFileInfo fileInfo = ZangiFileUtils.generateZangiFileInfo(new File(path));
        if (!TextUtils.isEmpty(fileName)) {
            fileInfo.setFileName(fileName);
        }
        if (!TextUtils.isEmpty(fileExtension)) {
            fileInfo.setFileType(fileExtension);
        }
        String info;
        try {
            info = new ObjectMapper().writeValueAsString(fileInfo);
        } catch (Exception e) {
            Log.e(TAG, "cant serialize fileInfo " + e.getMessage());
            return;
        }
        ZangiMessage message = ZangiMessagingService.generateDocumentMessage(path, fileInfo.getFileName(), conversation.getConversationJid(),
                AppUserManager.INSTANCE.getUserEmail(), conversation.isGroup(), info);
        message.setExt(fileInfo.getFileType());
        message.setZangiFileInfo(fileInfo);
        ZangiMessagingService.getInstance().sendDocumentFile(message, replyMessage);
    }
}
