/*
 * Receives average and peak power readings and the elapsed record time.
 */
package com.zalrebex.project.voice.delegates;

public interface VoiceRecorderDelegate {
    void onNewAveragePower(float averagePower, float peakPower);

    void onRecordTimeChanged(long recordTime);
}
