/*
 * Declares one callback for each audio route: Bluetooth, wired headset and speakerphone.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiMediaRoutingListener {
    void audioRoutedToBluetooth();
    void audioRoutedToHeadset();
    void audioRoutedToSpeakerPhone();
}
