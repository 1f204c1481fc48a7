package com.zalrebex.project;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.billing.utils.IabHelper;
import com.zalrebex.project.billing.utils.SkuDetails;
import com.zalrebex.project.briliant.WebViewCAmera;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.StubSettings;
import com.zalrebex.project.stubs.server.StubApiServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Credit under More > Balance: the balance from the server, adding credit and transferring it on the operator's pages,
 * buying it in the store (billing stand-in).
 */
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

    @Test
    public void theStoresOffersAreListedAndAnUnpaidPurchaseAddsNoCredit() {
        IabHelper.listProductForTest(new SkuDetails("zangi.inapp.consumable_3", "4,99 €", 4990000, "EUR"));
        IabHelper.listProductForTest(new SkuDetails("zangi.inapp.consumable_2", "0,99 €", 990000, "EUR"));
        Activity credit = tapMoreRow(SettingsScreens.signedIn("37499020011"), StringResourceIds.title_balance_more);
        String servers = String.format(Locale.ENGLISH, "%.2f USD", StubApiServer.get().balanceOf(SettingsScreens.user()));
        TextView balance = credit.findViewById(ResourceIds.balance);
        RecyclerView list = credit.findViewById(ResourceIds.buy_credit_list);
        SignedIn.await(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() == 2, "the store's offers listed");
        // one offer fills the width of the list: the user swipes to the next one
        List<String> prices = new ArrayList<>();
        Button offer = null;
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
            offer = list.findViewHolderForAdapterPosition(i).itemView.findViewById(ResourceIds.buy_credit_button);
            prices.add(offer.getText().toString());
        }
        assertEquals(Arrays.asList("0,99 €", "4,99 €"), prices);

        tap(offer);
        SignedIn.await(() -> ShadowLog.getLogsForTag(credit.getClass().getName()).stream().anyMatch(l -> l.msg.startsWith("Purchase error")),
                "the store's answer to the purchase");
        SignedIn.await(() -> servers.contentEquals(balance.getText()), "the balance shown");
        assertEquals(servers, String.format(Locale.ENGLISH, "%.2f USD", StubApiServer.get().balanceOf(SettingsScreens.user())));
    }
}
