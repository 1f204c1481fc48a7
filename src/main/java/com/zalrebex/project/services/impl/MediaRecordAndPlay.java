/*
 * Records voice messages from the microphone to an AAC file, and plays voice files through one
 * shared MediaPlayer while reporting progress to a view. Playback runs through playMedia,
 * pauseMedia, resumeMedia, seekToPos and stopMedia, which keep the player, the playPaused and
 * playStoped flags, currPos and mMsgId in step. A CountDownInverseTimer, built on each start or
 * resume, pushes percent progress and elapsed time to the weakly held visualizer and timer views
 * every 33 ms. Recording runs from startRecord to stopRecording; meanwhile a timer samples the
 * recorder's max amplitude every 20 ms into recordFFTlist, which getWaveList returns whole or
 * downsampled. A receiver registered at construction stops all media when its action arrives.
 */
package com.zalrebex.project.services.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.Engine;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiTimer;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;
import com.zalrebex.project.screens.widget.VisualizerView;
import com.zalrebex.project.services.IMediaRecordAndPlayService;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.SimpleTextView;
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class MediaRecordAndPlay implements IMediaRecordAndPlayService {
    private String TAG = MediaRecordAndPlay.class.getCanonicalName();
    private MediaRecorder mMediaRecorder;

    /**
     * Path of the latest recording, set when recording starts and kept after it stops, so
     * getOutPutFileName still returns it afterwards.
     */
    private String mOutputFileName = null;
    private MediaPlayer mPlayer;
    /**
     * Progress timer bound to mPlayer: replaced on every start or resume, cancelled on pause, and
     * set to null only by stopMedia.
     */
    private CountDownInverseTimer inverseTimer;

    /**
     * Id of the voice message loaded in the player; playMedia and seekToPos compare against it to
     * choose between toggling and restarting.
     */
    private String mMsgId = "";
    private String mCurrentPlayTime = "0:00";

    private MediaState mMediaRecordState = MediaState.READY;
    private MediaState mMediaPlayState = MediaState.STOPED_PLAY;
    private Context mContext;
    /**
     * True whenever no recording is running; startRecord returns its negation and getMediaRecorder
     * hides the recorder while it is set.
     */
    private boolean stoped = true;
    /**
     * isPlaying and isPlayPaused combine these two flags with the player's own state; stopMedia
     * sets playStoped, which makes a paused player count as not paused.
     */
    private boolean playPaused = false;
    private boolean playStoped = false;
    /**
     * Position in milliseconds that resumeMedia seeks to, written by pauseMedia and seekToPos.
     */
    private float currPos = 0;

    /**
     * Bound to the looper of the thread that builds this object; used to delay stopRecording by
     * 200 ms.
     */
    private Handler mVoiceRecordHandler = null;

    private WeakReference<View> visualizer = null;
    private WeakReference<View> timer = null;

    private boolean isRegistrated = false;

    /**
     * Chooses whether onTick casts the timer view to SimpleTextView or TextView.
     */
    private boolean isSimpleTextView = false;

    /**
     * Upper bound of every amplitude sample; samples are scaled and clamped into 0..RANGE.
     */
    private final byte RANGE = 100;
    private List<Byte> recordFFTlist = new ArrayList<>();
    private ZangiTimer getFFTtimer;

    /**
     * Play and record states share this enum: recording uses RECORDING, STOP_RECORDING and READY;
     * playback uses IN_PLAY, PAUSED and STOPED_PLAY.
     */
    public enum MediaState {
        RECORDING, STOP_RECORDING, READY, IN_PLAY, PAUSED, STOPED_PLAY,
    }

    public MediaRecordAndPlay(Context context) {
        this.mContext = context;
        this.mVoiceRecordHandler = new Handler();
        // Each instance registers its own stop receiver on the given context.
        startservice();
    }

    @Override
    public void playMedia(String str, String id, View view) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // Holds the automatic play-next sequence before the player is changed.
        MediaAutoPlayNextManager.INSTANCE.pause();
        // With a live player, the same id toggles: playing pauses, paused resumes, and a finished
        // or stopped player falls through to restart from zero; another id stops the current one
        // first.
        if (mPlayer != null && inverseTimer != null) {
            if (getCurrentVoiceId().equals(id)) {
                if (isPlaying()) {
                    pauseMedia();
                    sendMyBroadCast(mContext, false);
                    return;
                } else if (isPlayPaused()) {
                    resumeMedia(view);
                    return;
                } else {
                    // CountDownTimer.cancel does not run onFinish, so it is called by hand to
                    // reset the view's progress and broadcast the stopped state.
                    inverseTimer.onFinish();
                    inverseTimer.cancel();
                    mPlayer.stop();
                    mPlayer.reset();
                }
            } else {
                inverseTimer.onFinish();
                inverseTimer.cancel();
                mPlayer.stop();
                mPlayer.reset();
            }
        }
        currPos = 0;
        mCurrentPlayTime = "0:00";
        // A missing file returns after the old playback was stopped but before the current id
        // changes.
        if (!new File(str).exists()) {
            return;
        }
        setCurrentVoiceId(id);
        if (mPlayer != null) {
            // The old native player is released before a new one takes its place.
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(str);
        } catch (IOException e) {
            // A data source failure broadcasts a stopped state and returns without starting; an
            // IOException from prepare instead propagates to the caller.
            sendMyBroadCast(mContext, false);
            Log.d(TAG, e.getMessage());
            return;
        }
        mPlayer.setVolume(1.0f, 1.0f);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.prepare();
        mPlayer.seekTo((int) currPos);
        visualizer = new WeakReference<>(view);
        // Ticks every 33 ms, about 30 progress updates per second; building the timer also
        // broadcasts a playing state.
        inverseTimer = new CountDownInverseTimer(mPlayer, 33);
        setMediaPlayState(MediaState.IN_PLAY);
        mPlayer.start();
        inverseTimer.start();
        // When the audio ends on its own, the same finish steps as a manual stop run, so the view
        // resets and the stopped state goes out.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                if (inverseTimer != null) {
                    inverseTimer.onFinish();
                    inverseTimer.cancel();
                }
            }
        });
        // Both flags are cleared last so that isPlaying reports this playback as active.
        playPaused = false;
        playStoped = false;
    }

    @Override
    public void stopAllMedia() {
        Log.d(TAG, "!!!!!Handle Invite");
        // stopRecording(null) stops at once because no completion is given.
        stoped = true;
        stopMedia();
        stopRecording(null);
    }

    private void startservice() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopAllMedia();
            }
        };

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        mContext.registerReceiver(receiver, new IntentFilter("com.brilliant.connect.com.bd.CALLING_PHONE_NUMBER_FOR_LOGIN"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void seekToPos(String str, String id, View view, int progress) {
        if (inverseTimer == null || mPlayer == null) {
            return;
        }
        if (getCurrentVoiceId().equals(id)) {
            // While paused only the target is stored and resumeMedia seeks to it later; while
            // playing, pause, store and resume apply the seek at once.
            if (isPlayPaused()) {
                int duration = mPlayer.getDuration();
                currPos = duration * progress / 100;
            } else {
                pauseMedia();
                int duration = mPlayer.getDuration();
                currPos = duration * progress / 100;
                resumeMedia(view);
            }
        } else {
            // A different message is loaded and prepared but not started, and marked paused at the
            // target, so a later playMedia with this id finds isPlayPaused true and resumes from
            // currPos.
            try {
                inverseTimer.onFinish();
                inverseTimer.cancel();
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.setDataSource(str);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();
                playStoped = false;
                playPaused = true;
                int duration = mPlayer.getDuration();
                currPos = duration * progress / 100;
                setCurrentVoiceId(id);
                setMediaPlayState(MediaState.STOPED_PLAY);
                sendMyBroadCast(mContext, true);
                if (!isPlayPaused()) {
                    pauseMedia();
                    resumeMedia(view);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getRecordDuration(String fPath) {
        int duration = 0;
        if (fPath != null) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(fPath);
                mp.prepare();
                duration = mp.getDuration();
                mp.release();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return duration;
    }

    @Override
    public boolean deleteRecord(String str) {
        File file = new File(str);
        // Returns File.delete's result, so a missing file gives false.
        return file.delete();
    }

    @Override
    public synchronized void pauseMedia() {
        // Acts only during active playback; the timer is cancelled without onFinish so the view
        // keeps its current progress.
        if (mPlayer != null && isPlaying() && inverseTimer != null) {
            playPaused = true;
            playStoped = false;
            inverseTimer.cancel();
            try {
                mPlayer.pause();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
            // Saved so that resumeMedia continues from here.
            currPos = mPlayer.getCurrentPosition();
            setMediaPlayState(MediaState.PAUSED);
            ConversationManager.INSTANCE.voiceStartPlay();
        }
    }

    @Override
    public void stopMedia() {
        // Full teardown happens only while playing, but the flag reset below runs in every case,
        // turning a paused state into a stopped one.
        if (mPlayer != null && isPlaying() && inverseTimer != null) {
            inverseTimer.onFinish();
            inverseTimer.cancel();
            inverseTimer = null;
            mPlayer.stop();
            mPlayer.reset();
            mPlayer = null;
            setMediaPlayState(MediaState.STOPED_PLAY);
            sendMyBroadCast(mContext, false);
        }
        playPaused = false;
        playStoped = true;
        currPos = 0;
    }

    @Override
    public synchronized boolean isPlayPaused() {
        // Expects mPlayer to be non-null; each caller in this class checks that first.
        return playPaused && !playStoped && !mPlayer.isPlaying();
    }

    @Override
    public synchronized boolean isMediaPlaying() {
        // Looks only at the player itself, unlike isPlaying, which also requires both flags to be
        // clear.
        return mPlayer != null && mPlayer.isPlaying();
    }

    private synchronized boolean isPlaying() {
        return mPlayer != null && !playPaused && !playStoped && mPlayer.isPlaying();
    }

    @Override
    public int setCurrPos(String voice) {
        // Changes no position: returns -1 when there is no player or when voice is the current id,
        // and 0 otherwise.
        if (mPlayer == null) {
            return -1;
        } else if (mMsgId != null && mMsgId.equals(voice)) {
            return -1;
        }
        return 0;
    }

    // Downsamples the recorded amplitudes into count buckets, splitting samples that straddle a bucket border.
    @Override
    public byte[] getWaveList(int count) {
        byte[] arr = new byte[count];
        // With 10 samples and count 4, interval is 2.5: bucket 0 is (s0 + s1 + 0.5 s2) / 2.5, and
        // bucket 1 is (0.5 s2 + s3 + s4) / 2.5. An empty list returns count zeros.
        double interval = recordFFTlist.size() / (double) count;
        double mainInterval = interval;
        double border = 0;
        double coef = 0;
        double sum = 0;
        boolean workedWithCoef = false;
        int j = 0;
        for (int i = 0; i < recordFFTlist.size(); ++i) {
            // The carried part of the previous straddling sample starts this bucket's sum.
            if (workedWithCoef) {
                sum = coef;
            }

            if (i < interval - 1) {
                sum += recordFFTlist.get(i);
                workedWithCoef = false;
            } else {
                // border is the part of the sample that lies before the running border; with
                // interval 2.5 the third sample adds half its value here and carries half into the
                // next bucket through coef, and with interval 2 the second sample adds all of it.
                border = interval - i;
                sum += recordFFTlist.get(i) * border;
                coef = recordFFTlist.get(i) * (1 - border);
                interval += mainInterval;
                workedWithCoef = true;
            }

            if (workedWithCoef) {
                // Dividing by the fractional bucket width keeps each average within the samples'
                // 0..RANGE scale.
                arr[j] = (byte) (sum / mainInterval);
                sum = 0;
                j++;
            }
        }
        return arr;
    }

    @Override
    public byte[] getWaveList() {
        // Copies every sample unscaled and in recording order.
        byte[] arr = new byte[(recordFFTlist.size())];
        for (int i = 0; i < recordFFTlist.size(); i++) {
            arr[i] = recordFFTlist.get(i);
        }

        return arr;
    }

    @Override
    public MediaRecorder getMediaRecorder() {
        // The recorder is exposed only while a recording is running.
        if (!stoped) {
            return mMediaRecorder;
        } else {
            return null;
        }
    }

    @Override
    public String getOutPutFileName() {
        return mOutputFileName;
    }

    @Override
    public synchronized boolean startRecord() {
        Engine.getInstance();
        // Without the storage and record-audio permission, it returns false and nothing starts.
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_RECORD_AUDIO, true, null)) {
            _startRecord();
        } else {
            return false;
        }

        // True only if _startRecord got the recorder running; a folder check failure leaves stoped
        // at its prior value.
        return !stoped;
    }

    private void _startRecord() {

        // Returns before any state changes when the record folders are not in place.
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return;
        }
        stoped = false;
        // Any playback is stopped before the recorder is built.
        stopMedia();
        long timeMillis = System.currentTimeMillis();
        mMediaRecordState = MediaState.RECORDING;
        setMediaRecordState(mMediaRecordState);
        // For a start time of 1000 ms the file is voice_1000.m4a inside the record directory.
        mOutputFileName = PathManager.INSTANCE.getRECORD_DIR() + "voice_" + timeMillis + ".m4a";
        mMediaRecorder = new MediaRecorder();
        // MediaRecorder requires the source before the output format and the encoder after it;
        // these calls keep that order.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setAudioSamplingRate(48000); // samplerate
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setAudioEncodingBitRate(48000); // bitrate
        mMediaRecorder.setOutputFile(mOutputFileName);

        try {
            mMediaRecorder.prepare();
            // Sampling begins just before start. If prepare or start fails, the catch cancels
            // sampling, releases the recorder and restores stoped and READY, so startRecord
            // returns false.
            startGetFFTtimer();
            mMediaRecorder.start();
            sendRecordingBroadCast(mContext, MediaState.RECORDING);
        } catch (Exception e) {
            e.printStackTrace();
            stopGetFFTtimer();
            mMediaRecorder.release();
            mMediaRecorder = null;
            stoped = true;
            setMediaRecordState(MediaState.READY);
        }
    }

    @Override
    public synchronized void stopRecording(final Runnable completion) {
        // With a completion, the stop runs 200 ms later and any earlier pending post is dropped,
        // so only the last of repeated calls acts; otherwise it stops at once.
        if (completion != null && mVoiceRecordHandler != null) {
            mVoiceRecordHandler.removeCallbacksAndMessages(null);
            mVoiceRecordHandler.postDelayed(() -> {
                _stopRecording();
                completion.run();
            }, 200);
        } else {
            _stopRecording();
        }
    }

    private void _stopRecording() {
        // READY and stoped are set before the recorder check, so they apply even when nothing was
        // recording.
        mMediaRecordState = MediaState.READY;
        setMediaRecordState(mMediaRecordState);
        stoped = true;
        if (mMediaRecorder != null) {
            try {
                // Sampling ends before the recorder stops. STOP_RECORDING is reported only if stop
                // succeeds; a failing stop is logged and the release still runs.
                stopGetFFTtimer();
                mMediaRecorder.stop();
                sendRecordingBroadCast(mContext, MediaState.STOP_RECORDING);
            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private synchronized void resumeMedia(View view) {
        // Acts only from a paused state, and starts a new timer because each countdown spans the
        // full file duration from the moment it starts.
        if (mPlayer != null && isPlayPaused() && inverseTimer != null) {
            try {
                mPlayer.seekTo((int) currPos);
                mPlayer.start();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
            visualizer = new WeakReference<>(view);
            inverseTimer = new CountDownInverseTimer(mPlayer, 33);
            inverseTimer.start();
            setMediaPlayState(MediaState.IN_PLAY);
            playPaused = false;
            playStoped = false;
        }
    }

    /**
     * Counts down the whole file duration regardless of the start position, so onTick reads the
     * player's real position instead of millisUntilFinished.
     */
    private class CountDownInverseTimer extends CountDownTimer {
        private MediaPlayer mediaPlayer;
        private Boolean paused;

        public CountDownInverseTimer(final MediaPlayer mp, long interval) {
            super(mp.getDuration(), interval);
            paused = false;
            this.mediaPlayer = mp;
            sendMyBroadCast(mContext, true);
        }

        /**
         * Duration 40000 ms at position 10000 ms gives 10000 * 100 / 40000 = 25; a zero duration
         * gives 0 rather than dividing by zero.
         */
        private int getPercents(int duration, int position) {
            if (duration == 0) {
                return 0;
            }
            return ((position * 100) / duration);
        }

        @Override
        public void onFinish() {
            // Shows the full duration as the elapsed time and sets the view's progress back to 0.
            mCurrentPlayTime = DateTimeUtils.millisToShortDHMS(mediaPlayer.getDuration());
            setMediaPlayState(MediaState.STOPED_PLAY);
            sendMyBroadCast(mContext, false);
            if (visualizer != null && visualizer.get() != null) {
                if (visualizer.get() instanceof AudioWaveView) {
                    ((AudioWaveView) visualizer.get()).setProgress(0);
                } else if (visualizer.get() instanceof SeekBar) {
                    ((SeekBar) visualizer.get()).setProgress(0);
                }
            }
            paused = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Total and current times are read from the player on each tick.
            final int total = this.mediaPlayer.getDuration();
            final int current = this.mediaPlayer.getCurrentPosition();

            mCurrentPlayTime = DateTimeUtils.millisToShortDHMS(mediaPlayer.getCurrentPosition());
            if (visualizer != null && visualizer.get() != null) {
                if (visualizer.get() instanceof AudioWaveView) {
                    ((AudioWaveView) visualizer.get()).setProgress(getPercents(total, current));

                    // The time text updates only with an AudioWaveView visualizer; a SeekBar gets
                    // progress alone.
                    if (timer != null && timer.get() != null) {
                        Log.i("onTick", mCurrentPlayTime);
                        if (isSimpleTextView) {
                            ((SimpleTextView) timer.get()).setText(mCurrentPlayTime);
                        } else {
                            if (timer != null) {
                                ((TextView) timer.get()).setText(mCurrentPlayTime);
                            }
                        }
                    }
                } else if (visualizer.get() instanceof SeekBar) {
                    ((SeekBar) visualizer.get()).setProgress(getPercents(total, current));
                }
            }
        }
    }


    @Override
    public String getCurrentVoiceId() {
        return mMsgId;
    }

    @Override
    public String getCurrentPlayTime() {
        return mCurrentPlayTime;
    }

    @Override
    public MediaState getMediaPlayState() {
        return mMediaPlayState;
    }

    @Override
    public void setCurrentVoiceId(String msgId) {
        mMsgId = msgId;
    }

    @Override
    public void setMediaPlayState(MediaState mediaPlayState) {
        mMediaPlayState = mediaPlayState;
    }

    @Override
    public MediaState getMediaRecordState() {
        return mMediaRecordState;
    }

    private void setMediaRecordState(MediaState mediaRecordState) {
        mMediaRecordState = mediaRecordState;
    }

    private void sendMyBroadCast(Context context, boolean state) {
        // The boolean extra is true for playing and false for stopped; send failures are caught
        // and logged.
        Intent intent = new Intent("com.brilliant.connect.com.bd.VOICE_MSG_UPDATE");
        intent.putExtra("com.brilliant.connect.com.bd.VOICE_MSG_PLAY_STATE", state);
        try {
            context.sendBroadcast(intent);
            ConversationManager.INSTANCE.voiceStartPlay();
        } catch (Exception e) {
            Log.e(TAG, "context dead ");
        }
    }

    private void sendRecordingBroadCast(Context context, MediaState state) {
        // Only forwards the state to ConversationManager.
        ConversationManager.INSTANCE.recordStateChanged(state);
    }

    @Override
    public void setNewTimer(View timer, boolean isSimpleTextView) {
        // The flag must match the view's real type, since onTick casts by it.
        this.isSimpleTextView = isSimpleTextView;
        this.timer = new WeakReference<>(timer);
    }

    @Override
    public void setNewVisualizer(View view) {
        // Lets a rebound view take over progress mid-playback.
        visualizer = new WeakReference<>(view);
    }

    public boolean isStoped() {
        // Reports the playback stop flag, not the recording one.
        return playStoped;
    }

    @Override
    public boolean hasMaxLimitation() {
        // No maximum recording length is imposed.
        return false;
    }

    private void startGetFFTtimer() {
        // A new list per recording gives each one its own waveform; a timer is created only when
        // none exists.
        this.recordFFTlist = new ArrayList<>();
        if (getFFTtimer == null) {
            getFFTtimer = new ZangiTimer("Typing timer");

            TimerTask getFFTTask = new TimerTask() {
                public void run() {
                    if (mMediaRecorder != null) {
                        try {
                            // The recorder's max amplitude is divided so that the reportable
                            // maximum maps to about RANGE, then clamped to 0..RANGE.
                            byte value = (byte) (mMediaRecorder.getMaxAmplitude() / (int) (VisualizerView.Companion.getMAX_REPORTABLE_AMP() / (float) RANGE));
                            if (value > RANGE) {
                                value = RANGE;
                            } else if (value < 0) {
                                value = 0;
                            }
                            recordFFTlist.add(value);

                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            };
            // The first sample comes after 50 ms and then one every 20 ms, about 50 per second.
            getFFTtimer.schedule(getFFTTask, 50, (long) 20);
        }
    }

    private void stopGetFFTtimer() {
        // Cancelled and set to null so the next recording builds a fresh timer; the collected
        // samples stay for getWaveList.
        if (getFFTtimer != null) {
            getFFTtimer.cancel();
            getFFTtimer.purge();
            getFFTtimer = null;
        }
    }
}
