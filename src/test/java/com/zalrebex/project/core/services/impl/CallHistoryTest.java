package com.zalrebex.project.core.services.impl;

import android.app.NotificationManager;
import android.content.Context;

import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.push.NotificationController;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call that came in and was not answered is entered into the history as missed, counted and notified. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

    @Test
    public void unansweredCallIsInTheHistoryAsMissed() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer caller = Peer.signUp(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();

        int missedBefore = BadgeManager.INSTANCE.getMissedCallsCount();
        String callId = caller.call(me, "audio");
        SignedIn.await(() -> AVSession.Companion.getSession(callId) != null, "the call ringing");
        caller.callEvent(me, 127, callId);
        SignedIn.await(() -> StorageService.INSTANCE.getRecentByCallId(callId) != null, "the call in the history");

        ZangiRecent entered = StorageService.INSTANCE.getRecentByCallId(callId);
        assertEquals(RecentStatus.MISSED, entered.getStatus());
        assertTrue(entered.getDisplayNumber().endsWith(caller.number));
        // the badge is counted just after the entry is stored, on the thread that stores it
        SignedIn.await(() -> BadgeManager.INSTANCE.getMissedCallsCount() == missedBefore + 1, "the missed call counted");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        SignedIn.await(() -> shadowOf(manager).getNotification(NotificationController.MISSED_CALL_ID) != null, "the missed call notified");
    }
}
