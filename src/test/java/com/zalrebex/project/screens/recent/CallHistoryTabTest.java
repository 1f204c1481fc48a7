package com.zalrebex.project.screens.recent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The call history tab of the home screen lists the calls, answered and missed. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryTabTest {

    /** The call history tab's entry for the number, once it shows one. */
    public static ZangiRecentGroup entryFor(MainActivity home, String number) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenTabRecent && ((ScreenTabRecent) fragment).getAdapter() != null) {
                ScreenTabRecent tab = (ScreenTabRecent) fragment;
                for (int i = 0; i < tab.getAdapter().getItemCount(); i++) {
                    ZangiRecentGroup group = tab.getAdapter().getItem(i);
                    if (group != null && String.valueOf(group.getDisplayNumber()).replace("+", "").endsWith(number)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void answeredAndMissedCallsAreListed() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer aram = Peer.signUp(Peer.freshNumber());

        String answered = ani.call(me, "audio");
        CallingFragmentActivity screen = CallTest.callScreen();
        CallTest.answer(screen);
        ani.await(125, 0);
        ani.callEvent(me, 127, answered);
        CallTest.awaitCallEnded(screen);

        String missed = aram.call(me, "audio");
        CallingFragmentActivity ringing = CallTest.callScreen();
        aram.callEvent(me, 127, missed);
        CallTest.awaitCallEnded(ringing);

        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        SignedIn.await(() -> entryFor(home, ani.number) != null && entryFor(home, aram.number) != null, "the calls in the history");
        assertEquals(RecentStatus.INCOMING, entryFor(home, ani.number).getStatus());
        assertEquals(RecentStatus.MISSED, entryFor(home, aram.number).getStatus());
    }
}
