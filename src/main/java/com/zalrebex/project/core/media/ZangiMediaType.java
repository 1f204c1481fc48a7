/*
 * Serializable enum of seven media kinds, with static predicates grouping them into audio/video
 * and MSRP categories. Each predicate compares by reference, so passing null returns false instead
 * of throwing.
 */
package com.zalrebex.project.core.media;

import java.io.Serializable;

public enum ZangiMediaType implements Serializable {

    None,

    Audio,

    Video,

    AudioVideo,

    SMS,

    Chat,

    FileTransfer;


    /**
     * True only for Audio, Video and AudioVideo; None, SMS, Chat, FileTransfer and null give
     * false.
     */
    public static boolean isAudioVideoType(ZangiMediaType zangiMediaType) {
        if (zangiMediaType == Audio || zangiMediaType == AudioVideo ||
                zangiMediaType == Video) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to isChat and isFileTransfer, so exactly Chat and FileTransfer count as MSRP
     * types.
     */
    public static boolean isMsrpType(ZangiMediaType zangiMediaType) {
        if (isChat(zangiMediaType) || isFileTransfer(zangiMediaType)) {
            return true;
        }
        return false;
    }


    public static boolean isChat(ZangiMediaType zangiMediaType) {
        return zangiMediaType == Chat;
    }

    public static boolean isFileTransfer(ZangiMediaType zangiMediaType) {
        return zangiMediaType == FileTransfer;
    }


}
