/*
 * Shows one tab of the sticker store as a RecyclerView list. onCreateView builds an empty list
 * shared with the StickerRecyclerAdapter, reads the tab id from the arguments and fetches that
 * tab. The fetch runs on the app's request executor and sorts the packs by position; then, on the
 * main thread, it refills the shared list and notifies the adapter. A completed single-sticker
 * download only redraws the list, while bucket-ready notifications and purchase broadcasts fetch
 * the tab again. Tapping a pack saves its id in configuration and opens the sticker market.
 */
package com.zalrebex.project.screens.stikers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.http.StickersServiceResultItem;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StickersListFragment extends BaseScreen implements StickerRecyclerAdapter.DelegateItemClick {

    /**
     * Argument key for the tab name. onCreateView reads it from getArguments, so the fragment must
     * be given arguments before its view is created.
     */
    public static final String SELECTION_TAB_LIST = "SELECTION_TAB_LIST";
    private static String TAG = StickersListFragment.class.getCanonicalName();
    private RecyclerView stickersRecyclerView;
    private StickerRecyclerAdapter stickersListAdapter;
    private String tabId;
    private FrameLayout progressLayout;
    private BroadcastReceiver stickerDownloadReciver;
    private BroadcastReceiver stickerBucketIsReady;
    private BroadcastReceiver stickerBucketIsPurchased;

    /**
     * The same instance is handed to the adapter and is only cleared and refilled afterwards,
     * never reassigned, so the adapter always renders its current contents.
     */
    private ArrayList<StickerListItem> mStickersList;

    public StickersListFragment() {
        setScreenType(SCREEN_TYPE.STICKERS_LIST);
        setScreenId(TAG);
    }

    private void downloadList(final  String tabName) {
        // The progress overlay is hidden when the request finishes, whatever its result.
        progressLayout.setVisibility(View.VISIBLE);
        // Each call starts its own task. Overlapping calls each clear and refill the list when
        // they finish, so the last one to complete decides what is shown.
        new AsyncTask<Void, Void, ServiceResult<StickersServiceResultItem>>() {

            @Override
            protected ServiceResult<StickersServiceResultItem> doInBackground(Void... voids) {
                // The stored language is used unless it is the "default" value, which is also the
                // fallback when nothing is stored. In that case the device locale's language is
                // mapped through checkLocaleLanguage. The country code falls back to an empty
                // string.
                String languageCode = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
                String countryCode = ZangiConfigurationService.INSTANCE.getString(Constants.STICKER_COUNTRY_CODE, "");
                if (languageCode.equals("default")) {
                    String language = Locale.getDefault().getLanguage();
                    languageCode = ZangiEngineUtils.checkLocaleLanguage(language);
                }
                final ServiceResult<StickersServiceResultItem> result =  ZangiHTTPServices.getInstance().getStickersTabList(tabName, "android", languageCode, countryCode,false);

                if(result != null && result.getBody() != null) {
                    List<StickerListItem> itemsBody = result.getBody().getStickers();
                    if(itemsBody.size() > 0){
                        // The body's list is sorted in place off the main thread, so onPostExecute
                        // copies packs that are already ordered. Subtracting positions sorts
                        // ascending: for positions 3 and 1 the result is 2, so the pack at
                        // position 1 comes first.
                        Collections.sort(itemsBody, new Comparator<StickerListItem>() {
                            @Override
                            public int compare(StickerListItem lhs, StickerListItem rhs) {
                                return lhs.getPosition() - rhs.getPosition();
                            }
                        });
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<StickersServiceResultItem> result) {
                super.onPostExecute(result);
                progressLayout.setVisibility(View.GONE);
                // With a null result only the overlay is hidden. With a null body the old list is
                // kept, but the adapter is still notified.
                if (result != null) {
                    // The shared list is replaced on the main thread, just before the adapter is notified.
                    if (result.getBody() != null) {
                        mStickersList.clear();
                        mStickersList.addAll(result.getBody().getStickers());
                    }
                    updateStikerList();
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    private void updateStikerList() {
        stickersListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(int position) {
        // The position indexes mStickersList, the same list the adapter renders, so it matches the
        // tapped row. State 3 is written to the activity arguments before the market opens.
        ZangiConfigurationService.INSTANCE.putInt(Constants.STICKERS_GROUP_ID,mStickersList.get(position).getStickerPackageId());
        Intent intent = new Intent(getActivity(),StickerMarketActivity.class);
        getActivityArgs().putInt("com.brilliant.connect.com.bd.STICKERS_SCREEN_STATE", 3);
        getActivity().startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.stickers_list_fragment, container, false);
        Bundle args = getArguments();
        mStickersList = new ArrayList<>();
        progressLayout = (FrameLayout)view.findViewById(ResourceIds.progress_layout_id);
        stickersRecyclerView = (RecyclerView) view.findViewById(ResourceIds.stickers_recycler_view);
        // The layout manager and adapter are built with the application's main context rather than
        // the fragment's activity.
        stickersRecyclerView.setLayoutManager(new LinearLayoutManager(MainApplication.Companion.getMainContext()));
        stickersListAdapter = new StickerRecyclerAdapter(MainApplication.Companion.getMainContext(), mStickersList);
        stickersRecyclerView.setAdapter(stickersListAdapter);
        stickersListAdapter.setDelegate(this);

        // The tab is fetched only after progressLayout is found and the adapter is attached, since
        // downloadList and its completion use both.
        tabId = args.getString(SELECTION_TAB_LIST);
        downloadList(tabId);

        stickerDownloadReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only intents whose "download_complite" extra is true cause a redraw; a missing
                // extra counts as false.
                boolean value = intent.getBooleanExtra("download_complite",false);
                if (value) {
                    updateStikerList();
                }
            }
        };
        registerBroadcast(stickerDownloadReciver, new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER));
        stickerBucketIsReady = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadList(tabId);
            }
        };
        // Each bucket-ready notification fetches the current tab again.
        NotificationCenter.INSTANCE.addObserver(this,NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY, (value)-> {
            Intent intent = (Intent)value;
            downloadList(tabId);
            return Unit.INSTANCE;
        });

        stickerBucketIsPurchased = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadList(tabId);
            }
        };

        registerBroadcast(stickerBucketIsPurchased, new IntentFilter(Constants.STICKER_BUCKET_PURCHASED));
        return view;
    }

    @Override
    public void onDestroyView() {
        // The two receivers registered in onCreateView are released here. Each onCreateView
        // creates new ones, so every registration pairs with one onDestroyView.
        super.onDestroyView();
        getActivity().unregisterReceiver(stickerDownloadReciver);
        getActivity().unregisterReceiver(stickerBucketIsPurchased);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
