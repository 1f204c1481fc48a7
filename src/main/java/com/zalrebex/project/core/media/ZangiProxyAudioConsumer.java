package com.zalrebex.project.core.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.services.impl.ZangiMediaRoutingType;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.core.wrapper.ProxyAudioConsumer;

/**
 * Plays the call's incoming audio: a thread pulls 20 ms of 16-bit mono PCM at a time from the
 * engine and writes it to an AudioTrack on the voice-call stream, until stopped. While paused
 * (call on hold) nothing is pulled.
 */
public class ZangiProxyAudioConsumer extends ZangiProxyPlugin {
    private static final String TAG = "ZangiProxyAudioConsumer";
    private final ProxyAudioConsumer mConsumer;
    private String sipSessionId;
    private volatile boolean running = true;
    private final Thread playThread;

    public ZangiProxyAudioConsumer(ProxyAudioConsumer consumer) {
        super(consumer);
        mConsumer = consumer;
        mStarted = true;
        playThread = new Thread(this::play, "AudioConsumer");
        playThread.start();
    }

    public String getSipSessionId() {
        return sipSessionId;
    }

    public void setSipSessionId(String sipSessionId) {
        this.sipSessionId = sipSessionId;
    }

    public synchronized int pauseCallback() {
        setOnPause(true);
        return 0;
    }

    public synchronized int unPauseCallback() {
        setOnPause(false);
        return 0;
    }

    /**
     * Re-applies the current call route (speaker or not) to the engine's audio.
     */
    public void setSpeakerphoneOn() {
        ProjectWrapperHolder.INSTANCE.setSpeakerphoneOn(
                MediaRoutingService.INSTANCE.getCurrentRoutingType() == ZangiMediaRoutingType.ROUTING_SPEAKER);
    }

    @Override
    public synchronized int stopCallback() {
        running = false;
        mStarted = false;
        return 0;
    }

    private void play() {
        int rate = mConsumer.getRate() > 0 ? mConsumer.getRate() : 16000;
        int frameBytes = rate / 50 * 2;
        int minBuffer = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track;
        try {
            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameBytes * 4), AudioTrack.MODE_STREAM);
            track.play();
        } catch (RuntimeException e) {
            Log.e(TAG, "can't open audio output: " + e.getMessage());
            return;
        }
        byte[] buffer = new byte[frameBytes];
        try {
            while (running) {
                if (mPaused) {
                    sleepFrame();
                    continue;
                }
                int size = mConsumer.pull(buffer, buffer.length);
                if (size > 0) {
                    track.write(buffer, 0, Math.min(size, buffer.length));
                } else {
                    sleepFrame();
                }
            }
        } finally {
            track.stop();
            track.release();
        }
    }

    private static void sleepFrame() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
