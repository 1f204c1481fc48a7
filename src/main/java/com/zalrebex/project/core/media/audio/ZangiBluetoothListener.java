/*
 * Declares no-argument callbacks for Bluetooth headset connection changes and SCO audio link
 * changes.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiBluetoothListener {
    void onBluetoothHeadsetConnected();

    void onBluetoothHeadsetDisconnected();

    void onScoAudioConnected();

    void onScoAudioDisconnected();
}
