/*
 * Same two callbacks as VoiceRecorderDelegate: a power pair and record time.
 */
package com.zalrebex.project.voice.delegates;

public interface VoiceRecorderManagerDelegate {
    void onNewAveragePower(float averagePower, float peakPower);

    void onRecordTimeChanged(long recordTime);
}
