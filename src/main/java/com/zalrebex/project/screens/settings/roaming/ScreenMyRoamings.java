/*
 * Shows the user's roaming numbers in a recycler list, and a tap on a row offers to activate or
 * deactivate, edit or delete that number. When the screen resumes with an empty list, downloadList
 * fetches the set on the request executor, appends it to roamingRecyclerItem and pushes it to the
 * adapter. Activating and deactivating go through setRoaming, which stores the active number in
 * StorageService and then downloads the list again. Editing hands the item's fields to
 * ScreenEditRoaming through ZangiConfigurationService. Opening the add or edit screen, like
 * pausing, clears the shared list so the next resume reloads it.
 */
package com.zalrebex.project.screens.settings.roaming;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.RoamingRecyclerAdapter;
import com.zalrebex.project.core.model.country.Country;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ZangiRoamingNumber;
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ZProgressBar;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/**
 * The adapter calls onClick with the tapped row's position, because onCreateView registers this
 * screen as its delegate.
 */
public class ScreenMyRoamings extends BaseScreen implements RoamingRecyclerAdapter.RoamingRecyclerOnClick {
    private static final String TAG = ScreenMyRoamings.class.getCanonicalName();
    private RoamingRecyclerAdapter roamingRecyclerAdapter;
    /**
     * Holds only the latest list download, so onPause can cancel it; the setRoaming and delete
     * tasks are not kept here.
     */
    private AsyncTask newTask;

    /**
     * The list shared by the download, the tap actions and the lifecycle methods; onResume uses
     * its emptiness to decide whether to fetch again.
     */
    private ArrayList<ZangiRoamingNumber> roamingRecyclerItem;

    /**
     * Progress view that stays visible while a download runs; it is assigned in onCreateView only
     * when an activity is attached.
     */
    ZProgressBar dialog;

    public ScreenMyRoamings() {
        setScreenId(ScreenMyRoamings.TAG);
        setScreenType(SCREEN_TYPE.ROAMING);
    }

