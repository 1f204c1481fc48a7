/*
 * Mutable record pairing a group Conversation with the state of one file transfer for it: whether
 * the file is the avatar, whether it is downloading, whether a size should be sent, a process id
 * and the local file.
 */
package com.zalrebex.project.core.model.sms;

import java.io.File;

public class GroupChatAmazonItem {
    /**
     * Fields are package-private, so classes in this package can read and set them without the
     * accessors; booleans start false, processId 0 and the references null.
     */
    Conversation zangiGroupChat;
    boolean isAvatar;
    boolean isDownloading;
    boolean sendSize;
    int processId;
    File saveFile;

    public boolean isAvatar() {
        return isAvatar;
    }

    public void setAvatar(boolean avatar) {
        isAvatar = avatar;
    }

    public Conversation getZangiGroupChat() {
        return zangiGroupChat;
    }

    public void setZangiGroupChat(Conversation zangiGroupChat) {
        this.zangiGroupChat = zangiGroupChat;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isSendSize() {
        return sendSize;
    }

    public void setSendSize(boolean sendSize) {
        this.sendSize = sendSize;
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }

}
