package com.zalrebex.project.screens.settings.more.settings;

import android.app.Activity;
import android.widget.EditText;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources2.ResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.moreTab;
import static com.zalrebex.project.screens.settings.SettingsScreens.next;
import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static org.robolectric.Shadows.shadowOf;

/** The user's own account, opened from the top of the More tab: the name changed. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nameChangedReachesTheServer() {
        String number = "37499040011";
        Activity account = openAccount(SettingsScreens.signedIn(number));

        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);
        ((EditText) account.findViewById(ResourceIds.edit_first_name)).setText("Ann");
        ((EditText) account.findViewById(ResourceIds.edit_last_name)).setText("Lee");
        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);

        SignedIn.await(() -> "Ann Lee".equals(StubApiServer.get().profileName(number)), "the name on the server");
    }

    static Activity openAccount(MainActivity home) {
        ScreenTabMore more = moreTab(home);
        SettingsScreens.clearStarted(home);
        tap(more.getView().findViewById(ResourceIds.my_accaunt));
        return next(home);
    }
}
