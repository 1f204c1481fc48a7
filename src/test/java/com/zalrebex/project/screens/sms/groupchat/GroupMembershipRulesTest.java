package com.zalrebex.project.screens.sms.groupchat;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.sms.ChatListJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A group another user made: the signed-in member gets it in the chat list with its name, and
 * made admin by its owner, the member is admin at once, and once the owner removes them, the
 * group counts them out (kicked, no longer a member).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipRulesTest {

    @Test
    public void aMemberRemovedByTheOwnerIsOutOfTheGroup() throws Exception {
        String me = Peer.freshNumber();
        MainActivity main = SignedIn.user(me);
        main.scrollToChatScreen();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());

        String gid = ani.createGroup("Book club", me, bob.number);
        SignedIn.await(() -> ChatListJobTest.listed(main).contains(gid), "the group listed");
        Conversation group = StorageService.INSTANCE.getConversationItemByChat(gid);
        assertEquals("Book club", group.getGroup().getFiledName());
        assertFalse(group.isKicked());
        assertEquals(MemberRole.MEMBER, group.getGroup().getMe().getMemberType());

        // Ani makes this user admin in her group settings: the room's role change (310/31) comes.
        ani.changeRole(gid, me, 2);
        SignedIn.await(() -> StorageService.INSTANCE.getConversationItemByChat(gid).getGroup().getMe().getMemberType() == MemberRole.ADMIN,
                "made admin");

        ani.sendMessage(gid, "KICK_ROOM", "", me);
        SignedIn.await(() -> StorageService.INSTANCE.getConversationItemByChat(gid).isKicked(), "removed from the group");
        assertTrue(StorageService.INSTANCE.getConversationItemByChat(gid).getGroup().getMe() == null);
    }
}
