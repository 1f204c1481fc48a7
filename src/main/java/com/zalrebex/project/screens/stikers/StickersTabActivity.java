/*
 * Runs a sticker store screen with three parts: a country submenu under the first toolbar menu
 * item, a tab host tied to a view pager, and a banner strip that flips on its own. Creating the
 * options menu starts a background fetch of country names. Building the submenu picks the stored
 * country or a fixed fallback, saves it and starts DownloadMarketListTask, which hides the tabs,
 * fetches tab info and banner ids, then rebuilds the tabs and banners on the UI thread. Banners
 * not yet on disk are requested for download, and a receiver adds each one to the flipper when its
 * file arrives. Receivers are registered in onResume and unregistered in onPause.
 */
package com.zalrebex.project.screens.stikers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.StickerMarketActivity;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.StickersServiceResultItem;
import com.zalrebex.project.core.model.http.StickersTabInfoItem;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.extended.dragndrop.DragNDropListActivity;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class StickersTabActivity extends AppModeNotifierActivity {

    /**
     * Created in onCreate over the empty tab list, then replaced by setUpTabHost each time data
     * arrives; cleanTabHost leaves it null until that replacement.
     */
    private StickersTabViewAdapter mAppSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabHost mStickerTabHost;
    private TabWidget mStickerTabWidget;
    private ViewFlipper mViewFlipper;
    private LinearLayout mProgressLayout;
    /**
     * Stays null until onCreateOptionsMenu runs, so background callbacks check it before touching
     * menu items.
     */
    private Menu mStickersMenu;
    /**
     * A fling must travel more than this many pixels horizontally and exceed
     * SWIPE_THRESHOLD_VELOCITY pixels per second. For example, a 150 px leftward fling at 300 px/s
     * advances the banner, while a 100 px fling is ignored whatever its speed.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private final GestureDetector mDetector = new GestureDetector(new SwipeGestureDetector());
    /**
     * The same list instance is handed to every adapter the screen creates, and the download task
     * refills it in place, so adapters read the new contents without getting a new reference.
     */
    private ArrayList<StickersTabInfoItem> mStickersTabInfo = new ArrayList<>();
    /**
     * Holds banner bucket ids from the last download; loadBaners compares its size with the
     * flipper's child count to skip reloading.
     */
    private ArrayList<Integer> mBannersList = new ArrayList<>();
    /**
     * Both receivers are created and registered anew on every onResume.
     */
    private BroadcastReceiver mBanersDownloadeListener;
    private BroadcastReceiver mIncomingSmsListener;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.stickers_tab_activity);

        View toolbarShadow = findViewById(ResourceIds.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(StringResourceIds.stickers_store_text);

        mViewPager = (ViewPager) findViewById(ResourceIds.pager);
        // The pager does not save or restore its own state, so after recreation it starts empty
        // until the download task sets an adapter.
        mViewPager.setSaveEnabled(false);
        mStickerTabHost = (TabHost)findViewById(ResourceIds.tabhost);
        mStickerTabWidget = (TabWidget)findViewById(android.R.id.tabs);
        // Elevation of 3 dp, converted to pixels for the current screen density.
        mStickerTabWidget.setElevation(ProjectUtils.dpToPx(3));
        mProgressLayout = (LinearLayout)findViewById(ResourceIds.progress_layout);
        mViewFlipper = (ViewFlipper) findViewById(ResourceIds.view_flipper);
        // Every touch goes to the gesture detector and the listener returns true, so the flipper
        // consumes all touches and taps and swipes are handled only by SwipeGestureDetector.
        mViewFlipper.setOnTouchListener((view, event) -> {
            mDetector.onTouchEvent(event);
            return true;
        });
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, AnimationResources.left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, AnimationResources.left_out));
        mViewFlipper.setAutoStart(true);
        // Advances one banner every 4000 ms, using whichever in and out animations were set last.
        mViewFlipper.setFlipInterval(4000);
        mViewFlipper.startFlipping();

        // Placeholder adapter over the still empty tab list; the download task later swaps in the
        // one built by setUpTabHost.
        mAppSectionsPagerAdapter = new StickersTabViewAdapter(getSupportFragmentManager(), mStickersTabInfo, this,
                mStickerTabHost, mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.stickers_tab_activity, menu);
        // The menu reference is stored before the fetch starts so the callback in getSticerCountry
        // finds it.
        mStickersMenu = menu;
        getSticerCountry();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the request on the AsyncTask thread pool. A null or failed result makes it call itself
     * again, which queues a new attempt with no delay. On success the body is cast to a list of
     * names and the submenu is built on the UI thread, but only if the menu exists.
     */
    public void getSticerCountry() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ServiceResult stickersResult = ZangiHTTPServices.getInstance().getStickersCountry(false);
            if (stickersResult == null || !stickersResult.isOk()) {
                getSticerCountry();
            } else {
                if (mStickersMenu != null) {
                    runOnUiThread(() -> buildStickerCountryesSubMenu((List<String>) stickersResult.getBody()));
                }
            }
        });
    }

    private void buildStickerCountryesSubMenu(List<String> stickersCountry) {
        if (mStickersMenu == null || stickersCountry == null) {
            return;
        }

        // Removes group 0 first so a rebuild does not add duplicate entries.
        cleanCountriesSubMenu();

        // Stored identity country name, empty if none. Matching is case-insensitive and the last
        // matching name wins. Example: stored "Armenia" with server list ["RUSSIA", "ARMENIA"]
        // selects "ARMENIA".
        String countryName = ZangiConfigurationService.INSTANCE.getString("IDENTITY_COUNTRY_NAME.com.beint.zangi.core.c.b", "");
        // Fallback selection used when no server name matches the stored one.
        String identityCountryName = "BANGLADESH";
        for (String name : stickersCountry) {
            if (name.toLowerCase().equals(countryName.toLowerCase())) {
                identityCountryName = name;
            }
        }
        int i = 0;

        // Each name becomes an item whose id is its position. The matching entry is checked, saved
        // in upper case under STICKER_COUNTRY_CODE, and triggers a list download. If the fallback
        // name is absent from the list, nothing is checked and no download starts.
        for (String name : stickersCountry) {
            if (name.toLowerCase().equals(identityCountryName.toLowerCase())) {
                addCountriesSubMenu(i, name, true);
                ZangiConfigurationService.INSTANCE.putString(Constants.STICKER_COUNTRY_CODE, identityCountryName.toUpperCase());
                downloadList(identityCountryName.toUpperCase());
                i++;
            } else {
                addCountriesSubMenu(i, name, false);
                i++;
            }
        }
        Menu countryNames = mStickersMenu.getItem(0).getSubMenu();
        if (countryNames != null) {
            // Items are added with Menu.NONE, which is group 0, so making that group exclusive
            // gives radio-button behaviour: checking one country unchecks the others.
            countryNames.setGroupCheckable(0, true, true);
        }
    }

    /**
     * The countryCode argument is a country name from the server. Its display text comes from
     * getNameByLocalization, which returns an empty string for unknown names. substring(0, 1) on
     * that empty string throws, and the catch falls back to the raw name. Example: "RUSSIA" shows
     * the localized Russia string with its first letter capitalized, while "BANGLADESH" shows as
     * "BANGLADESH".
     */
    private void addCountriesSubMenu(int index, String countryCode, boolean checked) {
        String countryName = countryCode;
        String localizationName = countryName.toLowerCase();
        countryName = getNameByLocalization(localizationName);

        if (mStickersMenu != null && mStickersMenu.hasVisibleItems()) {
            MenuItem item = mStickersMenu.getItem(0);
            if (item != null) {
                Menu subMenu = item.getSubMenu();
                if (subMenu != null) {
                    localizationName = countryName.toLowerCase();
                    String localizationCountryName = countryCode;
                    try {
                        localizationCountryName = localizationName.substring(0, 1).toUpperCase() + localizationName.substring(1);
                    } catch (Exception e) {
                        localizationCountryName = countryCode;
                    }

                    MenuItem itemCountry = subMenu.add(Menu.NONE, index, Menu.NONE, localizationCountryName);
                    itemCountry.setCheckable(true);
                    if (checked) {
                        itemCountry.setChecked(true);
                    }
                    // Clicking checks the item, saves the upper-cased name and reloads the store
                    // list. Returning true consumes the click, so onOptionsItemSelected is not
                    // called for it.
                    itemCountry.setOnMenuItemClickListener(menuItem -> {
                        menuItem.setChecked(true);
                        ZangiConfigurationService.INSTANCE.putString(Constants.STICKER_COUNTRY_CODE, countryCode.toUpperCase());
                        downloadList(countryCode.toUpperCase());
                        return true;
                    });
                }
            }
        }
    }

    /**
     * Maps the three known lower-case names to localized strings; any other name yields an empty
     * string, which addCountriesSubMenu relies on to fall back to the raw name.
     */
    private String getNameByLocalization(String localizationName) {
        String paramName = "";

        switch (localizationName) {
            case "russia":
                paramName = getString(StringResourceIds.stickers_menu_language_russia);
                break;
            case "armenia":
                paramName = getString(StringResourceIds.stickers_menu_language_armenia);
                break;
            case "world wide":
                paramName = getString(StringResourceIds.stickers_menu_language_worldwide);
                break;
        }

        return paramName;
    }


    /**
     * Uses the same guards as addCountriesSubMenu and removes group 0, the group every country
     * item is added to.
     */
    private void cleanCountriesSubMenu() {
        if (mStickersMenu != null && mStickersMenu.hasVisibleItems()) {
            MenuItem item = mStickersMenu.getItem(0);
            if (item != null) {
                Menu subMenu = item.getSubMenu();
                if (subMenu != null) {
                    subMenu.removeGroup(0);
                }
            }
        }
    }

    /**
     * Static class holding only a weak reference, so the running task does not keep a closed
     * activity alive. Each callback returns early if the activity is gone or finishing. Parameters
     * are the language code, then the country code, in the order downloadList passes them.
     */
    static class DownloadMarketListTask extends AsyncTask<String, Void, ServiceResult<StickersServiceResultItem>> {

        WeakReference<StickersTabActivity> weakStickersTabActivity;

        DownloadMarketListTask(StickersTabActivity activity) {
            weakStickersTabActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            StickersTabActivity activity = weakStickersTabActivity.get();
            if(activity == null) return;
            if(activity.isFinishing()) return;

            // While loading, the progress view is shown, the tabs are hidden and the country menu
            // item is disabled.
            getProgressLayout(activity).setVisibility(View.VISIBLE);
            getStickerTabHost(activity).setVisibility(View.INVISIBLE);
            setMenuEnabled(activity, false);
        }

        @Override
        protected ServiceResult<StickersServiceResultItem> doInBackground(String... strings) {
            StickersTabActivity activity = weakStickersTabActivity.get();
            // Returning null here leads onPostExecute to treat the run as a connection failure.
            if(activity == null) return null;
            if(activity.isFinishing()) return null;
            return ZangiStickerServiceImpl.getInstance().downloadMarketList(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(ServiceResult<StickersServiceResultItem> serviceResult) {
            StickersTabActivity activity = weakStickersTabActivity.get();
            if(activity == null) return;
            if(activity.isFinishing()) return;

            getProgressLayout(activity).setVisibility(View.GONE);
            getStickerTabHost(activity).setVisibility(View.VISIBLE);
            // A null result shows the connection error alert and returns before the menu is
            // enabled again.
            if (serviceResult == null) {
                activity.showAlertWithMessage(StringResourceIds.not_connected_system_error);
                return;
            }

            setMenuEnabled(activity, true);

            // A missing body or missing tab info closes the screen.
            if (serviceResult.getBody() == null || serviceResult.getBody().getTabInfo() == null) {
                activity.finish();
                return;
            } else {
                List<StickersTabInfoItem> tabInfos = serviceResult.getBody().getTabInfo();
                // The shared lists are cleared and refilled rather than replaced, so the
                // references held by adapters stay valid.
                getStickersTabInfo(activity).clear();
                getStickersTabInfo(activity).addAll(tabInfos);
                getBannersList(activity).clear();
                getBannersList(activity).addAll(serviceResult.getBody().getBanners());
                // Banners are loaded before the tabs are rebuilt.
                applyBanners(activity, getBannersList(activity));
            }

            // setUpTabHost builds a new adapter, which is then set on the pager; the host returns
            // to the first tab.
            triggerSetUpTabHost(activity);
            getViewPager(activity).setAdapter(getAppSectionsPagerAdapter(activity));
            getAppSectionsPagerAdapter(activity).notifyDataSetChanged();
            getStickerTabHost(activity).setCurrentTab(0);
        }
    }

    /**
     * Inner (non-static) class so it can reach mViewFlipper and start activities from this screen.
     */
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A right-to-left fling shows the next banner with left animations, and the
                // opposite direction shows the previous one with right animations. These
                // animations stay set, so automatic flipping keeps the last swipe's direction. Any
                // exception is printed and the fling is reported as unhandled.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(StickersTabActivity.this, AnimationResources.left_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(StickersTabActivity.this, AnimationResources.left_out));
                    mViewFlipper.showNext();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(StickersTabActivity.this, AnimationResources.right_in));
                    mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(StickersTabActivity.this, AnimationResources.right_out));
                    mViewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The current child's id is the bucket id set in createView. It is stored under
            // STICKERS_GROUP_ID before the market screen opens.
            View currentBanerView = mViewFlipper.getCurrentView();
            if (currentBanerView != null) {
                int groupId = currentBanerView.getId();
                ZangiConfigurationService.INSTANCE.putInt(Constants.STICKERS_GROUP_ID, mViewFlipper.getCurrentView().getId());
                Intent stickerMarketActivityIntent = new Intent(StickersTabActivity.this, StickerMarketActivity.class);
                startActivity(stickerMarketActivityIntent);
            }

            return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        else if (id == ResourceIds.settings_button) {
            Intent i = new Intent(this, DragNDropListActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the tabs from scratch: removes the old indicators, runs setup, and creates a new
     * adapter over the same shared tab list.
     */
    private void setUpTabHost() {
        cleanTabHost();
        mStickerTabHost.setup();
        mAppSectionsPagerAdapter = new StickersTabViewAdapter(getSupportFragmentManager(), mStickersTabInfo, this,
                mStickerTabHost, mViewPager);

        // Exactly two tabs are built, with ids "0" and "1". Tab 0 shows the first tab info value,
        // with the sticker tab color, when one exists. Tab 1 always shows the all_recent string.
        for (int i = 0; i < 2; i++) {
            TabHost.TabSpec spec = mStickerTabHost.newTabSpec("" + i);
            RelativeLayout tabIndicator = (RelativeLayout) getLayoutInflater().inflate(LayoutIds.tab_indikator_sticker_view, null);
            TextView tabName = (TextView) tabIndicator.findViewById(ResourceIds.indicator_text);
            if (i == 1) {
                tabName.setText(StringResourceIds.all_recent);
            } else if (i < mStickersTabInfo.size()){
                tabName.setText(mStickersTabInfo.get(i).getValue());
                tabName.setTextColor(getResources().getColor(ColorResources.sticker_tab_text_color));
            }
            tabName.setAllCaps(true);
            spec.setIndicator(tabIndicator);
            mAppSectionsPagerAdapter.addTab(spec);
        }

        mStickerTabHost.setCurrentTab(0);
        // The adapter is looked up through the accessor at each change, so the listener always
        // forwards to whichever adapter is current.
        mStickerTabHost.setOnTabChangedListener(
                new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        getAppSectionsPagerAdapter(StickersTabActivity.this).onTabChanged(tabId);
                    }
                });
    }

    private void cleanTabHost() {
        // Clears the indicator views and drops the adapter; setUpTabHost assigns a new one
        // straight after.
        mStickerTabWidget.removeAllViews();
        mAppSectionsPagerAdapter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume and pause registers and
        // unregisters both receivers once.
        unregisterReceiver(mBanersDownloadeListener);
        unregisterReceiver(mIncomingSmsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this stored flag is set, it is reset and the list is reloaded with an empty country
        // code.
        boolean isFacebookCompleted = ZangiConfigurationService.INSTANCE.getBoolean(Constants.IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER, false);
        if (isFacebookCompleted) {
            ZangiConfigurationService.INSTANCE.putBoolean(Constants.IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER, false, true);
            downloadList(null);
        }

        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        mBanersDownloadeListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only on successful downloads named "baner.png" that carry a file path and a
                // numeric bucket id. Anything else, including an unparsable id, is ignored. The
                // new banner view is appended to the flipper.
                boolean isSuccess = intent.getBooleanExtra("download_complite", false);
                String fileName = intent.getStringExtra("fileName");

                if (isSuccess && "baner.png".equals(fileName)) {
                    String filePath = intent.getStringExtra("file_path");
                    String bucketIdExtra = intent.getStringExtra("bucket_id");
                    if (filePath == null || bucketIdExtra == null) {
                        return;
                    }
                    long bucketId;
                    try {
                        bucketId = Long.parseLong(bucketIdExtra);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    View view = createBannerView(StickersTabActivity.this, filePath, bucketId);
                    getViewFlipper(StickersTabActivity.this).addView(view);
                }
            }
        };
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        registerReceiver(mBanersDownloadeListener, new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER), Context.RECEIVER_NOT_EXPORTED);

        mIncomingSmsListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("com.brilliant.connect.com.bd.generic_sms_text");
                if (message != null) {
                    // The text is lower-cased first, so any message containing "payment" in any
                    // case triggers a list reload with an empty country code.
                    String lowerCase = message.toLowerCase();

                    if (lowerCase.contains("payment"))
                    {
                        startDownloadList(StickersTabActivity.this, null);
                    }
                }
            }
        };
        registerReceiver(mIncomingSmsListener, new IntentFilter("com.brilliant.connect.com.bd.generic_sms_receiver"), Context.RECEIVER_NOT_EXPORTED);
    }

    private void loadBaners(List<Integer> results) {
        // Skips the rebuild when the flipper already has one child per banner id, e.g. three ids
        // and three views.
        if (mViewFlipper.getChildCount() == mBannersList.size()) {
            return;
        }

        if (mViewFlipper.getChildCount() > 0) {
            mViewFlipper.removeAllViews();
        }
        // Ids whose file exists become views at once. Missing ones are requested under
        // "<id>/baners<density>" as "baner.png", and the download receiver adds them later.
        // Example: for ids [5, 7] with only 5 on disk, 5 appears now and 7 after its broadcast.
        for (int i = 0; i < results.size(); i++) {
            File file = new File(ZangiStickerServiceImpl.getInstance().getDovnloadedBanersPath("" + results.get(i)));
            if (file.exists()) {
                View mView = createView(file.getAbsolutePath(), results.get(i));
                mViewFlipper.addView(mView);
            } else {
                String bucketId = String.valueOf(results.get(i));
                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketId + "/" + "baners" + ZangiFileUtils.getDensityName(MainApplication.Companion.getMainContext()), "baner.png", "");
            }
        }
    }

    /**
     * The wrapper's id is set to the bucket id cast to int, which is how onSingleTapUp recovers
     * it. The image is decoded at full size from the file and center-cropped to fill the wrapper.
     */
    private View createView(String path, long bucketId) {
        ImageView imageView = new ImageView(this);
        RelativeLayout mLayout = new RelativeLayout(this);
        mLayout.setId((int)bucketId);
        mLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        imageView.setLayoutParams(lp);
        mLayout.addView(imageView);
        return mLayout;
    }

    private void downloadList(String countryCode) {
        // A stored value of "default" means the device locale's language is used after passing
        // through checkLocaleLanguage. A null country code becomes an empty string.
        String languageCode = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        if (languageCode.equals("default")) {
            String language = Locale.getDefault().getLanguage();
            language = ZangiEngineUtils.checkLocaleLanguage(language);
            languageCode = language;
        }
        countryCode = (countryCode == null) ? "" : countryCode;
        // Runs on the thread pool executor, so overlapping calls each run their own task.
        new DownloadMarketListTask(StickersTabActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, languageCode, countryCode);
    }

    /**
     * Shows a non-cancelable alert with a single OK button; the empty handler means pressing OK
     * only dismisses it. The width is set after show() and the dialog is recorded as the current
     * one.
     */
    protected void showAlertWithMessage(int msg) {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(this);
        builder.setTitle(StringResourceIds.titel_zangi);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(StringResourceIds.ok).toUpperCase(), (dialogInterface, which) -> {

        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(dialog);
    }

    /**
     * Enables or disables the first menu item, which holds the country submenu, only when the menu
     * exists and has visible items.
     */
    private void enableDisableMenu(boolean enable) {
        if (mStickersMenu != null && mStickersMenu.hasVisibleItems()) {
            MenuItem item = mStickersMenu.getItem(0);
            if (item != null) {
                item.setEnabled(enable);
            }
        }
    }

    /**
     * These static helpers let the static task and the listeners reach the activity's private
     * members through an activity reference.
     */
    static StickersTabViewAdapter getAppSectionsPagerAdapter(StickersTabActivity activity) {
        return activity.mAppSectionsPagerAdapter;
    }

    static void triggerSetUpTabHost(StickersTabActivity activity) {
        activity.setUpTabHost();
    }

    static ArrayList getStickersTabInfo(StickersTabActivity activity) {
        return activity.mStickersTabInfo;
    }

    static ViewPager getViewPager(StickersTabActivity activity) {
        return activity.mViewPager;
    }

    static View createBannerView(StickersTabActivity activity, String path, long bucketId) {
        return activity.createView(path, bucketId);
    }

    static LinearLayout getProgressLayout(StickersTabActivity activity) {
        return activity.mProgressLayout;
    }

    static TabHost getStickerTabHost(StickersTabActivity activity) {
        return activity.mStickerTabHost;
    }

    static ArrayList getBannersList(StickersTabActivity activity) {
        return activity.mBannersList;
    }

    /**
     * The value is passed to downloadList as the country code.
     */
    static void startDownloadList(StickersTabActivity activity, String namber) {
        activity.downloadList(namber);
    }

    static void setMenuEnabled(StickersTabActivity activity, boolean enabled) {
        activity.enableDisableMenu(enabled);
    }

    static void applyBanners(StickersTabActivity activity, List results) {
        activity.loadBaners(results);
    }

    static ViewFlipper getViewFlipper(StickersTabActivity activity) {
        return activity.mViewFlipper;
    }
}
