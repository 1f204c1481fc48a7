package com.zalrebex.project.screens.settings.more.settings;

import android.app.Activity;

import com.zalrebex.project.Engine;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Signing out from the user's own account. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signingOutSendsTheNextStartToRegistration() {
        Activity account = ProfileTest.openAccount(SettingsScreens.signedIn("37499040021"));

        tap(account.findViewById(ResourceIds.sign_out_btn));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                account.getString(StringResourceIds.keep_history).toUpperCase(Locale.getDefault()));

        assertFalse(LoginManager.INSTANCE.getAutoLogin());
        assertEquals("", ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", ""));
        SignedIn.await(() -> !Engine.getInstance().ismStarted2(), "the engine stopped");
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
