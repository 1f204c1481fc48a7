/*
 * Callback interface with a single no-argument, no-result method, onTimerTick.
 */
package com.zalrebex.project.core.Pending;

public interface PendingTimerDelegate {
    void onTimerTick();
}
