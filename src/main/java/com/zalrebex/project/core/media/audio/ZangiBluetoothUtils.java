package com.zalrebex.project.core.media.audio;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks the Bluetooth headset link and its SCO audio link via the system broadcasts and fans the
 * changes out to listeners. Both states are unknown (false) until the first broadcast after start.
 */
public class ZangiBluetoothUtils implements ZangiBluetoothObservable {
    private static final String TAG = "ZangiBluetoothUtils";
    private final Context context;
    private final BroadcastReceiver myReceiver = new ZangiBluetoothReceiver();
    private boolean bluetoothConnected = false;
    private boolean bluetoothAudioConnected = false;
    private boolean isStarted = false;
    private final Set<ZangiBluetoothListener> bluetoothListeners = new CopyOnWriteArraySet<>();

    public ZangiBluetoothUtils() {
        context = MainApplication.Companion.getMainContext();
    }

    /**
     * Idempotent; registering twice would deliver each broadcast twice. Called when a call session
     * is prepared.
     */
    public void start() {
        if (isStarted) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(myReceiver, filter, Context.RECEIVER_EXPORTED);
        isStarted = true;
    }

    /**
     * Idempotent; unregistering a receiver that is not registered throws.
     */
    public void stop() {
        if (!isStarted) {
            return;
        }
        context.unregisterReceiver(myReceiver);
        isStarted = false;
    }

    @Override
    public boolean isBluetoothAudioConnected() {
        return bluetoothAudioConnected;
    }

    @Override
    public boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    @Override
    public void addBluetoothListener(ZangiBluetoothListener bluetoothEventListener) {
        bluetoothListeners.add(bluetoothEventListener);
    }

    @Override
    public void removeBluetoothListener(ZangiBluetoothListener bluetoothEventListener) {
        bluetoothListeners.remove(bluetoothEventListener);
    }

    private class ZangiBluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                Log.i(TAG, "Bluetooth headset state " + state);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothConnected = true;
                    for (ZangiBluetoothListener l : bluetoothListeners) {
                        l.onBluetoothHeadsetConnected();
                    }
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    bluetoothConnected = false;
                    for (ZangiBluetoothListener l : bluetoothListeners) {
                        l.onBluetoothHeadsetDisconnected();
                    }
                }
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Log.i(TAG, "SCO audio state " + state);
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    bluetoothAudioConnected = true;
                    for (ZangiBluetoothListener l : bluetoothListeners) {
                        l.onScoAudioConnected();
                    }
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    bluetoothAudioConnected = false;
                    for (ZangiBluetoothListener l : bluetoothListeners) {
                        l.onScoAudioDisconnected();
                    }
                }
            }
        }
    }
}
