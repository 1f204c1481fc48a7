package com.zalrebex.project.screens.settings.premium;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.managers.PremiumManager;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.settings.more.settings.PrivacySettingsFragment;
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragment;
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragmentMainLayout;
import com.zalrebex.project.screens.settings.passCode.PassCodeTest;
import com.zalrebex.project.screens.settings.passCode.UnLockAppView;
import com.zalrebex.project.screens.ui.NumPadView;
import com.zalrebex.project.services.PassCodeController;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowPlayBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ResourceIds;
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

/** Premium for a free user: a premium feature leads to the offer at Play's price, and subscribing there pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void wipeCodeOfAFreeUserShowsTheOfferWithItsPriceAndSubscribingLeavesItLocked() {
        MainActivity home = SettingsScreens.signedIn("37499030011");
        PassCodeTest.setPasscode(home, "2580");

        Activity privacy = tapMoreRow(home, StringResourceIds.privacy_settings);
        tapText(shown(privacy, PrivacySettingsFragment.class).getView(), privacy.getString(StringResourceIds.pass_code_lock));
        Activity lockPage = next(privacy);
        type(firstOf(UnLockAppView.Companion.getInstance().get(), NumPadView.class), "2580");
        LockPasswordFragmentMainLayout lock = (LockPasswordFragmentMainLayout) shown(lockPage, LockPasswordFragment.class).getView();
        tap(lock.getWipePassCodeTurnButton());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        Activity offer = next(lockPage);
        assertTrue(offer instanceof PremiumActivity);
        PremiumFragment premium = shown(offer, PremiumFragment.class);
        TextView monthly = ((PremiumFragmentScreen) premium.getView()).getTvMonthly();
        assertEquals(offer.getString(StringResourceIds.monthly_3, ShadowPlayBilling.formattedPrice()), monthly.getText().toString());
        tap(monthly);

        assertFalse(PremiumManager.INSTANCE.isPremium());
        assertFalse(PassCodeController.INSTANCE.wipePassCodeIsEnable());
    }

    @Test
    public void stealthModeAndScreenshotPreventionAskAFreeUserToGoPremium() {
        MainActivity home = SettingsScreens.signedIn("37499030021");
        ConversationManager.INSTANCE.openConversationWithJid("37499030022", null, home, false, null, null, null, true);
        SignedIn.await(() -> ConversationManager.INSTANCE.getConversationScreenRef() != null
                && ConversationManager.INSTANCE.getConversationScreenRef().get() != null, "the conversation open");
        ConversationView chat = (ConversationView) ConversationManager.INSTANCE.getConversationScreenRef().get();

        for (int item : new int[]{ResourceIds.stealth_mode_id, ResourceIds.screen_shote_menu_id}) {
            SettingsScreens.clearStarted(chat.requireActivity());
            chat.onOptionsItemSelected(new RoboMenuItem(item));
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(next(chat.requireActivity()) instanceof PremiumActivity);
        }
        assertFalse(chat.getConversation().isStealthModeOn());
        assertFalse(chat.getConversation().isPreventCaptureModeOn());
    }
}
