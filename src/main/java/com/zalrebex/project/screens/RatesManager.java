package com.zalrebex.project.screens;

import android.widget.ListView;

import com.zalrebex.project.core.briliantengine.OwnPackage;
import com.zalrebex.project.core.briliantengine.PackageResponseItem;
import com.zalrebex.project.core.model.http.RatesListItem;

import java.util.List;

/**
 * What the call-rate pages ask of their host: the country search list, moving between the
 * pages, and whether back leaves the current page.
 */
public interface RatesManager {
    ListView getCountryListView();

    void setCanGoBack(boolean canGoBack);

    void show(RatesFragmentActivity.StackEnum page, RatesListItem item, double currenciesRate);

    void showPackageItem(List<OwnPackage> ownPackageList, PackageResponseItem item, boolean isSearch);
}
