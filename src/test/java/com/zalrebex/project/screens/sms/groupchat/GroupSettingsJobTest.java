package com.zalrebex.project.screens.sms.groupchat;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.GroupMembersActivity;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.utils.ChatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner of a group with two others opens its info, then "Group info edit" (the group
 * settings): its edit item renames the group, and its Admins row opens the roles, where the
 * owner turns "everyone admin" off and makes Ani admin. Both others get the new name and the role.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsJobTest {

    @Test
    public void theOwnerRenamesTheGroupAndMakesAMemberAdmin() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());
        Conversation made = ConferenceManager.INSTANCE.createGroup(Arrays.asList(ChatUtils.createSingleZangiNumber(ani.number, null),
                ChatUtils.createSingleZangiNumber(bob.number, null)), "Yerevan Book Circle");
        String gid = made.getConversationJid();
        assertEquals(gid, ani.await(310, 35).get("roomUid"));
        assertEquals(gid, bob.await(310, 35).get("roomUid"));
        ConversationManager.INSTANCE.openConversation(made, main, null, null, false, false);
        SignedIn.await(() -> ConversationJobTest.screen() != null && ConversationJobTest.screen().getConversation() != null
                && gid.equals(ConversationJobTest.screen().getConversation().getConversationJid()), "the group's chat");

        GroupMembersActivity info = Robolectric.buildActivity(GroupMembersActivity.class,
                new Intent().putExtra("ABC", "FROM_CONVERSATION_ACTIVITY")).setup().get();
        RecyclerView rows = (RecyclerView) info.getSupportFragmentManager().getFragments().get(0).requireView();
        int settingsRow = rowOf((GroupInfoFragmentItemsAdapter) rows.getAdapter(), GroupInfoFragmentItemsInfoType.GROUP_SETTINGS);
        rows.scrollToPosition(settingsRow);
        SignedIn.await(() -> rows.findViewHolderForAdapterPosition(settingsRow) != null, "the Group info edit row shown");
        rows.findViewHolderForAdapterPosition(settingsRow).itemView.performClick();
        SignedIn.await(() -> top(info) instanceof RoomSettingsFragment && top(info).getView() != null, "the group settings");

        // Renamed through the settings' edit item, on the group's name and photo page.
        assertTrue(shadowOf(info).clickMenuItem(91));
        GroupAddMemberActivity edit = Robolectric.buildActivity(GroupAddMemberActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText name = (EditText) SignedIn.findAll(edit.getWindow().getDecorView(), v -> v instanceof EditText).get(0);
        name.setText("Yerevan Readers");
        shadowOf(edit).clickMenuItem(0);
        assertEquals("Yerevan Readers", ani.awaitMessage("CHANGE_ROOM").get("msgInfo"));
        assertEquals("Yerevan Readers", bob.awaitMessage("CHANGE_ROOM").get("msgInfo"));

        // The Admins row: "everyone admin" off, then Ani's row makes her admin.
        RecyclerView settings = SignedIn.find(top(info).requireView(), RecyclerView.class);
        settings.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignedIn.await(() -> top(info) instanceof RoomMembersFragment && top(info).getView() != null, "the roles");
        SignedIn.find(top(info).requireView(), SwitchCompat.class).performClick();
        assertEquals(0, ((Number) ani.await(310, 32).get("allAdmins")).intValue());
        RecyclerView roles = SignedIn.find(top(info).requireView(), RecyclerView.class);
        SignedIn.await(() -> roles.getAdapter().getItemCount() == 4 && !((RoomMembersAdapter) roles.getAdapter()).getItemInfo().get(0).isLoading(),
                "the members listed, everyone admin off");
        int aniRow = roleRowOf((RoomMembersAdapter) roles.getAdapter(), ani.number);
        SignedIn.await(() -> roles.findViewHolderForAdapterPosition(aniRow) != null, "Ani's row shown");
        roles.findViewHolderForAdapterPosition(aniRow).itemView.performClick();
        assertTrue(((List<?>) ani.await(310, 31).get("admins")).contains(ani.number));
        assertTrue(((List<?>) bob.await(310, 31).get("admins")).contains(ani.number));
        SignedIn.await(() -> role(gid, ani.number) == MemberRole.ADMIN, "Ani admin in the group");
    }

    private static Fragment top(GroupMembersActivity info) {
        List<Fragment> shown = info.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    private static int rowOf(GroupInfoFragmentItemsAdapter adapter, GroupInfoFragmentItemsInfoType type) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItems().get(i).getItemInfoType() == type) {
                return i;
            }
        }
        throw new AssertionError(type + " is not listed");
    }

    private static int roleRowOf(RoomMembersAdapter adapter, String number) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (number.equals(adapter.getItemInfo().get(i).getNumber())) {
                return i;
            }
        }
        throw new AssertionError(number + " has no role row");
    }

    private static MemberRole role(String gid, String number) {
        for (GroupMember member : StorageService.INSTANCE.getConversationItemByChat(gid).getGroup().getActualMembers()) {
            if (number.equals(member.getNumber())) {
                return member.getMemberType();
            }
        }
        return null;
    }
}
