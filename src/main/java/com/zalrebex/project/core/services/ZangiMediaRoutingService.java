/*
 * Declares the call-audio contract. It covers queries for call and ringing state and for which
 * output (speaker phone, Bluetooth or headset) carries audio, and routing entry points for
 * incoming, outgoing and ended sessions. It also has start and stop pairs for each tone, init
 * methods that take an int id for each sound, and getters for the routing type and three
 * observables.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.media.audio.ZangiBluetoothObservable;
import com.zalrebex.project.core.media.audio.ZangiHeadsetObservable;
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingObservable;
import com.zalrebex.project.core.services.impl.ZangiMediaRoutingType;
import com.zalrebex.project.core.signal.AVSession;

public interface ZangiMediaRoutingService extends IBaseService {
    boolean isInGSMCall();

    boolean isRinging();

    boolean isInCall();

    boolean isAudioGoesBySpeakerPhone();

    boolean isAudioGoesByBluetooth();

    boolean isAudioGoesByHeadset();

    void startRingtoneSound();

    void routIncoming(AVSession s);

    void routTerminated();

    void routOutgoing(AVSession s);

    void startEndCallSound();

    void stopEndCallSound();

    void startBusyTone();

    void stopBusyTone();

    void startRingTone();

    void stopRingTone();

    void startOnHoldSound();

    void stopOnHoldSound();

    void setSpeakerPhoneOn();

    void setBluetoothOn();

    void setHeadsetOn();

    /**
     * Unlike the other setters this returns a boxed Boolean, so callers that unbox it must allow
     * for null.
     */
    Boolean setBluetoothOnWithStart();

    void initOnHoldSound(int resId);

    void initRingToneSound(int resId);

    void initCallEndSound(int resId);

    ZangiMediaRoutingType getCurrentRoutingType();

    ZangiMediaRoutingObservable getZangiMediaRoutingObservable();

    ZangiHeadsetObservable getZangiHeadsetObservable();

    ZangiBluetoothObservable getZangiBluetoothObservable();
}
