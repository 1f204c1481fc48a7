package com.zalrebex.project.screens.sms.groupchat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseView;
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.items.GroupTagMemberItem;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.ConversationTitleView;
import com.zalrebex.project.screens.GroupChatRoundAvatar;
import com.zalrebex.project.screens.GroupMembersActivity;
import com.zalrebex.project.screens.contacts.ContactListJobTest;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneContactsProvider;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user creates a group with two others, picked from the contacts tab's Create group
 * row, and a third whose number is typed in the picker's search field (no contact of the phone),
 * who are told of it; messages go to every
 * member and come back from them, and a message's Info follows its receipts; a member tagged from
 * the "@" picker is untagged by a backspace; a member added later joins the room and a removed one
 * leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {

    @Test
    public void groupIsCreatedTalksAndChangesMembers() throws Exception {
        String me = Peer.freshNumber();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());
        Peer cara = Peer.signUp(Peer.freshNumber());
        Peer dan = Peer.signUp(Peer.freshNumber());
        PhoneContactsProvider book = PhoneContactsProvider.install();
        book.addContact("Ani Avagyan", "+" + ani.number);
        book.addContact("Bob Babayan", "+" + bob.number);
        MainActivity main = SignedIn.user(me);

        // The contacts tab's Create group row opens a new chat on the contact picker.
        main.getTabLayout().getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        ScreenTabContacts contacts = (ScreenTabContacts) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScreenTabContacts).findFirst().get();
        RecyclerView tab = ContactListJobTest.list(contacts.requireView());
        String createGroup = main.getString(StringResourceIds.create_group);
        String allContacts = main.getString(StringResourceIds.all_contacts);
        SignedIn.await(() -> {
            contacts.sendContactsOnlineStatusRequestIfNedded();
            List<String> rows = ContactListJobTest.rows(tab);
            return ContactListJobTest.row(rows, "Bob Babayan") < ContactListJobTest.row(rows, allContacts);
        }, "the address book synced (Bob listed among the app users)");
        tab.getChildAt(ContactListJobTest.row(ContactListJobTest.rows(tab), createGroup)).performClick();
        SignedIn.await(() -> main.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS") != null, "the picker");
        // Ani and Bob picked there, after the chat screen has appeared (its 600 ms timer), and confirmed.
        long opened = System.currentTimeMillis();
        RecyclerView picker = ContactListJobTest.list(main.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS").requireView());
        SignedIn.await(() -> System.currentTimeMillis() - opened > 1000 && main.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS") != null
                && ContactListJobTest.row(ContactListJobTest.rows(picker), "Ani Avagyan") < Integer.MAX_VALUE
                && ContactListJobTest.row(ContactListJobTest.rows(picker), "Bob Babayan") < Integer.MAX_VALUE, "Ani and Bob in the picker");
        for (String name : new String[] {"Ani Avagyan", "Bob Babayan"}) {
            picker.getChildAt(ContactListJobTest.row(ContactListJobTest.rows(picker), name)).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Dan, an app user the address book does not hold, typed by number in the search field and
        // picked from the typed-number row: the server knows him, so he joins the picked members.
        pickTypedNumberAndConfirm(main, picker, dan.number);

        // The new-group page takes a name and confirms.
        GroupMembersActivity create = Robolectric.buildActivity(GroupMembersActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GroupChatContactsInfoScreen screen = (GroupChatContactsInfoScreen) create.getSupportFragmentManager().getFragments().get(0);
        ((EditText) screen.requireView().findViewById(ResourceIds.group_name_edit)).setText("Trip");
        assertTrue(shadowOf(create).clickMenuItem(0));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Map<String, Object> invitation = ani.await(310, 35);
        String gid = (String) invitation.get("roomUid");
        assertEquals("Trip", invitation.get("title"));
        assertEquals(gid, bob.await(310, 35).get("roomUid"));
        assertEquals(gid, dan.await(310, 35).get("roomUid"));
        assertEquals(4, StubApiServer.get().roomMembers(gid).size());

        SignedIn.await(() -> ConversationJobTest.screen() != null && ConversationJobTest.screen().getConversation() != null
                && gid.equals(ConversationJobTest.screen().getConversation().getConversationJid()), "the group's conversation");
        ConversationView view = ConversationJobTest.screen();
        ConversationJobTest.appeared();
        view.getBottomSheet().getMessageInput().setText("Hello all");
        view.requireView().findViewById(R.id.send_button).performClick();
        ShadowLooper.idleMainLooper(); // the sent message joins the chat's rows (posted) before its server ack comes
        Map<String, Object> hello = ani.await(301, 0);
        assertEquals("Hello all", hello.get("msg"));
        assertEquals(me + "/" + gid, bob.await(301, 0).get("from"));

        // Its Info shows Ani's seen, then follows Bob's seen and Dan's delivered as they come.
        ani.receipt(me, 310, 19, (String) hello.get("msgId"));
        SignedIn.await(() -> !StorageService.INSTANCE.getMsgStatusInfoByMsgIdAndStatus((String) hello.get("msgId"),
                MessageStatus.seen.getValue()).isEmpty(), "Ani's seen stored");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the chat settles before its bubble takes a tap
        ConversationJobTest.chooseFromMenu((String) hello.get("msgId"), main.getString(R.string.msg_status_info));
        RecyclerView receipts = CallTest.started(BaseFragmentActivity.class).findViewById(R.id.recycler_view);
        assertEquals(2, receipts.getAdapter().getItemCount());
        bob.receipt(me, 310, 19, (String) hello.get("msgId"));
        dan.receipt(me, 302, 0, (String) hello.get("msgId"));
        SignedIn.await(() -> receipts.getAdapter().getItemCount() == 5, "the seen section with Ani and Bob, the delivered one with Dan");

        String fromAni = ani.sendText(gid, "Hi from Ani");
        SignedIn.await(() -> ConversationJobTest.find(fromAni) != null, "Ani's message shown");
        ZangiMessage shown = ConversationJobTest.find(fromAni);
        assertEquals("Hi from Ani", shown.getMsg());
        assertEquals(ani.number, shown.getFrom());

        // Ani tagged from the row the "@" opens; a backspace into the tag drops it, the text stays.
        EditText input = view.getBottomSheet().getMessageInput();
        input.getText().append("See @");
        GroupMemberTagChooseView tagPicker = SignedIn.find(view.requireView(), GroupMemberTagChooseView.class);
        int aniRow = 0;
        while (!ani.number.equals(tagPicker.getAdapter().getList().get(aniRow).getNumber())) {
            aniRow++;
        }
        int row = aniRow;
        SignedIn.await(() -> tagPicker.getRecyclerView().findViewHolderForAdapterPosition(row) != null, "Ani's row to tag");
        tagPicker.getRecyclerView().findViewHolderForAdapterPosition(row).itemView.performClick();
        GroupMemberTagChooseViewController tags = GroupMemberTagChooseViewController.Companion.getMap().get(view.getConversation());
        assertTrue(tags.getTagRanges(), tags.getTagRanges().contains(ani.number));
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("See @Ani Avagyan", input.getText().toString());
        assertEquals("", tags.getTagRanges());
        // a member's name longer than a narrow row of the picker stays within the row
        GroupMember longNamed = new GroupMember(ani.number, MemberRole.MEMBER);
        longNamed.setDisplayName("Ani Avagyan-Petrosyan-Hakobyan-Grigoryan-Sargsyan-Harutyunyan-Mkrtchyan");
        GroupTagMemberItem tagRow = new GroupTagMemberItem(main);
        tagRow.configure(longNamed, 0, Color.BLACK, false);
        tagRow.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(GroupMemberTagChooseView.Companion.getGroupMemberTagChooseViewCellHeight(), View.MeasureSpec.EXACTLY));
        tagRow.layout(0, 0, 120, tagRow.getMeasuredHeight());
        assertTrue(String.valueOf(tagRow.getNameTextView().getRight()), tagRow.getNameTextView().getRight() <= 120);

        // Cara added, as the contact picker of the group's info page confirms her.
        Conversation group = view.getConversation();
        ZangiMessagingService.getInstance().sendJoinToGroup(group, new GroupMember(cara.number, MemberRole.MEMBER), true);
        assertEquals(gid, cara.await(310, 35).get("roomUid"));
        SignedIn.await(() -> StubApiServer.get().roomMembers(gid).contains(cara.number), "Cara in the room");

        // The owner removes Bob on the group's info page: a long press on his row, then Delete.
        GroupMembersActivity info = Robolectric.buildActivity(GroupMembersActivity.class,
                new Intent().putExtra("ABC", "FROM_CONVERSATION_ACTIVITY")).setup().get();
        RecyclerView rows = (RecyclerView) info.getSupportFragmentManager().getFragments().get(0).requireView();
        int bobRow = rowOf((GroupInfoFragmentItemsAdapter) rows.getAdapter(), bob.number);
        rows.scrollToPosition(bobRow);
        SignedIn.await(() -> rows.findViewHolderForAdapterPosition(bobRow) != null, "Bob's row shown");
        rows.findViewHolderForAdapterPosition(bobRow).itemView.performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, delete.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility()); // Delete and Cancel only
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedIn.await(() -> !delete.isShowing(), "the Delete answered");
        assertEquals(bob.number, bob.awaitMessage("KICK_ROOM").get("msgInfo"));
        SignedIn.await(() -> !StubApiServer.get().roomMembers(gid).contains(bob.number), "Bob out of the room");
        assertFalse(memberNumbers(view.getConversation()).contains(bob.number));
    }

    /**
     * In the new chat's contact picker, types a number in the search field, picks it from the
     * typed-number row once the server knows it, and confirms the picker.
     */
    public static void pickTypedNumberAndConfirm(MainActivity main, RecyclerView picker, String number) {
        Toolbar bar = SignedIn.find(main.getWindow().getDecorView(), ConversationTitleView.class);
        MenuItem search = bar.getMenu().findItem(ResourceIds.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("+" + number, false);
        SignedIn.await(() -> ContactListJobTest.row(ContactListJobTest.rows(picker), "+" + number) < Integer.MAX_VALUE, "the typed-number row");
        picker.getChildAt(ContactListJobTest.row(ContactListJobTest.rows(picker), "+" + number)).performClick();
        SignedIn.await(() -> !SignedIn.findAll(main.getSupportFragmentManager().findFragmentByTag("TAB_CONTACTS").requireView(), v -> v instanceof GroupChatRoundAvatar
                && ((GroupChatRoundAvatar) v).getContactName().getText().toString().contains(number)).isEmpty(), number + " among the picked members");
        SignedIn.await(() -> bar.getMenu().findItem(ResourceIds.confirm_button) != null, "the picker's confirm");
        bar.getMenu().performIdentifierAction(ResourceIds.confirm_button, 0);
    }

    private static int rowOf(GroupInfoFragmentItemsAdapter adapter, String number) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GroupMember member = adapter.getItems().get(i).getMember();
            if (member != null && number.equals(member.getNumber())) {
                return i;
            }
        }
        throw new AssertionError(number + " is not listed");
    }

    private static List<String> memberNumbers(Conversation group) {
        List<String> numbers = new ArrayList<>();
        for (GroupMember member : group.getGroup().getActualMembers()) {
            numbers.add(member.getNumber());
        }
        return numbers;
    }
}
