package com.zalrebex.project.screens.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.items.BlockListItem;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.screens.settings.more.settings.PrivacySettingsFragment;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Blocking a contact's number from its info: the server takes the block, the app keeps the number
 * as blocked and offers to unblock it; the blocked list (Privacy settings) shows it and unblocks it,
 * and its add item blocks the contact picked in the contact picker again.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockNumberJobTest {

    private static View labelled(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void blocksTheContactsNumberThenUnblocksItFromTheBlockedList() throws Exception {
        long unique = 100000 + System.nanoTime() % 900000;
        Peer aram = Peer.signUp("3749200" + unique);
        ContactInfoActivity info = ContactInfoJobTest.openInfo(aram, "Aram Avetisyan", "3749500" + unique);
        assertTrue(labelled(info.fragment.getView(), info.getString(StringResourceIds.block_contact)).performClick());
        SignedIn.await(() -> BlockContactServiceImpl.getInstance().getZangiBlockNumber(aram.number) != null, "the number blocked");
        ShadowLooper.idleMainLooper();
        assertTrue(ContactInfoJobTest.texts(info).contains(info.getString(StringResourceIds.unblock_contact)));

        // More > Privacy settings > Block contact lists the number as the server keeps it; it is unblocked there.
        Activity privacy = SettingsScreens.tapMoreRow(SignedIn.home(), StringResourceIds.privacy_settings);
        SettingsScreens.tapText(SettingsScreens.shown(privacy, PrivacySettingsFragment.class).getView(), privacy.getString(StringResourceIds.block_contact_header));
        Activity blocked = SettingsScreens.next(privacy);
        ListView list = blocked.findViewById(ResourceIds.blocked_contact_list);
        SignedIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, "the blocked number listed");
        assertEquals(aram.number, ((BlockListItem) list.getAdapter().getItem(0)).getContactNumber());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SettingsScreens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                privacy.getString(StringResourceIds.unbloc_button).toUpperCase(Locale.getDefault()));

        SignedIn.await(() -> list.getAdapter().getCount() == 1, "the list emptied");
        assertNull(BlockContactServiceImpl.getInstance().getZangiBlockNumber(aram.number));

        // The list's add item opens the contact picker: the contact ticked and confirmed is blocked and listed again.
        shadowOf(blocked).clickMenuItem(ResourceIds.block_contact);
        Activity picker = SettingsScreens.next(blocked);
        RecyclerView contacts = ContactListJobTest.list(SettingsScreens.shown(picker, MultiSelectListFragment.class).getView());
        assertEquals(0, ContactListJobTest.row(ContactListJobTest.rows(contacts), "Aram Avetisyan"));
        SettingsScreens.tapText(contacts, "Aram Avetisyan");
        SettingsScreens.tap(picker.findViewById(ResourceIds.multi_select_functional_button));
        SignedIn.await(() -> picker.isFinishing() && list.getAdapter().getCount() == 2, "the picker closed, the number listed");
        assertEquals(aram.number, ((BlockListItem) list.getAdapter().getItem(0)).getContactNumber());
        assertNotNull(BlockContactServiceImpl.getInstance().getZangiBlockNumber(aram.number));
    }
}
