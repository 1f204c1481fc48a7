package com.zalrebex.project.services;

import android.media.MediaRecorder;
import android.view.View;
import com.zalrebex.project.services.impl.MediaRecordAndPlay.MediaState;
import java.io.IOException;

/**
 * Records voice messages and plays voice and media files; one instance is kept by Engine.
 */
public interface IMediaRecordAndPlayService {
    void playMedia(String str, String id, View view) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;
    void stopAllMedia();
    void seekToPos(String str, String id, View view, int progress);
    int getRecordDuration(String fPath);
    boolean deleteRecord(String str);
    void pauseMedia();
    void stopMedia();
    boolean isPlayPaused();
    boolean isMediaPlaying();
    int setCurrPos(String voice);
    byte[] getWaveList(int count);
    byte[] getWaveList();
    MediaRecorder getMediaRecorder();
    String getOutPutFileName();
    boolean startRecord();
    void stopRecording(Runnable completion);
    String getCurrentVoiceId();
    String getCurrentPlayTime();
    MediaState getMediaPlayState();
    void setCurrentVoiceId(String msgId);
    void setMediaPlayState(MediaState mediaPlayState);
    MediaState getMediaRecordState();
    void setNewTimer(View timer, boolean isSimpleTextView);
    void setNewVisualizer(View view);
    boolean hasMaxLimitation();
}
