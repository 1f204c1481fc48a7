/*
 * Declares two callbacks, each given a uiSid, for a video call and its connection.
 */
package com.zalrebex.project.screens.phone.event;

public interface ShowVideoCallProcessor {
    public void processVideoCall(String uiSid);
    public void processVideoCallConnection(String uiSid);
}
