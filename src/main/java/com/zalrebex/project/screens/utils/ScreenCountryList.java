/*
 * Shows the stored country list in a RecyclerView with a toolbar search that filters it, and
 * returns the tapped country to the calling activity. onCreateView loads the full list and wires
 * the adapter with this screen as its click delegate. onCreateOptionsMenu builds the SearchView,
 * whose text changes replace countryList with a filtered list and switch between the list and the
 * empty-result layout. onClick maps the adapter position back through countryList and saves the
 * country's ISO code. When the launching intent's extra is 0 to 3, it then finishes the activity
 * with the country as a RESULT_OK extra. countryList must be the list the adapter currently shows,
 * so that positions line up.
 */
package com.zalrebex.project.screens.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.adapter.CountryItemListAdapter;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.screens.BaseScreen;


import java.util.List;

import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenCountryList extends BaseScreen implements CountryItemListAdapter.CountryItemListClick {
    /**
     * Canonical class name, used as this screen's id in the constructor.
     */
    private static String TAG = ScreenCountryList.class.getCanonicalName();
    public static int screen_type;
    private RecyclerView countrylistView;
    private FrameLayout secondaryLayout;
    /**
     * Starts true and is cleared by the first query-text callback, which is therefore ignored; it
     * is never set back to true, so only one callback per instance is skipped.
     */
    boolean firstClick=true;

    /**
     * Holds whichever list the adapter was last given: the full list from onCreateView or the
     * latest filtered list.
     */
    private List<Country> countryList = null;
    CountryItemListAdapter countryAdapter = null;

    public ScreenCountryList() {
        super();
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.COUNTRY_T);
    }


    /**
     * Indexes countryList, which after a search is the filtered list, so a tap on row 2 of a
     * three-row result picks the third filtered country. -1 shows the not-selected message and
     * yields null; other out-of-range values make List.get throw.
     */
    public Country getSelectedCountry(int selectedPosition) {
        if (selectedPosition == -1) {
            showInfoMessage(StringResourceIds.not_selected);
            return null;
        }

        return countryList.get(selectedPosition);
    }

    @Override
    public void onClick(int selectedCountryIndex) {
        Country selectedCountry = getSelectedCountry(selectedCountryIndex);
        if (selectedCountry == null) {
            return;
        }
        // Saved before the intent extra is checked, so the ISO code is stored even when the screen
        // does not finish.
        ZangiConfigurationService.INSTANCE.putString("ACTIVE_COUNTRY_ISO", selectedCountry.getIso());
        String toClass = null;
        // The launcher's extra chooses the outcome: 0, 1, 2 and 3 give a non-null toClass and end
        // the screen, while -1 (extra missing) or any other value leaves it open.
        int type = getActivity().getIntent().getIntExtra(Constants.AFTER_COUNTRY_ITEM_CKICK, -1);
        switch (type) {
            case 0:
                toClass = "com.brilliant.connect.com.bd.selectCountryfirstZipCode";
                break;
            case 1:
                toClass = "com.brilliant.connect.com.bd.selectRoamingCountryZipCode";
                break;
            case 2:
            case 3:
                toClass = "com.brilliant.connect.com.bd.USER_PHONE_NUMBER";
                break;
        }


        // Only whether toClass is non-null matters here; the Country itself travels in the result
        // intent under the active_country_new key.
        if (toClass != null) {
            Intent intent = new Intent();
            intent.putExtra("com.brilliant.connect.com.bd.active_country_new", selectedCountry);
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the options menu from XML
        inflater.inflate(MenuIds.country_list_menu, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(ResourceIds.search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Lets the expanded SearchView take the full toolbar width instead of its default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The inner edit frame is looked up by its AppCompat id; when found, its layout parameters
        // with zeroed side margins are applied to the text field, and the padding below is zeroed
        // horizontally, so the text starts at the frame edge.
        LinearLayout searchEditFrameLayout = (LinearLayout) searchView.findViewById(androidx.appcompat.R.id.search_edit_frame);
        if(searchEditFrameLayout != null) {
        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchEditFrameLayout.getLayoutParams();
        	layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
        	searchAutoComplete.setLayoutParams(layoutParams);
        }
        searchAutoComplete.setPadding(0, searchAutoComplete.getPaddingTop(), 0, searchAutoComplete.getPaddingBottom());
        searchAutoComplete.setTextColor(getResources().getColor(ColorResources.color_white));
        searchAutoComplete.setHintTextColor(getResources().getColor(ColorResources.search_view_text_color));
        searchAutoComplete.setHint(StringResourceIds.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change after the first loads a filtered list from storage, hands it to the
                // adapter and replaces countryList so onClick indexes the same rows; an empty
                // result hides the list and shows secondaryLayout.
                if(!firstClick) {
                    countryList = CommonStorageServiceImpl.INSTANCE.getFilteredCountryList(newText);
                    countryAdapter.setItems(countryList);
                    if(countryList.isEmpty()) {
                        secondaryLayout.setVisibility(View.VISIBLE);
                        countrylistView.setVisibility(View.GONE);
                    }
                    else {
                        secondaryLayout.setVisibility(View.GONE);
                        countrylistView.setVisibility(View.VISIBLE);
                    }
                    countryAdapter.notifyDataSetChanged();
                }

                firstClick=false;
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        // The searchable configuration is applied only when the activity declares one; otherwise
        // getSearchableInfo returns null.
        if (null != searchManager.getSearchableInfo(getActivity().getComponentName())) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the fragment's onCreateOptionsMenu is called and the search menu appears.
        setHasOptionsMenu(true);
        View root = inflater.inflate(LayoutIds.screen_country, container, false);
        countrylistView = (RecyclerView) root.findViewById(ResourceIds.countrylistview);
        secondaryLayout = (FrameLayout) root.findViewById(ResourceIds.secondary_layout_id);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        countrylistView.setLayoutManager(llm);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        countrylistView.setItemAnimator(itemAnimator);
        countryList = CommonStorageServiceImpl.INSTANCE.getCountryList();
        countryAdapter = new CountryItemListAdapter(countryList);
        // Stable ids let RecyclerView keep track of rows across the notifyDataSetChanged calls
        // made while filtering.
        countryAdapter.setHasStableIds(true);
        countryAdapter.setDelegate(this);
        countrylistView.setAdapter(countryAdapter);
        sipSignOutBroadcastReceiver();
        return root;
    }

    private void sipSignOutBroadcastReceiver() {

    }

    @Override
    public void onPause() {
        // Written on every pause, including when onClick finishes the activity.
        ZangiConfigurationService.INSTANCE.putBoolean("FROM_COUNTRY_LIST", true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