    /**
     * Appends the server's set to roamingRecyclerItem instead of replacing it, so callers empty
     * the list first, as onClick does before setRoaming.
     */
    private void downloadList() {
        newTask = new AsyncTask<Void, Void, ServiceResult<Set<ZangiRoamingNumber>>>() {

            @Override
            protected void onPreExecute() {
                dialog.setVisibility(View.VISIBLE);
            }

            @Override
            protected ServiceResult<Set<ZangiRoamingNumber>> doInBackground(Void... params) {
                // Stays null when the request throws IOException, and onPostExecute treats null as
                // failure.
                ServiceResult<Set<ZangiRoamingNumber>> ret = null;
                try {
                    ret = ZangiHTTPServices.getInstance().getRoamingNumberListByIso(false);
                } catch (IOException e) {
                    Log.e(ScreenMyRoamings.getLogTag(), e.getMessage(), e);
                }
                return ret;
            }

            @Override
            protected void onPostExecute(ServiceResult<Set<ZangiRoamingNumber>> ret) {
                super.onPostExecute(ret);
                // A null result sends the user back to MainActivity with the roaming error; a
                // result with a null body leaves both the list and the progress bar as they are.
                if (ret != null) {
                    Set<ZangiRoamingNumber> set = ret.getBody();
                    if (set != null) {
                        roamingRecyclerItem.addAll(set);
                        updateRoamingList();
                        dialog.setVisibility(View.GONE);
                    }
                } else {
                    getScreenService().showFragment(MainActivity.class);
                    showInfoMessage(StringResourceIds.error_roaming);
                    dialog.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Asks the server to make the given country's roaming number active, and onClick passes an
     * empty country to deactivate. On success the local setting is updated and the list downloaded
     * again; on failure the error is shown and this screen reopened.
     */
    private void setRoaming(final String country, final String number) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // A Boolean lets null mark an exception or a missing result, apart from a false
                // isOk(), though both give the same message below.
                Boolean ok = null;
                try {
                    ServiceResult<String> ret = ZangiHTTPServices.getInstance().setActiveRoamingNumberByIso(country, false);
                    if (ret != null) {
                        ok = ret.isOk();

                    }
                } catch (IOException e) {
                    Log.e(ScreenMyRoamings.getLogTag(), e.getMessage(), e);
                }
                return ok;
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                super.onPostExecute(ok);
                if (ok != null)
                    if (ok) {
                        // A country longer than two characters is treated as an activation and
                        // stores the number; the empty string used for deactivation has length 0,
                        // so the stored number becomes "".
                        if (country.length() > 2) {
                            StorageService.INSTANCE.setSettings("ACTIV_ROAMING_NUMBER", number);
                        } else {
                            StorageService.INSTANCE.setSettings("ACTIV_ROAMING_NUMBER", "");
                        }

                        downloadList();
                    } else {
                        showInfoMessage(StringResourceIds.unable_to_make_changes_roaming);
                        getScreenService().showFragment(ScreenMyRoamings.class);
                    }
                else {
                    showInfoMessage(StringResourceIds.unable_to_make_changes_roaming);
                    getScreenService().showFragment(ScreenMyRoamings.class);
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    private void updateRoamingList() {
        roamingRecyclerAdapter.update(roamingRecyclerItem);
    }


    /**
     * Gives the anonymous tasks' log calls access to TAG.
     */
    static String getLogTag() {
        return TAG;
    }

    /**
     * Option 0 reads activate or deactivate depending on the item's active flag, while options 1
     * and 2 are always edit and delete.
     */
    @Override
    public void onClick(final int position) {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.title_roaming);
        final ZangiRoamingNumber item = (ZangiRoamingNumber) roamingRecyclerAdapter.getItem(position);
        builder.setItems(item.getActive() ? new CharSequence[]{getText(StringResourceIds.deactivate_roaming), getText(StringResourceIds.edit), getText(StringResourceIds.delete)}
                : new CharSequence[]{getText(StringResourceIds.activate_roaming), getText(StringResourceIds.edit), getText(StringResourceIds.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing first leaves the list empty while setRoaming runs; its downloadList
                // then refills it after success.
                if (which == 0) {
                    roamingRecyclerItem.clear();
                    if (item.getActive()) {
                        setRoaming("", item.getRoamingNumber());
                        updateRoamingList();
                    } else {
                        setRoaming(item.getCountryName(), item.getRoamingNumber());
                        updateRoamingList();
                    }
                }

                // Hands the item to ScreenEditRoaming through the configuration keys putCountry,
                // putNumber, putZipCode and isActive, not through fragment arguments.
                if (which == 1) {
                    String country = item.getCountryName();

                    Country mainCountry = CommonStorageServiceImpl.INSTANCE.getCountryByISO(country);

                    String number = item.getRoamingNumber();
                    Boolean isActive = item.getActive();
                    // strip the country calling code prefix from the stored number; with no
                    // matching country nothing is stripped and the code is left empty
                    String zipCode = mainCountry != null ? "" + mainCountry.getCode() : "";
                    // For a country code 44 and stored number 447700900000, zipCode is "44" and
                    // numberNew is "7700900000"; the first zipCode.length() characters are
                    // dropped.
                    String numberNew = number.substring(zipCode.length(), number.length());

                    ZangiConfigurationService.INSTANCE.putString("putCountry", country, true);
                    ZangiConfigurationService.INSTANCE.putString("putNumber", numberNew, true);
                    ZangiConfigurationService.INSTANCE.putString("putZipCode", zipCode, true);
                    ZangiConfigurationService.INSTANCE.putBoolean("isActive", isActive);

                    getScreenService().showFragment(ScreenEditRoaming.class);

                    // Emptying the list here makes onResume download a fresh copy when the user
                    // returns from the edit screen.
                    roamingRecyclerItem.clear();
                    updateRoamingList();
                }

                // Deletes on the server in the background; the local active-number setting is
                // cleared only when the server confirms and the deleted item was the active one.
                if (which == 2) {
                    new AsyncTask<Void, Void, Boolean>() {

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            boolean ok = false;
                            String mainCountry = item.getCountryName();
                            ServiceResult<String> result = ZangiHTTPServices.getInstance().deleteRoamingNumberByIso(mainCountry, false);
                            if (result != null && result.isOk()) {
                                ok = true;
                                if (item.getActive()) {
                                    StorageService.INSTANCE.setSettings("ACTIV_ROAMING_NUMBER", "");
                                }
                            }
                            return ok;
                        }

                        @Override
                        protected void onPostExecute(Boolean ok) {
                            super.onPostExecute(ok);
                            // On success only this item is removed from the local list, and no new
                            // download is made.
                            if (ok) {
                                roamingRecyclerItem.remove(item);
                                updateRoamingList();
                            } else {
                                showInfoMessage(StringResourceIds.unable_to_make_changes_roaming);
                            }
                        }
                    }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
                }
            }

        });

        final Dialog alert = builder.create();
        // Tapping outside dismisses the dialog; its width comes from AlertDialogUtils and its
        // height wraps the content.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
        alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.screen_my_roamings, container, false);

        RecyclerView rvNumbers = view.findViewById(ResourceIds.roaming_recycler_list);
        RelativeLayout newRoamingBtn = view.findViewById(ResourceIds.new_number_layout);
        // A new list is made each time the view is created, so the first onResume after that
        // always downloads.
        roamingRecyclerItem = new ArrayList<>();

        FragmentActivity context = getActivity();
        // With no attached activity, the adapter, the progress bar and the add button's listener
        // all stay unset.
        if (context != null) {
            roamingRecyclerAdapter = new RoamingRecyclerAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            roamingRecyclerAdapter.setDelegate(this);
            rvNumbers.setLayoutManager(linearLayoutManager);
            rvNumbers.setAdapter(roamingRecyclerAdapter);

            dialog = view.findViewById(ResourceIds.progressBar);

            // Opening the add screen clears the list, so coming back triggers a fresh download in
            // onResume.
            newRoamingBtn.setOnClickListener(v -> {
                getScreenService().showFragment(ScreenAddRoaming.class);
                roamingRecyclerItem.clear();
                updateRoamingList();
            });
        }
        return view;
    }


    @Override
    public void onPause() {
        // Clearing makes the next onResume reload. cancel(true) stops a running download, and a
        // cancelled AsyncTask calls onCancelled instead of onPostExecute.
        roamingRecyclerItem.clear();
        newTask.cancel(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloading only into an empty list keeps the appending downloadList from adding the
        // same items twice.
        if (roamingRecyclerItem.size() == 0) {
            downloadList();
        }
    }
}
