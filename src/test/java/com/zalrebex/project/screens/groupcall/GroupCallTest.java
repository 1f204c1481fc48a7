package com.zalrebex.project.screens.groupcall;

import app.resources2.DrawableIds;

import com.zalrebex.project.core.Conference.ConferenceMemberMuteState;
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection;
import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.ConferenceCallMemberStatus;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group call: the members of a new group are called, the caller sees the conference screen, a
 * member who answers appears on it, the timer runs once her audio is in, the caller's mute reaches
 * her and hers shows on her cover, she leaves it on hanging up, and the caller ends the call for
 * everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest {

    static ContactNumber member(Peer peer) {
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

        // a member answers: the caller's screen shows the member in the call
        ani.callEvent((String) invite.get("from"), 125, (String) invite.get("callId"));
        ConferenceMembersCoversCollection covers = SignedIn.find(screen.getWindow().getDecorView(), ConferenceMembersCoversCollection.class);
        SignedIn.await(() -> covers.getCount() == 1 && covers.getMemberPreview(0).getFullNumber().equals(ani.number)
                && covers.getMemberPreview(0).getMemberStatus() == ConferenceCallMemberStatus.join, "the member in the call");
        // her audio joins the call's: the timer runs from its first audio
        String callId = (String) invite.get("callId");
        ani.audioConference(callId, "join");
        CallInfoTabView info = SignedIn.find(screen.getWindow().getDecorView(), CallInfoTabView.class);
        SignedIn.await(() -> ((String) ReflectionHelpers.getField(info, "callTimerText")).startsWith("00:00:"), "the call timer");
        // the caller mutes: the button shows it, and the member gets the mute property
        CallControllerTabView controls = SignedIn.find(screen.getWindow().getDecorView(), CallControllerTabView.class);
        CallControllerTabItem mute = (CallControllerTabItem) controls.getChildAt(1);
        mute.performClick();
        Map<String, Object> muted = ani.await(500, 0);
        assertEquals(Arrays.asList("property", 0, "1", me), Arrays.asList(muted.get("action"), muted.get("propertyId"),
                muted.get("value"), ((Map<?, ?>) muted.get("sender")).get("name")));
        SignedIn.await(() -> mute.getDrawableId() == DrawableIds.mute_btn_in_call_on, "the mute button on");
        // the member mutes: her cover shows it
        ani.audioConference(callId, "property", "propertyId", 0, "value", "1");
        SignedIn.await(() -> covers.getMemberPreview(0).getMemberMuteState() == ConferenceMemberMuteState.memberMute, "her cover muted");
        // the member hangs up: the caller's screen shows no member in the call again
        ani.callEvent((String) invite.get("from"), 127, (String) invite.get("callId"));
        SignedIn.await(() -> covers.getCount() == 0, "the member out of the call");

        // the caller ends the call with the call controls' End button: the members hear of it
        controls.getChildAt(3).performClick();
        assertEquals(invite.get("callId"), ani.await(127, 0).get("callId"));
        CallTest.awaitCallEnded(screen);
    }
}
