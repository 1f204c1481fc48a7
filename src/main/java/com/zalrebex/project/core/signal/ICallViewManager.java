/*
 * Callback a call screen implements so CallViewManager.setMute can show a mute change.
 */
package com.zalrebex.project.core.signal;

public interface ICallViewManager {
    void setMute(boolean isMute);
}
