/*
 * Media kinds for none, audio, video or both, each storing a fixed text label in a private field.
 */
package com.zalrebex.project.core.wrapper;

public enum RtmpMediaType {

    rtmp_media_none(""),
    rtmp_media_audio("audio"),
    rtmp_media_video("video"),
    rtmp_media_audiovideo("audiovideo");

    private final String value;


    RtmpMediaType(String value) {
        this.value = value;
    }

}
