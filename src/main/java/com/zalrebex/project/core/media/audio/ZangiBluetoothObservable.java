/*
 * Declares queries for Bluetooth connection and audio-link state, along with adding and removing
 * ZangiBluetoothListener observers.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiBluetoothObservable {
    boolean isBluetoothAudioConnected();

    boolean isBluetoothConnected();

    void addBluetoothListener(ZangiBluetoothListener bluetoothEventListener);

    void removeBluetoothListener(ZangiBluetoothListener bluetoothEventListener);
}
