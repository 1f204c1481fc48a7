/*
 * Declares one callback that receives whether proximity handling is enabled.
 */
package com.zalrebex.project.screens.phone.event;

public interface ProximityEventProcessor {
    void processProximityEvent(boolean isProximityEnabled);
}
