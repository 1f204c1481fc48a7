/*
 * Declares the two callbacks fired when a wired headset is plugged in or unplugged.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiHeadsetListener {
    void onHeadsetConnected();
    void onHeadsetDisconnected();
}
