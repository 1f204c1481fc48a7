/*
 * Callback that is handed a RepeatTimerObject through onFinish.
 */
package com.zalrebex.project.core.utils;

public interface RepeatTimerDelegate {
    void onFinish(RepeatTimerObject repeatTimerObject);
}
