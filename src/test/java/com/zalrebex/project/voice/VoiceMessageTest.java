package com.zalrebex.project.voice;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.gifs.CGPoint;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowMicrophone;
import com.zalrebex.project.voice.managers.VoiceManager;
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A voice message: recorded from the microphone in a chat, played back, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class VoiceMessageTest {

    @Test
    public void aRecordedVoiceMessageIsPlayedBackAndSent() throws Exception {
        MainActivity main = SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
        ShadowLooper.idleMainLooper();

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
    }
}
