package com.zalrebex.project.screens.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.adapter.LanguageListViewAdapter;
import com.zalrebex.project.items.MultiLanguageListModel;
import com.zalrebex.project.core.dataaccess.dao.MessageDao;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.screens.settings.more.settings.AppearanceFragment;
import com.zalrebex.project.screens.settings.more.settings.ChatSettingsFragment;
import com.zalrebex.project.screens.settings.more.settings.ChooseLanguageFragment;
import com.zalrebex.project.screens.settings.more.settings.NotificationSettingsFragment;
import com.zalrebex.project.screens.settings.more.settings.PrivacySettingsFragment;
import com.zalrebex.project.screens.settings.more.settings.PrivacyStatusFragment;
import com.zalrebex.project.screens.settings.more.settings.PrivacySettingsRadioItem;
import com.zalrebex.project.screens.sms.ConversationJobTest;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.StubSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.firstOf;
import static com.zalrebex.project.screens.settings.SettingsScreens.next;
import static com.zalrebex.project.screens.settings.SettingsScreens.shown;
import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapText;
import static com.zalrebex.project.screens.settings.SettingsScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings pages under More, each opened from its row and changed there. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private MainActivity home;

    private static int users;

    @Before
    public void signIn() {
        home = SettingsScreens.signedIn("374990101" + (10 + users++));
    }

    @Test
    public void notificationsPageTurnsMessageNotificationsOff() {
        Activity page = tapMoreRow(home, StringResourceIds.notification_settings);
        View view = shown(page, NotificationSettingsFragment.class).getView();
        assertTrue(((SwitchCompat) view.findViewById(ResourceIds.show_message_switcher)).isChecked());

        tap(view.findViewById(ResourceIds.show_message_layout));

        assertFalse(StorageService.INSTANCE.getBooleanSetting("com.brilliant.connect.com.bd.SHOW_P2P_MESSAGE_NOTIFICATION", true));
        View again = shown(tapMoreRow(home, StringResourceIds.notification_settings), NotificationSettingsFragment.class).getView();
        assertFalse(((SwitchCompat) again.findViewById(ResourceIds.show_message_switcher)).isChecked());
    }

    @Test
    public void notificationsPageTurnsMessageVibrationOffInItsChannel() {
        Activity page = tapMoreRow(home, StringResourceIds.notification_settings);
        tap(shown(page, NotificationSettingsFragment.class).getView().findViewById(ResourceIds.message_inapp_vibrate_layout));

        NotificationManager manager = SystemServiceManager.INSTANCE.getNotificationManager();
        assertFalse(manager.getNotificationChannel(SystemServiceManager.INSTANCE.smsChanelIdGetAndCreate()).shouldVibrate());
    }

    @Test
    public void chatPageTurnsSavingToGalleryOn() {
        Activity page = tapMoreRow(home, StringResourceIds.chat_settings);
        View view = shown(page, ChatSettingsFragment.class).getView();

        tap(view.findViewById(ResourceIds.autosave_to_gallery_layout));

        assertTrue(ZangiConfigurationService.INSTANCE.getBoolean("AUSTOSAVE_SETTINGS", false));
    }

    @Test
    public void privacyPageChoosesWhoCanCall() {
        Activity privacy = tapMoreRow(home, StringResourceIds.privacy_settings);
        View rows = shown(privacy, PrivacySettingsFragment.class).getView();
        tapText(rows, privacy.getString(StringResourceIds.who_can_call_me_text));
        Activity page = next(privacy);
        View view = shown(page, PrivacyStatusFragment.class).getView();
        assertEquals(page.getString(StringResourceIds.premium), String.valueOf(((AppCompatActivity) page).getSupportActionBar().getTitle()));

        PrivacySettingsRadioItem contacts = (PrivacySettingsRadioItem) withText(view, page.getString(StringResourceIds.my_contacts)).getParent();
        tap(contacts);

        assertTrue(contacts.isChecked());
    }

    @Test
    public void privacyPageTurnsSeenOffSoAReadMessageSendsNoReceipt() throws Exception {
        Activity privacy = tapMoreRow(home, StringResourceIds.privacy_settings);
        View view = shown(privacy, PrivacySettingsFragment.class).getView();
        tapText(view, privacy.getString(StringResourceIds.show_seen));
        assertFalse(((SwitchCompat) view.findViewById(ResourceIds.check_box_seen)).isChecked());

        Peer ani = Peer.signUp(Peer.freshNumber());
        String hello = ani.sendText(SettingsScreens.user(), "Hello");
        assertEquals(hello, ani.await(302, 0).get("msgId"));
        home.scrollToChatScreen();
        ConversationJobTest.openChat(home, ani.number);
        SignedIn.await(() -> ConversationJobTest.find(hello) != null && MessageDao.INSTANCE.getUnseenMessages(ani.number).isEmpty(), "the message read");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull("no seen receipt", ani.await(310, 19));
    }

    @Test
    public void dataAndStoragePageKeepsMediaOneWeek() {
        Activity page = tapMoreRow(home, StringResourceIds.data_storage);
        tap(page.findViewById(ResourceIds.keep_media_container));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(withText(dialog.getWindow().getDecorView(), page.getString(StringResourceIds.one_week)));

        assertEquals(604800L, ZangiConfigurationService.INSTANCE.getLong("LIVE_DURATION_SETTINGS", 0));
    }

    @Test
    public void chosenLanguageApplies() {
        Activity page = tapMoreRow(home, StringResourceIds.zangi_language);
        View view = shown(page, ChooseLanguageFragment.class).getView();
        SettingsScreens.clearStarted(page);

        RecyclerView list = firstOf(view, RecyclerView.class);
        List<MultiLanguageListModel> languages = ((LanguageListViewAdapter) list.getAdapter()).getLanguageList();
        int russian = 0;
        while (!"ru".equals(languages.get(russian).getLanguageCod())) {
            russian++;
        }
        tap(list.findViewHolderForAdapterPosition(russian).itemView);

        assertEquals("ru", ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default"));
        Activity restarted = next(page);
        assertTrue(restarted instanceof MainActivity);
        assertEquals("ru", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void appearanceTurnsDarkAndBackToLight() {
        Activity page = tapMoreRow(home, StringResourceIds.appearance);
        SettingsScreens.clearStarted(page);
        tap(shown(page, AppearanceFragment.class).getView().findViewById(ResourceIds.tv_dark));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ZangiConfigurationService.INSTANCE.getBoolean("DARK_MODE_ENABLE", false));

        Activity reloaded = next(page);
        tap(shown(reloaded, AppearanceFragment.class).getView().findViewById(ResourceIds.tv_classic));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(ZangiConfigurationService.INSTANCE.getBoolean("DARK_MODE_ENABLE", true));
    }

    @Test
    public void aboutOpensTheAppsPageOnTheLocalServer() {
        Intent about = SettingsScreens.tapMoreRowIntent(home, StringResourceIds.about_zangi);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertTrue(about.getDataString(), about.getDataString().startsWith(StubSettings.baseUrl()));
    }
}
