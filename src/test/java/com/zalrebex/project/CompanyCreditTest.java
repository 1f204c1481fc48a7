package com.zalrebex.project;

import android.app.Activity;
import android.app.Dialog;

import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static org.junit.Assert.assertNotNull;

/** A user in a company's virtual network does not buy credit: the network pays. */
@RunWith(RobolectricTestRunner.class)
public class CompanyCreditTest {

    @Test
    public void aNetworkMemberIsToldInsteadOfSentToTheCreditPage() throws Exception {
        String number = "37499060011";
        StubApiServer server = StubApiServer.startIfNeeded();
        server.addNetworkMember(server.createVirtualNetwork("acme60011", "Acme", "Acme call"), number);
        Activity credit = tapMoreRow(SettingsScreens.signedIn(number), StringResourceIds.title_balance_more);

        SettingsScreens.clearStarted(credit);
        tap(credit.findViewById(ResourceIds.buy_credit_layout));

        Dialog alert = ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        assertNotNull(SettingsScreens.withText(alert.getWindow().getDecorView(), credit.getString(StringResourceIds.by_credit_alert_text)));
    }
}
