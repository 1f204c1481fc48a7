/*
 * Turns Bluetooth SCO audio routing on and off through the platform AudioManager, which is held in
 * a static field and read once. Every method checks that manager for null and does nothing when it
 * is absent.
 */
package com.zalrebex.project.core.services.impl;

import android.media.AudioManager;

import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.utils.Log;

public final class BluetoothManager {
    public static final BluetoothManager INSTANCE = new BluetoothManager();
    /**
     * Resolved once, when the class initializes; if it is null then, every method stays a no-op.
     */
    private static final AudioManager audioManager = SystemServiceManager.INSTANCE.getAudioManager();

    private BluetoothManager() {
    }

    /**
     * Reports A2DP routing, which is separate from the SCO link that startBluetooth opens, and
     * returns false when there is no manager.
     */
    public final boolean isBluetooth() {
        AudioManager manager = audioManager;
        boolean bluetoothOn;
        if (manager != null) {
            bluetoothOn = manager.isBluetoothA2dpOn();
        } else {
            bluetoothOn = false;
        }

        return bluetoothOn;
    }

    /**
     * Starts SCO, turns the speakerphone off so audio leaves the speaker, then marks SCO as on.
     */
    public static void startBluetooth() {
        Log.i("BluetoothManager", "startBluetooth starting");
        AudioManager manager = audioManager;
        if (manager != null) {
            manager.startBluetoothSco();
        }

        if (manager != null) {
            manager.setSpeakerphoneOn(false);
        }

        if (manager != null) {
            manager.setBluetoothScoOn(true);
        }

        Log.i("BluetoothManager", "startBluetooth started");
    }

    public static void stopBluetooth() {
        Log.i("BluetoothManager", "startBluetooth stoping");
        AudioManager manager = audioManager;
        // Stops only when SCO is reported on, so repeated calls change nothing.
        if (manager != null && manager.isBluetoothScoOn()) {
            manager.stopBluetoothSco();
            manager.setBluetoothScoOn(false);
            Log.i("BluetoothManager", "startBluetooth stoped");
        }

    }
}
