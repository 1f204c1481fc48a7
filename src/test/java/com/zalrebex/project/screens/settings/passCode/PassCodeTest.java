package com.zalrebex.project.screens.settings.passCode;

import android.app.Activity;
import android.view.View;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationConfigurationFragment;
import com.zalrebex.project.screens.settings.more.settings.PrivacySettingsFragment;
import com.zalrebex.project.screens.ui.NumPadView;
import com.zalrebex.project.services.PassCodeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.firstOf;
import static com.zalrebex.project.screens.settings.SettingsScreens.next;
import static com.zalrebex.project.screens.settings.SettingsScreens.shown;
import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapText;
import static com.zalrebex.project.screens.settings.SettingsScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The passcode lock: set under More > Privacy, asked for when the app starts, a wrong code refused
 * (five lock the pad for a while); the code that hides chats, set there too.
 */
@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {

    @Test
    public void passcodeSetIsAskedAtStartAndWrongCodesAreRefused() {
        MainActivity home = SettingsScreens.signedIn("37499000021");
        setPasscode(home, "1234");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(UnLockAppView.Companion.isVisible());
        NumPadView pad = firstOf(UnLockAppView.Companion.getInstance().get(), NumPadView.class);

        type(pad, "9999");
        assertTrue(UnLockAppView.Companion.isVisible());
        assertEquals(home.getString(StringResourceIds.incorrect_pass_cod), SettingsScreens.lastToast());

        // five wrong codes in all take the pad away for 30 seconds
        for (int i = 0; i < 4; i++) {
            type(pad, "9999");
        }
        assertEquals(View.GONE, pad.getVisibility());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, pad.getVisibility());

        type(pad, "1234");
        assertFalse(UnLockAppView.Companion.isVisible());
    }

    @Test
    public void codeForHiddenChatsIsSetUnderPrivacy() {
        MainActivity home = SettingsScreens.signedIn("37499000021");
        Activity privacy = tapMoreRow(home, StringResourceIds.privacy_settings);
        tapText(shown(privacy, PrivacySettingsFragment.class).getView(), privacy.getString(StringResourceIds.hide_conversation));
        Activity page = next(privacy);
        LockPasswordFragmentMainLayout hide = (LockPasswordFragmentMainLayout) shown(page, ConversationConfigurationFragment.class).getView();

        tap(hide.getEnableButton());
        NumPadView pad = firstOf(shown(page, EnterPassCodeFragment.class).getView(), NumPadView.class);
        type(pad, "4321");
        type(pad, "4321");

        // the flag is written before the code
        SignedIn.await(() -> "4321".equals(PassCodeController.INSTANCE.getConversationConfRepository().getCode()), "the hiding code");
        assertTrue(PassCodeController.INSTANCE.conversationHideFutureIsEnable());
    }

    /** More > Privacy > Passcode lock > Turn on, then the code twice. */
    public static void setPasscode(MainActivity home, String code) {
        Activity privacy = tapMoreRow(home, StringResourceIds.privacy_settings);
        tapText(shown(privacy, PrivacySettingsFragment.class).getView(), privacy.getString(StringResourceIds.pass_code_lock));
        Activity page = next(privacy);
        LockPasswordFragmentMainLayout lock = (LockPasswordFragmentMainLayout) shown(page, LockPasswordFragment.class).getView();
        tap(lock.getEnableButton());
        NumPadView pad = firstOf(shown(page, EnterPassCodeFragment.class).getView(), NumPadView.class);
        type(pad, code);
        type(pad, code);
        SignedIn.await(PassCodeController.INSTANCE::passCodeIsEnable, "the passcode on");
    }
}
