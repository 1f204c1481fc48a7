package com.zalrebex.project.screens.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.VirtualNetworkManager;
import com.zalrebex.project.core.utils.contactutils.ContactList;
import com.zalrebex.project.items.RecentInfoItem;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.screens.recent.CallHistoryTabTest;
import com.zalrebex.project.screens.recent.ScreenTabRecent;
import com.zalrebex.project.screens.ui.ZangiNumberDialogUI;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact info page's rows: a contact added to the favorites and taken off them again from
 * the page, a group begun from the page with the contact already chosen, and the page of a call
 * history row listing the row's calls with their durations.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoRowsJobTest {

    /** What a call row of the page draws: time, status, traffic, duration. */
    private static List<String> drawn(View row) {
        List<String> texts = new ArrayList<>();
        row.draw(new Canvas(Bitmap.createBitmap(1080, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void favoriteFromThePageAndAHistoryRowsCalls() throws Exception {
        Peer ani = Peer.signUp(Peer.freshNumber());
        PhoneContactsProvider book = PhoneContactsProvider.install();
        book.addContact("Nare Nazaryan", "+" + Peer.signUp(Peer.freshNumber()).number);
        ContactInfoActivity info = ContactInfoJobTest.openInfo(book, ani, "Ani Petrosyan", Peer.freshNumber());
        View favorite = info.fragment.getView().findViewById(R.id.add_to_favorite);
        assertTrue(favorite.performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(info.fragment.getZangiContact().isFavorite());
        String page = ContactInfoJobTest.texts(info);
        assertTrue(page, page.contains(info.getString(StringResourceIds.remove)));
        assertTrue(favorite.performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(!info.fragment.getZangiContact().isFavorite());
        page = ContactInfoJobTest.texts(info);
        assertTrue(page, page.contains(info.getString(StringResourceIds.add_to_favorites)));

        // Create group opens the contacts picker with Ani already chosen, beside Nare, another app user
        ScreenTabContacts contacts = (ScreenTabContacts) SignedIn.home().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenTabContacts).findFirst().get();
        SignedIn.await(() -> {
            contacts.sendContactsOnlineStatusRequestIfNedded();
            return ContactList.INSTANCE.getInternalContactWrappersForConversation().size() == 2;
        }, "Ani and Nare listed as app users");
        assertTrue(info.fragment.getView().findViewById(R.id.create_group_layout).performClick());
        BaseFragmentActivity picker = Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        SignedIn.await(() -> ContactListJobTest.list(picker.findViewById(R.id.main_layout_general)).getAdapter().getItemCount() == 2, "the picker's list");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // it picks a contact handed to it after half a second
        StringBuilder chosen = new StringBuilder();
        ContactListJobTest.texts(picker.findViewById(R.id.group_chat_members_layout), chosen);
        assertTrue(chosen.toString(), chosen.toString().contains("Ani") && !chosen.toString().contains("Nare"));
        picker.finish();
        info.finish();

        // two answered calls from Ani, of a second or more each
        MainActivity home = SignedIn.home();
        String me = AppUserManager.INSTANCE.getUserNumber();
        for (int i = 0; i < 2; i++) {
            String call = ani.call(me, "audio");
            CallingFragmentActivity screen = CallTest.callScreen();
            CallTest.answer(screen);
            ani.await(125, 0);
            Thread.sleep(1100);
            ani.callEvent(me, 127, call);
            CallTest.awaitCallEnded(screen);
        }
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        SignedIn.await(() -> CallHistoryTabTest.entryFor(home, ani.number) != null
                && CallHistoryTabTest.entryFor(home, ani.number).getZangiRecentList().size() == 2, "the two calls in one row");
        Fragment tab = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScreenTabRecent).findFirst().get();
        RecyclerView history = ContactListJobTest.list(tab.getView());
        ContactListJobTest.rows(history);
        int row = 0;
        while (((ScreenTabRecent) tab).getAdapter().getItem(row) != CallHistoryTabTest.entryFor(home, ani.number)) {
            row++;
        }
        assertTrue(history.findViewHolderForAdapterPosition(row).itemView.performClick());
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(home).getNextStartedActivity();
        ContactInfoActivity recentInfo = Robolectric.buildActivity(ContactInfoActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();

        List<List<String>> listed = new ArrayList<>();
        for (View view : SignedIn.findAll(recentInfo.fragment.getView(), v -> v instanceof RecentInfoItem)) {
            listed.add(drawn(view));
        }
        assertEquals(listed.toString(), 2, listed.size());
        for (List<String> call : listed) {
            assertTrue(call.toString(), call.get(3).matches("\\d\\d:\\d\\d") && !call.get(3).equals("00:00"));
        }

        // a row bound to an outgoing call of the company network, then to one of Ani's calls,
        // keeps Ani's call status when the network's call name changes
        MutableLiveData<VirtualNetwork> networks = VirtualNetworkManager.INSTANCE.getVirtualNetworkData();
        ShadowLooper.idleMainLooper();
        VirtualNetwork office = new VirtualNetwork();
        office.setNetworkId(7L);
        office.setCallName("Office");
        networks.setValue(office);
        ZangiRecent viaOffice = new ZangiRecent();
        viaOffice.setStatus(RecentStatus.CALL_OUT);
        viaOffice.setNetworkId(7L);
        RecentInfoItem callRow = new RecentInfoItem(recentInfo);
        callRow.configure(viaOffice);
        callRow.configure(CallHistoryTabTest.entryFor(home, ani.number).getZangiRecentList().get(0));
        String status = drawn(callRow).get(1);
        VirtualNetwork renamed = new VirtualNetwork();
        renamed.setNetworkId(7L);
        renamed.setCallName("Branch");
        networks.setValue(renamed);
        ShadowLooper.idleMainLooper();
        assertEquals(status, drawn(callRow).get(1));
        networks.setValue(null);

        // the dialog for a contact's number, measured once before any layout, gives its field room
        ZangiNumberDialogUI numberDialog = new ZangiNumberDialogUI(recentInfo);
        numberDialog.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertTrue(numberDialog.getFillOutEditText().getMeasuredWidth() > 0);
    }
}
