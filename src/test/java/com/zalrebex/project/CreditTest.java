package com.zalrebex.project;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrebex.project.briliant.WebViewCAmera;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.StubSettings;
import com.zalrebex.project.stubs.server.StubApiServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Credit under More > Balance: the balance from the server, adding credit and transferring it on the operator's pages. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    @Test
    public void balanceIsShownAndAddingCreditOpensTheOperatorsLocalPage() {
        MainActivity home = SettingsScreens.signedIn("37499020011");
        StubApiServer.get().addCredit(SettingsScreens.user(), 12.5);

        Activity credit = tapMoreRow(home, StringResourceIds.title_balance_more);
        TextView balance = credit.findViewById(ResourceIds.balance);
        SignedIn.await(() -> "12.50 USD".contentEquals(balance.getText()), "the balance shown");

        SettingsScreens.clearStarted(credit);
        tap(credit.findViewById(ResourceIds.buy_credit_layout));
        Intent page = SettingsScreens.nextStartedByApp();
        assertEquals(WebViewCAmera.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith(StubSettings.baseUrl() + "/pages/add_credit"));
        WebViewCAmera web = Robolectric.buildActivity(WebViewCAmera.class, page).setup().get();
        assertEquals(url, shadowOf(SettingsScreens.firstOf(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void balanceTransferOpensTheOperatorsPageSignedWithTheServersKey() throws Exception {
        Activity credit = tapMoreRow(SettingsScreens.signedIn("37499020011"), StringResourceIds.title_balance_more);
        String number = SettingsScreens.user();

        SettingsScreens.clearStarted(credit);
        tap(credit.findViewById(ResourceIds.balance_transfer));
        Uri url = Uri.parse(SettingsScreens.nextStartedByApp().getStringExtra("url"));
        assertEquals(number, url.getQueryParameter("PhoneNumber"));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(number.getBytes(StandardCharsets.UTF_8))));
        String token = new String(Base64.getDecoder().decode(url.getQueryParameter("token")), StandardCharsets.UTF_8);
        assertEquals(number + md5 + StubApiServer.get().authKeyOf(number), token);
    }
}
