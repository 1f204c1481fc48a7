package com.zalrebex.project.screens.contacts;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping an app user in the contacts tab opens the contact's info: name, number, the message
 * and call buttons, and blocking.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoJobTest {

    /** Signs in with an address book holding this app user, and opens the user's info from the contacts tab. */
    static ContactInfoActivity openInfo(Peer friend, String name, String me) {
        return openInfo(PhoneContactsProvider.install(), friend, name, me);
    }

    static ContactInfoActivity openInfo(PhoneContactsProvider book, Peer friend, String name, String me) {
        book.addContact(name, "+" + friend.number);
        MainActivity home = SignedIn.user(me);
        home.getTabLayout().getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        Fragment tab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScreenTabContacts).findFirst().get();
        SignedIn.await(() -> ContactListJobTest.row(ContactListJobTest.rows(ContactListJobTest.list(tab.getView())), name) < Integer.MAX_VALUE,
                name + " listed");
        RecyclerView list = ContactListJobTest.list(tab.getView());
        assertTrue(list.getChildAt(ContactListJobTest.row(ContactListJobTest.rows(list), name)).performClick());
        ShadowLooper.idleMainLooper();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), info.getComponent().getClassName());
        ContactInfoActivity activity = Robolectric.buildActivity(ContactInfoActivity.class, info).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String texts(ContactInfoActivity info) {
        StringBuilder texts = new StringBuilder();
        ContactListJobTest.texts(info.fragment.getView(), texts);
        return texts.toString();
    }

    @Test
    public void showsTheContactsInfo() throws Exception {
        long unique = 100000 + System.nanoTime() % 900000;
        Peer anna = Peer.signUp("3749100" + unique);
        ContactInfoActivity info = openInfo(anna, "Anna Arakelyan", "3749400" + unique);
        String page = texts(info);
        assertTrue(page, page.contains("Anna Arakelyan"));
        assertTrue(page, page.replaceAll("[^0-9]", "").contains(anna.number));
        for (int label : new int[] {StringResourceIds.send_message, StringResourceIds.free_call, StringResourceIds.video_call,
                StringResourceIds.block_contact}) {
            assertTrue(page, page.contains(info.getString(label)));
        }
    }
}
