package com.zalrebex.project;

import android.widget.TextView;
import android.widget.Toast;

import com.zalrebex.project.billing.utils.IabHelper;
import com.zalrebex.project.billing.utils.Purchase;
import com.zalrebex.project.core.wrapper.ShadowProjectWrapper;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Credit bought in the store (billing stand-in): when the engine signs in with the home screen up,
 * the app has the server check the store's purchases; only one the store was paid for counts, an
 * unpaid one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePurchaseTest {

    @Test
    public void onlyAPaidStorePurchaseIsAccepted() throws Exception {
        StubApiServer.startIfNeeded().recordStorePurchase("paid-token", "zangi.inapp.consumable_2");
        IabHelper.recordPurchaseForTest(new Purchase("zangi.inapp.consumable_2", "paid-token"));
        IabHelper.recordPurchaseForTest(new Purchase("zangi.inapp.consumable_3", "unpaid-token"));

        MainActivity home = SignedIn.user("37499020071");
        // the network breaks and comes back: the engine signs in again with the home screen up
        ShadowProjectWrapper.networkDown();
        ShadowProjectWrapper.networkUp();
        String accepted = home.getString(StringResourceIds.iab_purchase_earlier_purchase);
        SignedIn.await(() -> accepted(accepted) > 0, "the paid purchase accepted");
        ShadowLooper.idleMainLooper();
        assertEquals(1, accepted(accepted));
    }

    private static long accepted(String text) {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().map(Toast::getView)
                .filter(v -> v != null && text.contentEquals(((TextView) v.findViewById(ResourceIds.toast_layout_text)).getText()))
                .count();
    }
}
