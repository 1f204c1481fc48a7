package com.zalrebex.project.ui.custom.circularprogressbar;

/**
 * A CircularProgressBarListener that ignores every event; override the ones needed.
 */
public abstract class CircularProgressBarAdapter implements CircularProgressBarListener {
    @Override
    public void onProgressUpdate(float currentProgress) {
    }

    @Override
    public void onProgressUpdateEnd(float currentProgress) {
    }
}
