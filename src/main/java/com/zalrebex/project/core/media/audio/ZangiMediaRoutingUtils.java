/*
 * Keeps a set of routing listeners and offers one notify method per route, each calling the
 * matching callback on every registered listener; the class itself performs no routing.
 */
package com.zalrebex.project.core.media.audio;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZangiMediaRoutingUtils implements ZangiMediaRoutingObservable {

    /**
     * Copy-on-write, so each notify loop walks a snapshot, and a listener can remove itself during
     * a callback without disturbing the loop.
     */
    private Set<ZangiMediaRoutingListener> mediaRoutingListeners = new CopyOnWriteArraySet<>();

    @Override
    public void addMediaRoutingListener(ZangiMediaRoutingListener listener) {
        mediaRoutingListeners.add(listener);
    }

    public void notifyAudioRoutedToBluetooth() {
        for (ZangiMediaRoutingListener l : mediaRoutingListeners) {
            l.audioRoutedToBluetooth();
        }
    }

    public void notifyAudioRoutedToHeadset() {
        for (ZangiMediaRoutingListener l : mediaRoutingListeners) {
            l.audioRoutedToHeadset();
        }
    }

    public void notifyAudioRoutedToSpeakerPhone() {
        for (ZangiMediaRoutingListener l : mediaRoutingListeners) {
            l.audioRoutedToSpeakerPhone();
        }
    }

    @Override
    public void removeMediaRoutingListener(ZangiMediaRoutingListener listener) {
        mediaRoutingListeners.remove(listener);
    }
}
