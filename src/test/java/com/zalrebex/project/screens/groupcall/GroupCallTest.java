package com.zalrebex.project.screens.groupcall;

import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group call: the members of a new group are called, the caller sees the conference screen and
 * ends the call for everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest {

    private static ContactNumber member(Peer peer) {
        ContactNumber number = new ContactNumber();
        number.setNumber("+" + peer.number);
        number.setFullNumber(peer.number);
        return number;
    }

    @Test
    public void theMembersOfAGroupAreCalled() throws Exception {
        SignedIn.user(Peer.freshNumber());
        String me = AppUserManager.INSTANCE.getUserNumber();
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());

        // the group the group call's member picker makes (GroupMembersViewModel.createGroupAndMakeCall)
        Conversation group = ConferenceManager.INSTANCE.createGroup(Arrays.asList(member(ani), member(bob)), "Call");
        String gid = (String) ani.await(310, 35).get("roomUid");
        assertEquals(group.getConversationJid(), gid);

        ConferenceManager.INSTANCE.startCall(gid); // as the group's row in the call history starts it
        Map<String, Object> invite = ani.await(122, 0);
        assertEquals(me + "/" + gid, invite.get("from"));
        assertEquals(me + "/" + gid, bob.await(122, 0).get("from"));
        CallingFragmentActivity screen = CallTest.callScreen();
        SignedIn.await(() -> CallTest.shown(screen) instanceof ConferenceCallFragment, "the conference screen");

        // the caller ends the call with the call controls' End button: the members hear of it
        CallControllerTabView controls = SignedIn.find(screen.getWindow().getDecorView(), CallControllerTabView.class);
        controls.getChildAt(3).performClick();
        assertEquals(invite.get("callId"), ani.await(127, 0).get("callId"));
        CallTest.awaitCallEnded(screen);
    }
}
