package com.zalrebex.project.addcontact;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.contacts.ContactListJobTest;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a contact from the contacts tab's floating button: a name and an app user's number are
 * entered and saved; the contact lands in the phone's address book, and the contacts tab lists it
 * among the app's users.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactJobTest {

    @Test
    public void addsAContact() throws Exception {
        long unique = 100000 + System.nanoTime() % 900000;
        Peer lilit = Peer.signUp("3749300" + unique);
        PhoneContactsProvider.install();
        MainActivity home = SignedIn.user("3749600" + unique);
        home.getTabLayout().getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(home.findViewById(R.id.fabButton).performClick());
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(home).getNextStartedActivity();
        AddContact page = Robolectric.buildActivity(AddContact.class, started).setup().get();

        page.getUi().getFirstName().setText("Lilit");
        page.getUi().getLastName().setText("Hakobyan");
        if (page.getUi().getNumbersRecyclerView().getChildCount() == 0) {
            assertTrue(page.getUi().getAddPhoneLayout().performClick());
        }
        ShadowLooper.idleMainLooper();
        page.getUi().getNumbersRecyclerView().measure(0, 0);
        page.getUi().getNumbersRecyclerView().layout(0, 0, 1080, 400);
        EditText number = page.getUi().getNumbersRecyclerView().findViewById(ResourceIds.number_adapter_contact_number);
        number.setText("+" + lilit.number);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertTrue(shadowOf(page).clickMenuItem(R.id.confirm_contact));
        SignedIn.await(page::isFinishing, "the contact saved");

        try (Cursor phones = page.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name", "data1"}, null, null, null)) {
            assertTrue(phones.moveToFirst());
            assertEquals("Lilit Hakobyan", phones.getString(0));
            assertEquals(lilit.number, phones.getString(1).replaceAll("[^0-9]", ""));
        }
        // the app hears of it from the address book, the server says she uses the app, and the
        // contacts tab lists her among the app's users
        ScreenTabContacts tab = (ScreenTabContacts) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenTabContacts).findFirst().get();
        String allContacts = home.getString(StringResourceIds.all_contacts);
        SignedIn.await(() -> {
            tab.sendContactsOnlineStatusRequestIfNedded();
            List<String> rows = ContactListJobTest.rows(ContactListJobTest.list(tab.getView()));
            return ContactListJobTest.row(rows, "Lilit Hakobyan") < ContactListJobTest.row(rows, allContacts)
                    && ContactListJobTest.row(rows, allContacts) < rows.size();
        }, "Lilit in the contacts tab, among the app's users");
    }
}
