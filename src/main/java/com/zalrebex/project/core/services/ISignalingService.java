/*
 * Signaling service contract covering online and registered state, a two-phase check with planned
 * and actual durations, background-mode reporting to the server, and incoming-call and first-audio
 * events, on top of start and stop.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.signal.CallControlModel;

public interface ISignalingService extends IBaseService {
    void updateLastCheckTimeMillis(final boolean isActive);
    void networkChange();
    void wakeFromPush();
    boolean isFirstCheckPhaseActual();
    boolean isSecondCheckPhaseActual();
    /**
     * The plain duration getters sit beside the actual-duration getters, so each check phase
     * reports two values.
     */
    long getFirstCheckPhaseDuration();
    long getSecondCheckPhaseDuration();
    long getFirstCheckPhaseActualDuration();
    long getSecondCheckPhaseActualDuration();
    boolean isOnline();
    boolean isRegistered();
    void sendBkgModeToServer();
    /**
     * This overload takes the mode explicitly; the no-argument form takes no mode, so its value
     * comes from the implementation.
     */
    void sendBkgModeToServer(final boolean isBkgMode);
    void onIncomingCall(CallControlModel model);
    void onFirstAudio(final String callId);
}
