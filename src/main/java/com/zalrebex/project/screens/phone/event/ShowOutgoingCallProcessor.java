/*
 * Declares one callback, with no arguments, for showing an outgoing call.
 */
package com.zalrebex.project.screens.phone.event;

public interface ShowOutgoingCallProcessor {
    public void processOutgoingCall();
}
