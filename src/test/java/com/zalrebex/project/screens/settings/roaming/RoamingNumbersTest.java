package com.zalrebex.project.screens.settings.roaming;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static org.junit.Assert.assertEquals;

/** More > roaming numbers: a number abroad added, made the active one and listed from the server. */
@RunWith(RobolectricTestRunner.class)
public class RoamingNumbersTest {

    @Test
    public void aNumberAbroadIsAddedActivatedAndListed() {
        MainActivity home = SettingsScreens.signedIn("37499020041");
        Activity page = tapMoreRow(home, StringResourceIds.my_free_Roamings);
        ScreenMyRoamings roamings = SettingsScreens.shown(page, ScreenMyRoamings.class);
        RecyclerView list = roamings.getView().findViewById(ResourceIds.roaming_recycler_list);
        SignedIn.await(() -> roamings.getView().findViewById(ResourceIds.progressBar).getVisibility() == View.GONE, "the list loaded");
        assertEquals(0, list.getAdapter().getItemCount());

        SettingsScreens.clearStarted(page);
        tap(roamings.getView().findViewById(ResourceIds.new_number_layout));
        ScreenAddRoaming add = SettingsScreens.shown(SettingsScreens.next(page), ScreenAddRoaming.class);
        ((EditText) add.getView().findViewById(ResourceIds.country_code)).setText("49");
        // the code's country is looked up in the background; the page takes a number once it shows it
        String germany = CommonStorageServiceImpl.INSTANCE.getCountryByISO("DE").getTitle();
        SignedIn.await(() -> germany.contentEquals(((TextView) add.getView().findViewById(ResourceIds.country_name)).getText()), "the country");
        ShadowLooper.idleMainLooper();
        ((EditText) add.getView().findViewById(ResourceIds.user_id)).setText("15112345678");
        tap(add.getView().findViewById(ResourceIds.continue_btn));
        SignedIn.await(() -> page.getString(StringResourceIds.successfully_activated_roaming).equals(SettingsScreens.lastToast()), "activated");

        ScreenMyRoamings again = SettingsScreens.shown(tapMoreRow(home, StringResourceIds.my_free_Roamings), ScreenMyRoamings.class);
        RecyclerView listed = again.getView().findViewById(ResourceIds.roaming_recycler_list);
        SignedIn.await(() -> listed.getAdapter().getItemCount() == 1, "the number listed");
        SignedIn.await(() -> SettingsScreens.withText(listed, "4915112345678") != null, "the number with its country code");

        // the same number typed with its trunk prefix 0 is kept the same way
        SettingsScreens.clearStarted(again.getActivity());
        tap(again.getView().findViewById(ResourceIds.new_number_layout));
        ScreenAddRoaming add2 = SettingsScreens.shown(SettingsScreens.next(again.getActivity()), ScreenAddRoaming.class);
        ((EditText) add2.getView().findViewById(ResourceIds.country_code)).setText("49");
        SignedIn.await(() -> germany.contentEquals(((TextView) add2.getView().findViewById(ResourceIds.country_name)).getText()), "the country");
        ShadowLooper.idleMainLooper();
        ((EditText) add2.getView().findViewById(ResourceIds.user_id)).setText("015112345678");
        ShadowToast.reset();
        tap(add2.getView().findViewById(ResourceIds.continue_btn));
        SignedIn.await(() -> page.getString(StringResourceIds.successfully_activated_roaming).equals(SettingsScreens.lastToast()), "activated");
        RecyclerView third = SettingsScreens.shown(tapMoreRow(home, StringResourceIds.my_free_Roamings), ScreenMyRoamings.class)
                .getView().findViewById(ResourceIds.roaming_recycler_list);
        SignedIn.await(() -> SettingsScreens.withText(third, "4915112345678") != null, "the number with its country code");
    }
}
