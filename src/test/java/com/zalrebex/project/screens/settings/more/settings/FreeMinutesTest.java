package com.zalrebex.project.screens.settings.more.settings;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.briliantengine.PackageResponseItem;
import com.zalrebex.project.core.briliantengine.RegionPackages;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static com.zalrebex.project.screens.settings.SettingsScreens.tapMoreRow;
import static org.junit.Assert.assertEquals;

/** More > Balance > my free minutes: the operator's packages listed, one bought from the balance. */
@RunWith(RobolectricTestRunner.class)
public class FreeMinutesTest {

    @Test
    public void packagesAreListedAndOneIsBoughtFromTheBalance() {
        MainActivity home = SettingsScreens.signedIn("37499020051");
        StubApiServer server = StubApiServer.get();
        server.offerPackage(Map.of("AM", "Armenia"), 100, 2.0, 30);
        server.offerPackage(Map.of("DE", "Germany"), 50, 3.0, 0);
        server.offerPackage(Map.of("FR", ""), 20, 1.0, 7);
        server.offerPackage(Map.of(), 10, 1.0, 0);
        server.addCredit(SettingsScreens.user(), 5);

        Activity credit = tapMoreRow(home, StringResourceIds.title_balance_more);
        SignedIn.await(() -> "5.00 USD".contentEquals(((android.widget.TextView) credit.findViewById(ResourceIds.balance)).getText()), "the balance");
        SettingsScreens.clearStarted(credit);
        tap(credit.findViewById(ResourceIds.my_free_minutes));
        Activity rates = SettingsScreens.next(credit);
        ViewGroup local = rates.findViewById(ResourceIds.current_country_layout_our_rates);
        ViewGroup top = rates.findViewById(ResourceIds.top_destination_layout);
        SignedIn.await(() -> local.getChildCount() == 1 && top.getChildCount() == 3, "the offers listed");

        // a package whose one country has no name, and one that names no country at all, open with an empty title
        for (int offer = 1; offer <= 2; offer++) {
            ViewGroup tops = rates.findViewById(ResourceIds.top_destination_layout);
            tap(tops.getChildAt(offer));
            TextView title = SettingsScreens.shown(rates, RatesCountryInfoFragment.class).getView().findViewById(ResourceIds.choose_country_name);
            assertEquals("", title.getText().toString());
            ((FragmentActivity) rates).getSupportFragmentManager().popBackStackImmediate();
            ViewGroup back = rates.findViewById(ResourceIds.top_destination_layout);
            SignedIn.await(() -> back.getChildCount() == 3, "the offers listed again");
        }

        // a region's packages on the search page made from the balance alone open with an empty title,
        // a package that brings no country map listed with them
        PackageResponseItem armenia = new PackageResponseItem();
        armenia.setId(1);
        armenia.setCountryCodes(Map.of("AM", "Armenia"));
        armenia.setCost("2.0");
        armenia.setCurrencyCode("USD");
        armenia.setDays("30");
        armenia.setMinutes("100");
        PackageResponseItem noMap = new PackageResponseItem();
        noMap.setCost("1.0");
        noMap.setDays("0");
        noMap.setMinutes("10");
        RegionPackages region = new RegionPackages();
        region.setRegionPackages(List.of(armenia, noMap));
        RatesCountryInfoFragment search = RatesCountryInfoFragment.instance(true, 5.0, true);
        search.setRegionPackages(region);
        ((FragmentActivity) rates).getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.rates_fragment_contanier, search).addToBackStack(null).commit();
        ((FragmentActivity) rates).getSupportFragmentManager().executePendingTransactions();
        assertEquals("", ((TextView) search.getView().findViewById(ResourceIds.choose_country_name)).getText().toString());
        assertEquals(2, ((ListView) search.getView().findViewById(ResourceIds.choosen_country_number_info)).getAdapter().getCount());
        ((FragmentActivity) rates).getSupportFragmentManager().popBackStackImmediate();
        ViewGroup listed = rates.findViewById(ResourceIds.current_country_layout_our_rates);
        SignedIn.await(() -> listed.getChildCount() == 1, "the offers listed again");

        tap(listed.getChildAt(0));
        ListView offer = SettingsScreens.shown(rates, RatesCountryInfoFragment.class).getView().findViewById(ResourceIds.choosen_country_number_info);
        tap(offer.getAdapter().getView(0, null, offer));
        SignedIn.await(() -> server.balanceOf(SettingsScreens.user()) == 3.0, "the package paid from the balance");
    }
}
