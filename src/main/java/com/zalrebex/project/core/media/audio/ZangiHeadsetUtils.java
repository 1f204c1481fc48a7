/*
 * Tracks wired headset plug state by registering a receiver for ACTION_HEADSET_PLUG between start
 * and stop, and passes each plug or unplug event on to every registered listener. headsetConnected
 * reflects the last broadcast handled and stays false until one arrives. The listener set is
 * copy-on-write, so listeners can be added or removed while a notification loop runs.
 */
package com.zalrebex.project.core.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.core.utils.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZangiHeadsetUtils implements ZangiHeadsetObservable {
    private static final String TAG = ZangiHeadsetUtils.class.getCanonicalName();
    private Context context;
    private BroadcastReceiver myReceiver = new ZangiHeadsetReceiver();
    /**
     * Makes start and stop idempotent, so the receiver is registered at most once and unregistered
     * only while registered; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean isStarted = false;
    private boolean headsetConnected = false;
    /**
     * Being a set, the same listener added twice is notified only once.
     */
    private Set<ZangiHeadsetListener> headsetListeners = new CopyOnWriteArraySet<>();

    public ZangiHeadsetUtils(Context context) {
        this.context = context;
    }

    private void onHeadsetConnected() {
        headsetConnected = true;
        for (ZangiHeadsetListener l : headsetListeners) {
            l.onHeadsetConnected();
        }
    }

    private void onHeadsetDisconnected() {
        headsetConnected = false;
        for (ZangiHeadsetListener l : headsetListeners) {
            l.onHeadsetDisconnected();
        }
    }

    @Override
    public void addHeadsetListener(ZangiHeadsetListener headsetsListener) {
        headsetListeners.add(headsetsListener);
    }

    @Override
    public boolean isHeadsetConnected() {
        return headsetConnected;
    }

    @Override
    public void removeHeadsetListener(ZangiHeadsetListener headsetsListener) {
        headsetListeners.remove(headsetsListener);
    }

    public void start() {
        if (isStarted) {
            return;
        }
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The exported flag lets the receiver get this broadcast from the system.
        context.registerReceiver(myReceiver, receiverFilter, Context.RECEIVER_EXPORTED);
        isStarted = true;
    }

    public void stop() {
        if (!isStarted) {
            return;
        }
        context.unregisterReceiver(myReceiver);
        isStarted = false;
    }

    private class ZangiHeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra yields -1, which falls to the default branch and leaves
                // headsetConnected unchanged.
                int state = intent.getIntExtra("state", -1);
                String headsetName = intent.getStringExtra("name");
                int microphone = intent.getIntExtra("microphone", -1);
                Log.i(TAG, "name = " + headsetName + ": microphone" + microphone);
                switch (state) {
                    case 0:
                        Log.i(TAG, "Headset is unplugged");
                        onHeadsetDisconnected();
                        break;
                    case 1:
                        Log.i(TAG, "Headset is plugged");
                        onHeadsetConnected();
                        break;
                    default:
                        Log.i(TAG, "I have no idea what the headset state is");
                }
            }
        }

    }
}
