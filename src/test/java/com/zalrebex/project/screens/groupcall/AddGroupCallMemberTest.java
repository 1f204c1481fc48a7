package com.zalrebex.project.screens.groupcall;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection;
import com.zalrebex.project.core.managers.ConferenceManager;
import com.zalrebex.project.core.model.ConferenceCallMemberStatus;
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

/**
 * A member added to a running group call: the caller opens the members page, its Add button opens
 * the contact picker, the number of a user who is not a member of the group (no contact of the
 * phone) is typed and picked, and he is rung with the running call and joins it. (A class of its own: a second signed-in user in
 * GroupCallTest's JVM does not register again.)
 */
@RunWith(RobolectricTestRunner.class)
public class AddGroupCallMemberTest {

    @Test
    public void aMemberIsAddedToTheRunningCall() throws Exception {
        SignedIn.user(Peer.freshNumber());
        Peer ani = Peer.signUp(Peer.freshNumber());
        Peer bob = Peer.signUp(Peer.freshNumber());
        ConferenceManager.INSTANCE.createGroup(Arrays.asList(GroupCallTest.member(ani)), "Cello quartet");
        String gid = (String) ani.await(310, 35).get("roomUid");
        ConferenceManager.INSTANCE.startCall(gid);
        Map<String, Object> invite = ani.await(122, 0);
        CallingFragmentActivity screen = CallTest.callScreen();
        SignedIn.await(() -> CallTest.shown(screen) instanceof ConferenceCallFragment, "the conference screen");
        View decor = screen.getWindow().getDecorView();

        // Members, then Add: Bob's number is typed in the picker and picked from the typed-number row
        SignedIn.find(decor, CallControllerTabView.class).getChildAt(0).performClick();
        SignedIn.find(SignedIn.find(decor, MembersViewInConferenceCall.class), FloatingActionButton.class).performClick();
        ContactScreenInCall picker = SignedIn.find(decor, ContactScreenInCall.class);
        picker.getSearchView().setQuery("+" + bob.number, false);
        SignedIn.await(() -> picker.getNotFoundContactItem().getVisibility() == View.VISIBLE, "the typed-number row");
        picker.getNotFoundContactItem().performClick();
        SignedIn.await(() -> picker.getHorizontalRecyclerView().getAdapter().getItemCount() == 1, "Bob picked");
        ((View) ReflectionHelpers.getField(picker, "confirmButton")).performClick();

        // Bob is rung with the running call, answers, and shows in it
        Map<String, Object> added = bob.await(122, 0);
        assertEquals(invite.get("callId"), added.get("callId"));
        bob.callEvent((String) added.get("from"), 125, (String) added.get("callId"));
        ConferenceMembersCoversCollection covers = SignedIn.find(decor, ConferenceMembersCoversCollection.class);
        SignedIn.await(() -> covers.getCount() == 1 && covers.getMemberPreview(0).getFullNumber().equals(bob.number)
                && covers.getMemberPreview(0).getMemberStatus() == ConferenceCallMemberStatus.join, "Bob in the call");
    }
}
