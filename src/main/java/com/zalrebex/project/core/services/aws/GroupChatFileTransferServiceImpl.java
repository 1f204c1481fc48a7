/*
 * Specializes ZangiFileTransferServiceImpl for group conversations, identified by group id.
 * fetchTransferInfo builds, on a pool thread, a list of FileTransferInfo entries for a group's
 * avatar and image, then passes the list to the listener on the main thread. Download entries
 * point at local files under the group chat directory and the group's filed uid, and the folder
 * and empty files are created first so there is a target. Upload entries are added only for files
 * that already exist. Remote keys are the uid followed by /profile/avatar or /profile/image.
 */
package com.zalrebex.project.core.services.aws;

import android.os.AsyncTask;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.aws.interfaces.IZangiFileTransferService;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupChatFileTransferServiceImpl extends ZangiFileTransferServiceImpl<Conversation, Long> {
    /**
     * Builds the path by plain string concatenation, so the directory value must supply the
     * separator before the uid. Returns null when no file exists there.
     */
    private String getGroupAvatarPath(Conversation _Conversation) {
        String path = PathManager.INSTANCE.getGROUP_CHAT_DIR() + _Conversation.getGroup().getFiledUid() + "/avatar.png";
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * Makes sure the folder and an empty avatar file exist so the download has a target. mkdirs'
     * result is ignored, and any exception yields "".
     */
    private String getGroupAvatarPathForDownload(Conversation _Conversation) {
        try {
            File path = new File(PathManager.INSTANCE.getGROUP_CHAT_DIR(), _Conversation.getGroup().getFiledUid());
            if (!path.exists()) {
                path.mkdirs();
            }
            File avatar = new File(path, "avatar.png");
            if (!avatar.exists()) {
                // A failed createNewFile is only printed; the path is still returned.
                try {
                    avatar.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return avatar.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    private String getGroupImagePath(Conversation _Conversation) {
        String path = PathManager.INSTANCE.getGROUP_CHAT_DIR() + _Conversation.getGroup().getFiledUid() + "/image.png";
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    /**
     * Same as the avatar version but without the outer try. An exception here escapes the
     * runnable, and the listener is then never called.
     */
    private String getGroupImagePathForDownload(Conversation _Conversation) {
        File path = new File(PathManager.INSTANCE.getGROUP_CHAT_DIR(), _Conversation.getGroup().getFiledUid());
        if (!path.exists()) {
            path.mkdirs();
        }
        File avatar = new File(path, "image.png");
        if (!avatar.exists()) {
            try {
                avatar.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return avatar.getAbsolutePath();
    }

    @Override
    public Long getId(Conversation conversation) {
        return conversation.getGroupId();
    }

    @Override
    public void fetchTransferInfo(final Conversation _Conversation, final boolean _isDownload,
                                  final IZangiFileTransferService.FetchTransferListener fetchTransferListener) {
        // Runs on AsyncTask's shared pool so the file checks and creation stay off the caller's
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<FileTransferInfo> list = new ArrayList<FileTransferInfo>();
                FileTransferInfo fileTransferInfo;
                if (_isDownload) {
                    // A download needs a conversation, a group and a filed id other than -1.
                    // Otherwise the list stays empty and the listener receives an empty list.
                    if (_Conversation != null && _Conversation.getGroup() != null && _Conversation.getGroup().getFiledId() != -1) {

                        String avatarAmazonPath = _Conversation.getGroup().getFiledUid() + "/profile/avatar";
                        String avatarPath = getGroupAvatarPathForDownload(_Conversation);
                        // The helper's catch returns the same interned "" literal, so this
                        // identity check matches it. Returning here skips the listener, so the
                        // caller gets no callback at all.
                        if (avatarPath == "") {
                            return;
                        }
                        File avatarFile = new File(avatarPath);

                        fileTransferInfo = new FileTransferInfo();
                        // Bucket and remote bucket name are the same value; key and remote path
                        // are both the avatar key.
                        fileTransferInfo.setBucket("example-media-bucket");
                        fileTransferInfo.setAmazonBucketName("example-media-bucket");
                        fileTransferInfo.setAmazonFilePath(avatarAmazonPath);
                        fileTransferInfo.setKey(avatarAmazonPath);
                        fileTransferInfo.setFile(avatarFile);
                        fileTransferInfo.setDeleteAfterDownload(false);
                        list.add(fileTransferInfo);

                        String imageAmazonPath = _Conversation.getGroup().getFiledUid() + "/profile/image";
                        String imagePath = getGroupImagePathForDownload(_Conversation);

                        File imageFile = new File(imagePath);

                        fileTransferInfo = new FileTransferInfo();
                        fileTransferInfo.setBucket("example-media-bucket");
                        fileTransferInfo.setAmazonBucketName("example-media-bucket");
                        fileTransferInfo.setAmazonFilePath(imageAmazonPath);
                        fileTransferInfo.setKey(imageAmazonPath);
                        fileTransferInfo.setFile(imageFile);
                        fileTransferInfo.setDeleteAfterDownload(false);
                        list.add(fileTransferInfo);
                    }
                } else {
                    // The upload branch has no null check, so it expects a conversation with a
                    // group.
                    Log.i(IZangiFileTransferService.TAG, "uploading group avatars");
                    String avatarKey = _Conversation.getGroup().getFiledUid() + "/profile/avatar";
                    String imageKey = _Conversation.getGroup().getFiledUid() + "/profile/image";
                    String avatarPath = getGroupAvatarPath(_Conversation);
                    // A missing file is logged and skipped, so the list holds zero, one or two
                    // entries. For example, if only image.png exists, the list has just the image
                    // entry.
                    if (avatarPath != null) {
                        fileTransferInfo = new FileTransferInfo();
                        fileTransferInfo.setBucket("example-media-bucket");
                        fileTransferInfo.setAmazonBucketName("example-media-bucket");
                        fileTransferInfo.setAmazonFilePath(avatarKey);
                        fileTransferInfo.setKey(avatarKey);
                        fileTransferInfo.setFile(new File(avatarPath));
                        fileTransferInfo.setDeleteAfterDownload(false);
                        list.add(fileTransferInfo);
                    } else {
                        Log.e(IZangiFileTransferService.TAG, "NO GROUP AVATAR FOUND TO UPLOAD");
                    }
                    String imagePath = getGroupImagePath(_Conversation);
                    if (imagePath != null) {
                        fileTransferInfo = new FileTransferInfo();
                        fileTransferInfo.setBucket("example-media-bucket");
                        fileTransferInfo.setAmazonBucketName("example-media-bucket");
                        fileTransferInfo.setKey(imageKey);
                        fileTransferInfo.setAmazonFilePath(imageKey);
                        fileTransferInfo.setFile(new File(imagePath));
                        fileTransferInfo.setDeleteAfterDownload(false);
                        list.add(fileTransferInfo);
                    } else {
                        Log.e(IZangiFileTransferService.TAG, "NO GROUP image FOUND TO UPLOAD");
                    }
                }

                // Posted to the main handler, so the listener always runs on the main thread with
                // the finished list.
                MainApplication.Companion.getMainHandler().post(() -> fetchTransferListener.onComplete(list));

            }
        });
    }
}
