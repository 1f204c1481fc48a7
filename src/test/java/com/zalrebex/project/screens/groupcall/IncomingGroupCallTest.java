package com.zalrebex.project.screens.groupcall;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.recent.RecentItemView;
import com.zalrebex.project.screens.recent.ScreenTabRecent;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group call another member starts rings here with the conference screen and is joined; left
 * while it runs, it is joined again from its group's row in the call history, and the others see
 * the join; a Join tapped as it ends is refused with the error screen, which leaves no group;
 * once it ended, the row calls the group again, and that call is kept there as the
 * group's outgoing call. (A class of its own: a second signed-in user in GroupCallTest's JVM does
 * not register again.)
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingGroupCallTest {

    private static ScreenTabRecent history(MainActivity home) {
        return (ScreenTabRecent) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenTabRecent).findFirst().get();
    }

    /** The position of the group's row in the call history tab, or -1. */
    private static int historyRow(MainActivity home, String gid) {
        ScreenTabRecent tab = history(home);
        for (int i = 0; tab.getAdapter() != null && i < tab.getAdapter().getItemCount(); i++) {
            ZangiRecentGroup row = tab.getAdapter().getItem(i);
            if (row != null && row.getGroup() != null && gid.equals(row.getGroup().getFiledUid())) {
                return i;
            }
        }
        return -1;
    }

    /** The group's row in the call history tab, once shown. */
    private static RecentItemView shownRow(MainActivity home, String gid) {
        RecyclerView list = SignedIn.find(history(home).getView(), RecyclerView.class);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(historyRow(home, gid));
        return holder == null ? null : (RecentItemView) holder.itemView;
    }

    @Test
    public void aMembersCallIsJoinedAndCalledAgainFromTheHistory() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());
        String gid = ani.createGroup("Trio", me, bob.number);
        SignedIn.await(() -> StorageService.INSTANCE.getGroup(gid) != null, "the group here");

        // ani calls the group: it rings here with the conference screen, and the user joins it
        String callId = (String) ani.callGroup(gid).get("callId");
        assertEquals(ani.number + "/" + gid, ani.await(122, 0).get("from")); // the server calls her own device too
        assertEquals(ani.number + "/" + gid, bob.await(122, 0).get("from"));
        CallingFragmentActivity screen = CallTest.callScreen();
        SignedIn.await(() -> CallTest.shown(screen) instanceof ConferenceCallFragment, "the conference screen");
        Map<String, Object> joined = ani.await(125, 0);
        assertEquals(me, joined.get("from"));
        assertEquals(callId, joined.get("callId"));
        assertEquals(me, bob.await(125, 0).get("from"));
        // the user hangs up with the End button: the others hear of it
        SignedIn.find(screen.getWindow().getDecorView(), CallControllerTabView.class).getChildAt(3).performClick();
        assertEquals(me, bob.await(127, 0).get("from"));
        CallTest.awaitCallEnded(screen);

        // ani is still in the call: the group's row in the call history offers Join, which brings
        // this device back into it, and the others see it join
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        SignedIn.await(() -> shownRow(home, gid) != null && shownRow(home, gid).getJoinLayout().getVisibility() == View.VISIBLE, "Join on the group's row");
        shownRow(home, gid).getJoinLayout().performClick();
        CallingFragmentActivity rejoined = CallTest.callScreen();
        SignedIn.await(() -> CallTest.shown(rejoined) instanceof ConferenceCallFragment, "the conference screen again");
        assertEquals(callId, ani.await(125, 0).get("callId"));
        assertEquals(me, bob.await(125, 0).get("from"));
        SignedIn.find(rejoined.getWindow().getDecorView(), CallControllerTabView.class).getChildAt(3).performClick();
        CallTest.awaitCallEnded(rejoined);

        // ani ends the call: the row offers the call button again, which calls the group; that call
        // gets a row of its own (the history groups a group's calls by status)
        long endSent = System.currentTimeMillis();
        ani.callEvent(ani.number + "/" + gid, 127, callId);
        // a Join tapped before the row shows the end (heard, not yet redrawn) is refused: the error
        // screen says "Join fail", and once it is closed ConferenceManager has no group. The end is
        // heard in full first (its last step hangs up a call of that group, this Join's too).
        for (long end = System.currentTimeMillis() + 20000; (StorageService.INSTANCE.getConversationItemByChat(gid).getCallId() != null
                || StorageService.INSTANCE.getRecent(callId).getEndTime() < endSent) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        shownRow(home, gid).getJoinLayout().performClick();
        Intent[] started = new Intent[1];
        SignedIn.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "the error screen");
        ActivityController<CallingFragmentActivity> refused = Robolectric.buildActivity(CallingFragmentActivity.class, started[0]).setup();
        SignedIn.await(() -> SignedIn.find(refused.get().getWindow().getDecorView(), ErrorScreenInCall.class) != null
                && refused.get().getString(R.string.join_fail).equals(SignedIn.find(refused.get().getWindow().getDecorView(), ErrorScreenInCall.class).getInfoMessage()), "Join fail");
        refused.get().onBackPressed(); // what its close button does with no call
        refused.pause().stop().destroy();
        assertNull(ConferenceManager.INSTANCE.getGroupId());
        SignedIn.await(() -> shownRow(home, gid) != null && shownRow(home, gid).getRecentCallButton().getVisibility() == View.VISIBLE, "the call button on the group's row");
        shownRow(home, gid).getRecentCallButton().performClick();
        Map<String, Object> invite = ani.await(122, 0);
        assertEquals(me + "/" + gid, invite.get("from"));
        assertEquals(me + "/" + gid, bob.await(122, 0).get("from"));
        CallingFragmentActivity again = CallTest.callScreen();
        SignedIn.find(again.getWindow().getDecorView(), CallControllerTabView.class).getChildAt(3).performClick();
        CallTest.awaitCallEnded(again);
        SignedIn.await(() -> historyRow(home, gid) >= 0
                && invite.get("callId").equals(history(home).getAdapter().getItem(historyRow(home, gid)).getCallId()), "the group's row of the call made");
        assertEquals(RecentStatus.GROUP_OUTGOING, history(home).getAdapter().getItem(historyRow(home, gid)).getStatus());
        SignedIn.await(() -> shownRow(home, gid) != null && shownRow(home, gid).getRecentCallButton().getVisibility() == View.VISIBLE, "the call button on the ended call's row");
    }
}
