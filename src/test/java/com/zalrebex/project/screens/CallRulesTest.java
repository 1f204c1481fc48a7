package com.zalrebex.project.screens;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.phone.ScreenInCall;
import com.zalrebex.project.screens.recent.CallHistoryTabTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules a call rests on: no call to one's own number; a declined call reaches the caller as
 * declined; a second call during a call is not put through but kept as missed.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

    @Test
    public void ownNumberDeclinedAndSecondCalls() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();

        assertFalse(CallHelper.makeCall(home, "+" + me, ""));
        String sameNumber = home.getString(R.string.same_number_as_registred);
        assertEquals(sameNumber, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_text)).getText().toString());
        assertEquals(0, AVSession.Companion.getSize());

        Peer ani = Peer.signUp(Peer.freshNumber());
        String declined = ani.call(me, "audio");
        CallingFragmentActivity ringing = CallTest.callScreen();
        ringing.findViewById(R.id.decline_btn).performClick();
        assertEquals(declined, ani.await(128, 0).get("callId"));
        CallTest.awaitCallEnded(ringing);

        String first = ani.call(me, "audio");
        CallingFragmentActivity screen = CallTest.callScreen();
        CallTest.answer(screen);
        ani.await(125, 0);
        Peer aram = Peer.signUp(Peer.freshNumber());
        aram.call(me, "audio");
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        SignedIn.await(() -> CallHistoryTabTest.entryFor(home, aram.number) != null, "the second call in the history");
        assertEquals(RecentStatus.MISSED, CallHistoryTabTest.entryFor(home, aram.number).getStatus());
        assertEquals(1, AVSession.Companion.getSize());
        assertTrue(CallTest.shown(screen) instanceof ScreenInCall);
        ani.callEvent(me, 127, first);
        CallTest.awaitCallEnded(screen);
    }
}
