/*
 * Holds a weak reference to the current call screen and forwards mute changes to it, so code
 * without a screen reference can still update the mute display.
 */
package com.zalrebex.project.core.signal;

import java.lang.ref.WeakReference;

public final class CallViewManager {
    /**
     * Weak so that a registered screen can still be garbage collected; static, so one screen is
     * shared process-wide.
     */
    private static WeakReference<ICallViewManager> callView;
    public static final CallViewManager INSTANCE = new CallViewManager();

    private CallViewManager() {
    }

    public final WeakReference<ICallViewManager> getCallView() {
        return callView;
    }

    public final void setCallView(WeakReference<ICallViewManager> callView) {
        CallViewManager.callView = callView;
    }

    /**
     * Does nothing if no screen was registered or it has already been collected.
     */
    public final void setMute(boolean isMute) {
        WeakReference<ICallViewManager> weakReference = callView;
        if (weakReference != null) {
            ICallViewManager iCallViewManager = weakReference.get();
            if (iCallViewManager != null) {
                iCallViewManager.setMute(isMute);
            }
        }
    }
}
