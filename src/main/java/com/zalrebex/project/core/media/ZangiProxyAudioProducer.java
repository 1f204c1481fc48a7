package com.zalrebex.project.core.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.services.impl.ZangiMediaRoutingType;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.wrapper.ProxyAudioProducer;

/**
 * Sends the call's outgoing audio: a thread records 20 ms of 16-bit mono PCM at a time from the
 * microphone and pushes it to the engine, silence while muted and nothing while paused (hold),
 * until stopped. The route change turns the speakerphone on for the speaker route.
 */
public class ZangiProxyAudioProducer extends ZangiProxyPlugin {
    private static final String TAG = "ZangiProxyAudioProducer";
    private final ProxyAudioProducer mProducer;
    private String sipSessionId;
    private volatile boolean running = true;
    private volatile boolean muted;

    public ZangiProxyAudioProducer(ProxyAudioProducer producer) {
        super(producer);
        mProducer = producer;
        mStarted = true;
        new Thread(this::record, "AudioProducer").start();
    }

    public String getSipSessionId() {
        return sipSessionId;
    }

    public void setSipSessionId(String sipSessionId) {
        this.sipSessionId = sipSessionId;
    }

    public void setOnMute(boolean mute) {
        muted = mute;
    }

    public void changeRoute(int routeId) {
        mProducer.setSpeakerphoneOn(routeId == ZangiMediaRoutingType.ROUTING_SPEAKER.getId());
    }

    /**
     * Re-applies the current call route (speaker or not) to the engine's audio.
     */
    public void setSpeakerphoneOn() {
        changeRoute(MediaRoutingService.INSTANCE.getCurrentRoutingType().getId());
    }

    /**
     * Prepares the producer on the given route, so audio starts on the right output.
     */
    public synchronized int prepareCallback(int routeId) {
        changeRoute(routeId);
        return prepareCallback();
    }

    @Override
    public synchronized int stopCallback() {
        running = false;
        mStarted = false;
        return 0;
    }

    private void record() {
        int rate = mProducer.getRate() > 0 ? mProducer.getRate() : 16000;
        int frameBytes = rate / 50 * 2;
        int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameBytes * 4));
            recorder.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "can't open microphone: " + e.getMessage());
            return;
        }
        byte[] buffer = new byte[frameBytes];
        byte[] silence = new byte[frameBytes];
        try {
            while (running) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0 || mPaused) {
                    if (read <= 0) {
                        Thread.sleep(20);
                    }
                    continue;
                }
                mProducer.push(muted ? silence : buffer, read);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            recorder.stop();
            recorder.release();
        }
    }
}
