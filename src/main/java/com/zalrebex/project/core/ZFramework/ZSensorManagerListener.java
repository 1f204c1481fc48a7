/*
 * Lets a sensor manager ask whether the voice manager is in its none state.
 */
package com.zalrebex.project.core.ZFramework;

public interface ZSensorManagerListener {
    boolean voiceManagerIsInNoneState();
}
