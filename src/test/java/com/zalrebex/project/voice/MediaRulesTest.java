package com.zalrebex.project.voice;

import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.gifs.CGPoint;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowMicrophone;
import com.zalrebex.project.voice.managers.VoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Rules of a chat's voice and location buttons: a too short voice take and a switched-off GPS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class MediaRulesTest {

    private static MainActivity main;
    private static ConversationView chat;

    /** One signed-in user for the class, in a chat with another user. */
    private static ConversationView chat() throws Exception {
        if (chat == null) {
            main = SignedIn.user(Peer.freshNumber());
            Peer ani = Peer.signUp(Peer.freshNumber());
            ConversationManager.INSTANCE.openConversationWithJid(ani.number, null, main, false, null, null, null, true);
            ShadowLooper.idleMainLooper();
            chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();
        }
        return chat;
    }

    @Test
    public void aVoiceTakeUnderASecondIsDroppedNotSent() throws Exception {
        ConversationView chat = chat();
        ShadowChoreographer.setPaused(true);
        ShadowMicrophone.hear(16000);
        VoiceManager.INSTANCE.touchBegin(new CGPoint(0f, 0f));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        File take = new File(VoiceManager.INSTANCE.getRecordedFilePath());
        VoiceManager.INSTANCE.onSendButtonClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(take.exists());
        for (ZangiMessage message : chat.getConversationAdapter().getItems()) {
            assertFalse(message.isVoiceMessage());
        }
    }

    @Test
    public void withTheGpsOffTheMapIsNotOpenedButTheGpsSettingsOffered() throws Exception {
        chat();
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }
        chat.getBottomSheet().openLocationActivity();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(main.getString(R.string.GPS_title), title.getText().toString());
    }
}
