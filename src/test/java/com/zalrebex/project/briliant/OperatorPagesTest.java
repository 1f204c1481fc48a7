package com.zalrebex.project.briliant;

import android.content.Intent;
import android.webkit.WebView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.stubs.StubSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRowIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operator's services under More: their web pages, asked from the server and served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OperatorPagesTest {

    @Test
    public void extendedServicesAndDocumentsOpenTheOperatorsLocalPages() {
        MainActivity home = SettingsScreens.signedIn("37499050011");

        tapMoreRowIntent(home, StringResourceIds.extended_services);
        assertPageOpened("/pages/extended_services");

        tapMoreRowIntent(home, StringResourceIds.settings_nid);
        assertPageOpened("/pages/documents");
    }

    @Test
    public void faqOpensTheHelpPageWithTheDevicesState() {
        MainActivity home = SettingsScreens.signedIn("37499050011");

        String url = tapMoreRowIntent(home, StringResourceIds.faq_title).getStringExtra("url");
        assertTrue(url, url.startsWith(StubSettings.baseUrl() + "/api/app_link/apphelp?phonenumber="));
        // the device's network address (this machine's) and the registration's state
        assertTrue(url, url.contains("&ip=" + StubSettings.host() + "&") && url.contains("&status=OK&"));
    }

    /** The page screen was started with a page of the local server and its web view loads it. */
    private static void assertPageOpened(String page) {
        Intent started = SettingsScreens.nextStartedByApp();
        assertEquals(WebViewCAmera.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(StubSettings.baseUrl() + page));
        WebViewCAmera screen = Robolectric.buildActivity(WebViewCAmera.class, started).setup().get();
        assertEquals(url, shadowOf(SettingsScreens.firstOf(screen.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
