/*
 * Callback that takes an RtmpEvent and returns an int to its caller.
 */
package com.zalrebex.project.core.wrapper;

import com.zalrebex.project.core.RtmpEvent;

public interface RtmpCallback {
    int OnRtmpEvent(RtmpEvent rtmpEventType);
}
