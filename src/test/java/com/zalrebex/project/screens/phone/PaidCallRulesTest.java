package com.zalrebex.project.screens.phone;

import android.view.View;
import android.widget.TextView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.CallTest;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Paid calls need credit for a minute: without it a call out ends at once and costs nothing, and
 * a callback is refused (the app says why).
 */
@RunWith(RobolectricTestRunner.class)
public class PaidCallRulesTest {

    @Test
    public void withoutCreditNoPaidCallGoesThrough() throws Exception {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);

        String phone = Peer.freshNumber();
        DialerTest.dial(DialerTest.openDialer(home), "0" + phone.substring(3), DialerTest.CALL_OUT);
        CallTest.awaitCallEnded(CallTest.callScreen());
        assertFalse(PaidCallTest.answers(phone));
        assertEquals(0.0, StubApiServer.get().balanceOf(me), 1e-9);

        ConversationManager.INSTANCE.openConversationWithJid(phone, null, home, false, null, null, null, true);
        SignedIn.await(() -> ConversationJobTest.screen() != null, "the chat with the number");
        ConversationJobTest.screen().callBack(phone);
        String noCredit = home.getString(R.string.not_balance_callback_not_zangi);
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && noCredit.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()),
                "the answer to the callback: no credit");
        assertEquals(View.GONE, ConversationJobTest.screen().getConversationScreen().getCallBackProgressLayout().getVisibility());
        assertFalse(PaidCallTest.answers(phone));
    }
}
