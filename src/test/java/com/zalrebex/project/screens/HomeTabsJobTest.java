package com.zalrebex.project.screens;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.addcontact.AddContact;
import com.zalrebex.project.screens.contacts.ContactListJobTest;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.phone.ScreenDialerActivity;
import com.zalrebex.project.screens.recent.ScreenTabRecent;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabMore;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.ScreenTabSMS;
import com.zalrebex.project.screens.sms.groupchat.GroupChatJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of a signed-in user: its four tabs (chats, recents, contacts, more) show their
 * pages, and the floating button opens a new chat, the dialer or a new contact by tab; the new
 * chat opens a picked number's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobTest {

    private static Fragment shownTab(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint() && fragment.getView() != null && fragment.getView().isShown()) {
                return fragment;
            }
        }
        return null;
    }

    private static void select(MainActivity home, int tab) {
        home.getTabLayout().getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
    }

    private static void tapFab(MainActivity home) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        View fab = home.findViewById(R.id.fabButton);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(fab.performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fourTabsAndTheFloatingButton() throws Exception {
        MainActivity home = SignedIn.user("37455" + (100000 + (int) (System.nanoTime() % 900000)));
        assertEquals(4, home.getTabLayout().getTabCount());
        Class<?>[] pages = {ScreenTabSMS.class, ScreenTabRecent.class, ScreenTabContacts.class, ScreenTabMore.class};
        for (int tab = 0; tab < 4; tab++) {
            select(home, tab);
            assertTrue("tab " + tab, pages[tab].isInstance(shownTab(home)));
        }
        assertTrue(home.findViewById(R.id.fabButton).getVisibility() != View.VISIBLE);

        select(home, 1);
        tapFab(home);
        Intent dialer = shadowOf(home).getNextStartedActivity();
        assertEquals(ScreenDialerActivity.class.getName(), dialer.getComponent().getClassName());

        select(home, 2);
        tapFab(home);
        Intent addContact = shadowOf(home).getNextStartedActivity();
        assertEquals(AddContact.class.getName(), addContact.getComponent().getClassName());

        select(home, 0);
        tapFab(home);
        boolean newChat = false;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            newChat |= fragment instanceof ConversationView;
        }
        assertTrue(newChat);

        // A number typed in the new chat's picker, picked and confirmed, opens its chat, which has
        // no messages yet, in the home screen, which stays.
        long opened = System.currentTimeMillis();
        Peer ani = Peer.signUp(Peer.freshNumber());
        SignedIn.await(() -> System.currentTimeMillis() - opened > 1000
                && home.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS") != null, "the picker, after the chat appeared");
        RecyclerView picker = ContactListJobTest.list(home.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS").requireView());
        GroupChatJobTest.pickTypedNumberAndConfirm(home, picker, ani.number);
        SignedIn.await(() -> ConversationJobTest.screen().getConversation() != null
                && ani.number.equals(ConversationJobTest.screen().getConversation().getConversationJid()), "Ani's chat");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the home screen stays", home.isFinishing());
    }
}
