package com.zalrebex.project.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.core.briliantengine.OwnPackage;
import com.zalrebex.project.core.briliantengine.PackageResponseItem;
import com.zalrebex.project.core.model.http.RatesListItem;
import com.zalrebex.project.screens.settings.more.settings.RatesCountryInfoFragment;
import com.zalrebex.project.screens.settings.more.settings.RatesCountryListFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The call rates: the list of countries with their prices, and one country's (or package's)
 * details. Opened with "isMyMinutes" it shows the user's minute packages instead, with
 * "balancePrice" as the balance they are priced against.
 */
public class RatesFragmentActivity extends AppModeNotifierActivity implements RatesManager {

    public enum StackEnum {
        COUNTRY_LIST,
        COUNTRY_INFO
    }

    private ListView countryListView;
    private RatesCountryListFragment listFragment;
    private boolean canGoBack = false;
    private boolean isMyMinutes;
    private double balancePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rates_activity);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        countryListView = findViewById(ResourceIds.country_list_view);
        countryListView.setVisibility(View.GONE);
        isMyMinutes = getIntent().getBooleanExtra("isMyMinutes", false);
        balancePrice = getIntent().getDoubleExtra("balancePrice", 0);
        if (savedInstanceState == null) {
            show(StackEnum.COUNTRY_LIST, null, 1);
        }
    }

    @Override
    public ListView getCountryListView() {
        return countryListView;
    }

    @Override
    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    @Override
    public void show(StackEnum page, RatesListItem item, double currenciesRate) {
        if (page == StackEnum.COUNTRY_LIST) {
            listFragment = RatesCountryListFragment.instance(isMyMinutes);
            listFragment.setScreenManager(this);
            replace(listFragment, false);
        } else {
            RatesCountryInfoFragment fragment = RatesCountryInfoFragment.instance(isMyMinutes, balancePrice, false);
            fragment.setTopCountry(item);
            fragment.setCurrenciesRate(currenciesRate);
            fragment.setScreenManager(this);
            replace(fragment, true);
        }
    }

    @Override
    public void showPackageItem(List<OwnPackage> ownPackageList, PackageResponseItem item, boolean isSearch) {
        RatesCountryInfoFragment fragment = RatesCountryInfoFragment.instance(isMyMinutes, balancePrice, isSearch);
        fragment.setOwnPackageList(ownPackageList);
        fragment.setPackage(item);
        fragment.setScreenManager(this);
        replace(fragment, true);
    }

    private void replace(Fragment fragment, boolean addToBackStack) {
        countryListView.setVisibility(View.GONE);
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.rates_fragment_contanier, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.rates_fragment_contanier, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes the country search, then the details page, then the rates.
     */
    @Override
    public void onBackPressed() {
        if (countryListView.getVisibility() == View.VISIBLE && listFragment != null && listFragment.getBackPressCallback() != null) {
            listFragment.getBackPressCallback().backPress();
            return;
        }
        if (canGoBack && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            canGoBack = false;
            return;
        }
        super.onBackPressed();
    }
}
