package com.zalrebex.project.screens.phone;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paid calls to a phone number that is not a user: a call out from the dialer and a callback,
 * placed and priced by the server stand-in and charged to the balance, which must cover a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidCallTest {

    /** The phone's owner answers it, if it rings. */
    static boolean answers(String phone) {
        try {
            return StubApiServer.get().phoneAnswers(phone);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The call's recent, once the price the server reported is stored with it (a recent with none holds ""). */
    private static ZangiRecent pricedRecent(String phone) {
        for (ZangiRecent recent : StorageService.INSTANCE.getRecentHistory()) {
            if (recent.getBalanceAmount() != null && !recent.getBalanceAmount().isEmpty() && String.valueOf(recent.getE164Number()).endsWith(phone)) {
                return recent;
            }
        }
        return null;
    }

    @Test
    public void aCallOutAndACallbackAreChargedByTheMinute() throws Exception {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);
        StubApiServer.get().addCredit(me, 1.0);

        // a call out from the dialer: the phone answers, the user hangs up
        String phone = Peer.freshNumber();
        DialerTest.dial(DialerTest.openDialer(home), "0" + phone.substring(3), DialerTest.CALL_OUT);
        CallingFragmentActivity screen = CallTest.callScreen();
        SignedIn.await(() -> answers(phone), "the phone ringing and answered");
        SignedIn.await(() -> CallTest.shown(screen) instanceof ScreenInCall, "the call connected");
        screen.findViewById(R.id.view_call_trying_imageButton_hang).performClick();
        CallTest.awaitCallEnded(screen);
        double callOut = StubApiServer.pricePerMinute(phone)[0];
        SignedIn.await(() -> pricedRecent(phone) != null, "the price of the call");
        assertEquals(callOut, Double.parseDouble(pricedRecent(phone).getBalanceAmount()), 1e-9);
        assertEquals(RecentStatus.CALL_OUT, pricedRecent(phone).getStatus());
        assertEquals(1.0 - callOut, StubApiServer.get().balanceOf(me), 1e-9);

        // a callback asked from the chat with another number: the server calls the user, then the phone
        String other = Peer.freshNumber();
        ConversationManager.INSTANCE.openConversationWithJid(other, null, home, false, null, null, null, true);
        SignedIn.await(() -> ConversationJobTest.screen() != null, "the chat with the number");
        ConversationJobTest.screen().callBack(other);
        CallingFragmentActivity callback = CallTest.callScreen();
        assertTrue(CallTest.shown(callback) instanceof ScreenIncomingCall);
        CallTest.answer(callback);
        SignedIn.await(() -> answers(other), "the phone called and answered");
        StubApiServer.get().phoneHangsUp(other);
        CallTest.awaitCallEnded(callback);
        SignedIn.await(() -> pricedRecent(other) != null, "the price of the callback");
        assertTrue(pricedRecent(other).isBackTermination());
        assertEquals(1.0 - callOut - StubApiServer.pricePerMinute(other)[1], StubApiServer.get().balanceOf(me), 1e-9);
    }
}
