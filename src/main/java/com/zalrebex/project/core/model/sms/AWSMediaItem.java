/*
 * Mutable record tying one media transfer to its message: the storage key, the message id and
 * ZangiMessage, the group uid and group flag, a process id, the local file, and flags for
 * downloading and converted video. Every member is a plain field with a getter and setter; nothing
 * is validated or derived.
 */
package com.zalrebex.project.core.model.sms;

import java.io.File;

public class AWSMediaItem {

    private String key;

    private String groupUid;
    private ZangiMessage zangiMessageFile;
    /**
     * Starts false explicitly; isGroup and isDownloading get the same default from Java's field
     * initialisation.
     */
    private boolean isConvertedVideo = false;

    private boolean isGroup;

    private int processId;
    /**
     * Local file for the transfer; null until setSaveFile is called.
     */
    private File saveFile;

    private String msgId;

    public boolean isConvertedVideo() {
        return isConvertedVideo;
    }

    public void setConvertedVideo(boolean convertedVideo) {
        isConvertedVideo = convertedVideo;
    }

    /**
     * Declared among the methods but still an instance field, defaulting to false.
     */
    private boolean isDownloading;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public ZangiMessage getZangiMessageFile() {
        return zangiMessageFile;
    }

    public void setZangiMessageFile(ZangiMessage zangiMessageFile) {
        this.zangiMessageFile = zangiMessageFile;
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

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
