package com.zalrebex.project.voice;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.ZFramework.AccelerationVoice;
import com.zalrebex.project.core.ZFramework.CMAccelerometerData;
import com.zalrebex.project.core.ZFramework.UIDeviceOrientation;
import com.zalrebex.project.core.ZFramework.ZImageView;
import com.zalrebex.project.core.gifs.CGPoint;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.items.conversationAdapterItems.VoiceItem;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowMicrophone;
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager;
import com.zalrebex.project.voice.managers.VoiceManager;
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView;

import app.resources2.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages: recorded from the microphone in a chat, played back, sent, and played from their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class VoiceMessageTest {

    private static MainActivity main;
    private static Peer ani;
    private static ConversationView chat;

    /** One signed-in user for the class, in a chat with another user. */
    private static ConversationView chat() throws Exception {
        if (chat == null) {
            main = SignedIn.user(Peer.freshNumber());
            ani = Peer.signUp(Peer.freshNumber());
            ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
            ShadowLooper.idleMainLooper();
            chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        }
        // each test starts with the permissions of a fresh install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return chat;
    }

    @Test
    public void aRecordedVoiceMessageIsPlayedBackAndSent() throws Exception {
        chat();
        // frames come only as the clock moves on, so the recorder's endless animations end too
        ShadowChoreographer.setPaused(true);
        ShadowMicrophone.hear(16000);
        VoiceManager.INSTANCE.touchBegin(new CGPoint(0f, 0f));
        assertTrue(VoiceManager.INSTANCE.isRecording());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        VoiceManager.INSTANCE.stopRecordAndPreparePlayer();
        assertFalse(VoiceManager.INSTANCE.isRecording());
        File recorded = new File(VoiceManager.INSTANCE.getRecordedFilePath());
        assertTrue(recorded.length() > 0);

        VoiceAudioPlayerView player = VoiceManager.INSTANCE.getVoiceView().getUI().getAudioPlayer();
        player.onPlayPauseButton();
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());

        VoiceManager.INSTANCE.onSendButtonClick();
        Map<String, Object> got = ani.await(301, 0);
        assertEquals("VOICE", got.get("msgType"));
        assertEquals("3.0", got.get("msg"));
        assertEquals(recorded.length(), Long.parseLong(String.valueOf(got.get("fileSize"))));

        // a take cancelled while it plays is stopped with it
        VoiceManager.INSTANCE.touchBegin(new CGPoint(0f, 0f));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        VoiceManager.INSTANCE.stopRecordAndPreparePlayer();
        player.onPlayPauseButton();
        assertTrue(player.isPlaying());
        VoiceManager.INSTANCE.cancelRecord();
        assertFalse(player.isPlaying());

        // raise to ear: a phone lying face up reads face up, and the same reading keeps it so
        CMAccelerometerData flat = new CMAccelerometerData();
        flat.setX(0.1);
        flat.setY(0.1);
        flat.setZ(0.95);
        AccelerationVoice first = new AccelerationVoice(flat);
        first.calculateDeviceOrientation(UIDeviceOrientation.portrait);
        assertEquals(UIDeviceOrientation.faceUp, first.getAccelerationOrientation());
        AccelerationVoice next = new AccelerationVoice(flat);
        next.calculateDeviceOrientation(first.getAccelerationOrientation());
        assertEquals(UIDeviceOrientation.faceUp, next.getAccelerationOrientation());
    }

    @Test
    public void twoHeldTakesAreBothSentATapIsDroppedAndASentOnePlaysFromItsRow() throws Exception {
        ConversationView chat = chat();
        long voices = chat.getConversationAdapter().getItems().stream().filter(ZangiMessage::isVoiceMessage).count();
        ShadowChoreographer.setPaused(true);
        ShadowMicrophone.hear(16000);
        View mic = VoiceManager.INSTANCE.getVoiceView().getUI().getVoiceMoveView();

        press(mic, 4000);
        Map<String, Object> first = ani.await(301, 0);
        assertEquals("VOICE", first.get("msgType"));
        assertEquals(4, (int) Float.parseFloat((String) first.get("msg")));
        press(mic, 2000);
        Map<String, Object> second = ani.await(301, 0);
        assertEquals("VOICE", second.get("msgType"));
        assertEquals(2, (int) Float.parseFloat((String) second.get("msg")));
        File tap = new File(press(mic, 400));
        assertFalse(tap.exists());
        assertEquals(voices + 2, chat.getConversationAdapter().getItems().stream().filter(ZangiMessage::isVoiceMessage).count());

        VoiceItem row = (VoiceItem) SignedIn.findAll(main.getWindow().getDecorView(), v -> v instanceof VoiceItem
                && first.get("msgId").equals(((VoiceItem) v).getMessage().getMsgId())).get(0);
        ZImageView play = row.getPlayMediaButton();
        tap(row, play);
        assertTrue(MediaAutoPlayNextManager.INSTANCE.isPlaying());
        assertTrue(shows(play, DrawableIds.ic_voice_pause, DrawableIds.ic_voice_pause_white));
        tap(row, play);
        assertFalse(MediaAutoPlayNextManager.INSTANCE.isPlaying());
        assertTrue(shows(play, DrawableIds.ic_voice_play, DrawableIds.ic_voice_play_white));
    }

    /** Whether the button shows one of these icons (the white one once the voice was heard). */
    private static boolean shows(ZImageView button, int icon, int heardIcon) {
        int shown = button.getImage().getResourceId();
        return shown == icon || shown == heardIcon;
    }

    /** Holds a finger on the view for so long, lets go, and returns the take's file. */
    private static String press(View view, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertTrue(VoiceManager.INSTANCE.isRecording());
        String take = VoiceManager.INSTANCE.getRecordedFilePath();
        pass(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        pass(1000);
        return take;
    }

    /** A short tap on a child of the row, as the row receives it. */
    private static void tap(View row, View child) throws InterruptedException {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(100);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pass(100);
    }

    /**
     * Lets time pass as on a phone: the looper's clock in steps of 100 ms, so frames (paused above)
     * come between the posted work, and the wall clock along with it, which the press guard reads.
     */
    private static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
