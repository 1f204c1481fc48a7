package com.zalrebex.project.screens;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.phone.ScreenIncomingCall;
import com.zalrebex.project.screens.phone.ScreenInCall;
import com.zalrebex.project.screens.phone.ScreenOutgoingCall;
import com.zalrebex.project.screens.phone.ScreenVideoCall;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice and video calls between two users through the engine stand-in, on the call screen. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** The screen of this type the program started last (it is built as the system would). */
    public static <T extends Activity> T started(Class<T> type) {
        Intent[] started = new Intent[1];
        SignedIn.await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, "the screen " + type.getSimpleName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The call screen the program opened (it starts it itself when a call begins). */
    public static CallingFragmentActivity callScreen() {
        return started(CallingFragmentActivity.class);
    }

    public static Fragment shown(CallingFragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.main_layout_general);
    }

    /** Taps the answer button of the incoming call screen. */
    public static void answer(CallingFragmentActivity screen) {
        ArrayList<View> answer = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(answer, screen.getString(R.string.answer), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        answer.get(0).performClick();
    }

    public static void awaitCallEnded(CallingFragmentActivity screen) {
        SignedIn.await(() -> AVSession.Companion.getSize() == 0 && screen.isFinishing(), "the call ended");
    }

    @Test
    public void voiceCallOutAndVideoCallIn() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();
        Peer peer = Peer.signUp(Peer.freshNumber());

        // a voice call, as the chat's call menu places it: answered by the peer, hung up here
        CallHelper.call(home, peer.number, "", "com.brilliant.connect.com.bd.MAKE_CALL_RECIVER", "com.brilliant.connect.com.bd.VIDEO_CALL", false);
        CallingFragmentActivity screen = callScreen();
        assertTrue(shown(screen) instanceof ScreenOutgoingCall);
        Map<String, Object> invite = peer.await(122, 0);
        assertEquals("audio", invite.get("callType"));
        peer.callEvent(me, 125, (String) invite.get("callId"));
        SignedIn.await(() -> shown(screen) instanceof ScreenInCall, "the call answered");
        // Hold, then Unhold: the peer hears the remote hold and then the remote unhold
        screen.findViewById(R.id.video_phone_hold).performClick();
        assertEquals(invite.get("callId"), peer.await(142, 0).get("callId"));
        screen.findViewById(R.id.video_phone_hold).performClick();
        assertEquals(invite.get("callId"), peer.await(143, 0).get("callId"));
        screen.findViewById(R.id.view_call_trying_imageButton_hang).performClick();
        assertEquals(invite.get("callId"), peer.await(127, 0).get("callId"));
        awaitCallEnded(screen);

        // a video call from the peer: answered here, ended by the peer
        String callId = peer.call(me, "video");
        assertNotNull(peer.await(124, 0));
        CallingFragmentActivity incoming = callScreen();
        assertTrue(shown(incoming) instanceof ScreenIncomingCall);
        answer(incoming);
        assertEquals(callId, peer.await(125, 0).get("callId"));
        SignedIn.await(() -> shown(incoming) instanceof ScreenVideoCall, "the video screen");
        peer.callEvent(me, 127, callId);
        awaitCallEnded(incoming);
    }
}
