package com.zalrebex.project.ui.custom.circularprogressbar;

/**
 * Progress events of a CircularProgressBar.
 */
public interface CircularProgressBarListener {
    /** The drawn progress moved to this value. */
    void onProgressUpdate(float currentProgress);

    /** The drawn progress reached the value last set. */
    void onProgressUpdateEnd(float currentProgress);
}
