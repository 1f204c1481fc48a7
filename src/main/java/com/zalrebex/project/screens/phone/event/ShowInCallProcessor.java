/*
 * Declares one callback that is told whether the in-call view should show.
 */
package com.zalrebex.project.screens.phone.event;

public interface ShowInCallProcessor {
    public void processInCall(boolean showView);
}
