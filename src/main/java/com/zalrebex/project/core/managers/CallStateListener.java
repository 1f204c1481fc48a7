/*
 * Abstract TelephonyCallback that subclasses complete by implementing onCallStateChanged, which
 * receives the new call state as an int.
 */
package com.zalrebex.project.core.managers;

import android.telephony.TelephonyCallback;

public abstract class CallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    @Override
    public abstract void onCallStateChanged(int state);
}
