/*
 * Callbacks that conference UI code implements to handle call end, mute, unmute and the in-call
 * timer.
 */
package com.zalrebex.project.core.managers;

public interface ConferenceCallUiListener {

    void callEnd();

    void performUnMuteAction();

    void performMuteAction();

    void runInCallTimer();

}
