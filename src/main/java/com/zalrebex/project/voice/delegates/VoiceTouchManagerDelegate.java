/*
 * Touch-gesture callbacks: begin and change with a CGPoint, end, animation progress, lock, send
 * and cancel.
 */
package com.zalrebex.project.voice.delegates;

import com.zalrebex.project.core.gifs.CGPoint;

public interface VoiceTouchManagerDelegate {
    void cancelRecord();

    void onSendButtonClick();

    void onVoiceLock();

    void touchAnimationProgress(float progress);

    void touchBegin(CGPoint point);

    void touchChanged(CGPoint point);

    void touchEnd();
}
