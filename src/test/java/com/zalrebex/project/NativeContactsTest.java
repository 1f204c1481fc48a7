package com.zalrebex.project;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.phone.ScreenOutgoingCall;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Contacts app opens the app's "free call" row of a contact: the app calls the number; its "message" row
 * opens the chat, once.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeContactsTest {

    @Test
    public void aFreeCallRowOfTheContactsAppCallsTheNumber() throws Exception {
        MainActivity home = SignedIn.user(Peer.freshNumber());
        Peer peer = Peer.signUp(Peer.freshNumber());
        PhoneContactsProvider book = PhoneContactsProvider.install();
        long contact = book.addContact("Ani", "+" + peer.number);

        // the app's row in the contact, as the Contacts app shows it: its type and label
        String audio = "vnd.android.cursor.item/vnd.com.zangi.audio";
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, contact);
        row.put(ContactsContract.Data.MIMETYPE, audio);
        row.put(ContactsContract.Data.DATA1, "+" + peer.number);
        row.put(ContactsContract.Data.DATA3, home.getString(R.string.free_call) + " +" + peer.number);
        Uri data = home.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                ContentUris.parseId(data)), audio);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(NativeContactsHandlerActivity.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(NativeContactsHandlerActivity.class, view).setup();

        assertTrue(CallTest.shown(CallTest.callScreen()) instanceof ScreenOutgoingCall);
        assertEquals(AppUserManager.INSTANCE.getUserNumber(), peer.await(122, 0).get("from"));

        String chat = "vnd.android.cursor.item/vnd.com.zangi.chat";
        row.put(ContactsContract.Data.MIMETYPE, chat);
        row.put(ContactsContract.Data.DATA3, home.getString(R.string.message_from_message) + " +" + peer.number);
        data = home.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        Robolectric.buildActivity(NativeContactsHandlerActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, ContentUris.parseId(data)), chat)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(peer.number, ConversationManager.INSTANCE.getConversationScreenRef().get().getConversation().getConversationJid().replace("+", ""));
        // the chat opens on the home screen, and no second chat screen is started
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getStringExtra("com.brilliant.connect.com.bd.c_jid"));
        }
    }
}
