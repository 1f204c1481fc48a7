/*
 * Drives the balance and top-up screen: it shows the user's current balance and offers credit
 * through Google Play in-app billing, a web page, or neither, depending on build flags. It also
 * links to rates, promo codes, free minutes, SMS rates and balance transfer. The balance is
 * fetched on a background thread when the screen resumes, when a balance broadcast arrives and
 * when registration succeeds, and each result is posted back to the main thread. Store purchases
 * run in a fixed order: onStart sets up the billing helper, a server purchase-limit check runs,
 * then the store inventory is queried and shown as a horizontal list. Tapping an item checks the
 * limit again before the purchase flow starts, and onStop disposes the helper so the next onStart
 * builds a fresh one.
 */
package com.zalrebex.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.briliant.BriliantSpecificRequest;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.core.model.http.ZangiUserBalance;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.VirtualNetworkManager;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.PaidAndCreditFragment;
import com.zalrebex.project.screens.RatesFragmentActivity;
import com.zalrebex.project.screens.settings.more.settings.AboutCreditFragment;
import com.zalrebex.project.screens.settings.more.settings.PromoCodeFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.Base64;
import com.zalrebex.project.billing.utils.IabHelper;
import com.zalrebex.project.billing.utils.SkuDetails;
import com.zalrebex.project.adapter.BuyCreditAdapter;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import kotlin.Unit;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyCreditActivity extends AppModeNotifierActivity{
    private static String TAG = "com.zalrebex.project.BuyCreditActivity";
    private BaseScreen mBaseScreen;

    /**
     * Shared by every instance because it is static. It holds -1 until the first successful
     * balance fetch, and that value is what the paid-call screen and the free-minutes screen
     * receive if they open before then.
     */
    private static double balancePrice = -1;
    private BroadcastReceiver getBalanceReceiver;
    private TextView balanceCount;
    private ProgressBar balanceProgress;
    LinearLayoutManager layoutManager;
    private RecyclerView buyCreditListView;
    private RecyclerView stripeCreditListView;
    private RelativeLayout progressBar;
    private RelativeLayout progressBarAddCredit;
    private ProgressBar progressBarBuy;
    private LinearLayout iabInfoLayout;
    private TextView iabInfoText;
    private TextView iabInfoTitle;
    private String userNumberBase64;
    private String userNumber;
    /**
     * A weak reference lets other code reach the live screen through getInstance without the
     * static field keeping a destroyed activity in memory.
     */
    private static WeakReference<BuyCreditActivity> thisWeak = new WeakReference<BuyCreditActivity>(null);
    /**
     * Request code passed to the billing purchase flow in onButtonClick.
     */
    private final Integer tempid = 18766;
    private boolean iabStarted = false;
    private IabHelper iabHelper;
    /**
     * Product IDs to query from the store. initIab refills this list each time billing is set up.
     */
    List <String> skus = new ArrayList<String>();
    /**
     * Store details for the products in skus that the store actually returned. This list is the
     * data behind the purchase list adapter.
     */
    List <SkuDetails> skudLst = new ArrayList<SkuDetails>();
    private TextView purchaseCreditText;
    private LinearLayout googlePurchesLayout;
    private Button buyCreditButton;
    private LinearLayout linkPurchesLayout;
    private Toolbar toolbar;
    private boolean isPromoCode;
    private RelativeLayout pairCreditLayout;

    /**
     * Bound to the main looper so the balance thread can post view updates to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each case selects the title and message that showIabInfo shows in place of the purchase
     * list.
     */
    public enum PurchRequestCase {
        NO_CONNECTION,
        NO_SERVER,
        NO_PLAY_MARKET,
        LIMIT_REACHED
    }

    private LinearLayout purchaseUnavailableLayout;
    private List<VirtualNetwork> networkList = new ArrayList<>();

    /**
     * Returns null before onCreate registers the screen and after onDestroy clears it, so callers
     * must check for null.
     */
    public static synchronized BuyCreditActivity getInstance() {
        return thisWeak.get();
    }

    public static synchronized void setInstance(BuyCreditActivity activity) {
        BuyCreditActivity.thisWeak = new WeakReference<BuyCreditActivity>(activity);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared first, so the screen can no longer be reached through
        // getInstance while it is being torn down. Registration observers are removed last.
        setInstance(null);
        super.onDestroy();
        removerObservers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.buy_credit_activity);

        // The toolbar shadow view is optional in the layout, so it is hidden only when it is
        // present.
        View view = findViewById(ResourceIds.toolbar_shadow);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.title_balance_more);
        isPromoCode = Constants.IS_PROMO_CODE;

        setSupportActionBar(toolbar);
        getSupportActionBar().setShowHideAnimationEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        buyCreditListView = findViewById(ResourceIds.buy_credit_list);
        stripeCreditListView = findViewById(ResourceIds.stripe_credit_list);
        progressBar = findViewById(ResourceIds.progress_bar);
        progressBarAddCredit = findViewById(ResourceIds.progress_add_credit);
        balanceProgress = findViewById(ResourceIds.balance_loader);
        balanceCount = findViewById(ResourceIds.balance);

        iabInfoText = findViewById(ResourceIds.iab_info_text);
        iabInfoTitle = findViewById(ResourceIds.iab_info_title);
        iabInfoLayout = findViewById(ResourceIds.iab_info_layout);
        purchaseCreditText = findViewById(ResourceIds.purchase_credit_text);

        pairCreditLayout = findViewById(ResourceIds.paid_credit_layout);
        pairCreditLayout.setOnClickListener(pairCreditClickListener);
        if (Constants.iS_PAIND_CALL_AND_CREDIT) {
            pairCreditLayout.setVisibility(View.VISIBLE);
        } else {
            pairCreditLayout.setVisibility(View.GONE);
        }

        // The purchase hint is filled with the current network call name, or with the generic
        // outgoing-call text when that name is empty. It is formatted again each time the observed
        // value changes.
        String callName = VirtualNetworkManager.INSTANCE.getNetworkCallName().getValue();
        String field = getResources().getString(StringResourceIds.tab_purchase_info_text);
        String outCall = getResources().getString(StringResourceIds.out_call);
        purchaseCreditText.setText(String.format(field, TextUtils.isEmpty(callName) ? outCall: callName));
        VirtualNetworkManager.INSTANCE.getNetworkCallName().observe(this, v -> {
            purchaseCreditText.setText(String.format(field, TextUtils.isEmpty(v) ? outCall: v));
        });
        googlePurchesLayout = findViewById(ResourceIds.google_purchess_layout);
        linkPurchesLayout = findViewById(ResourceIds.link_purches_layout);
        buyCreditButton = findViewById(ResourceIds.buy_credit_layout);
        purchaseUnavailableLayout = findViewById(ResourceIds.payments_unavailable_layout);
        // Only one purchase mode is shown, and the checks run in priority order. With both the
        // Play and web flags on, only the Google Play layout appears. With neither flag on, the
        // hint text is hidden and the "payments unavailable" panel is shown.
        if (Constants.IS_GOOG_PLAY_PURCHASE_ENABLED) {
            googlePurchesLayout.setVisibility(View.VISIBLE);
            linkPurchesLayout.setVisibility(View.GONE);
            purchaseUnavailableLayout.setVisibility(View.GONE);
        } else if (Constants.IS_WEB_PURCHASE_ENABLED) {
            googlePurchesLayout.setVisibility(View.GONE);
            linkPurchesLayout.setVisibility(View.VISIBLE);
            purchaseCreditText.setVisibility(View.VISIBLE);
            purchaseUnavailableLayout.setVisibility(View.GONE);
        } else {
            googlePurchesLayout.setVisibility(View.GONE);
            linkPurchesLayout.setVisibility(View.GONE);
            purchaseCreditText.setVisibility(View.GONE);
            purchaseUnavailableLayout.setVisibility(View.VISIBLE);
        }

        buyCreditButton.setOnClickListener(v -> {
            if (networkList != null && !networkList.isEmpty()) {
                AlertDialogUtils.showAlertWithMessage(BuyCreditActivity.this, StringResourceIds.by_credit_alert_title, StringResourceIds.by_credit_alert_text, false);
            } else if (ZangiNetworkService.INSTANCE.isOnline()) {
                BaseScreen.getScreenService().showFragment(WebViewFragment.class);
            } else {
                BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.not_connected);
            }
        });

        // Replaces the listener set above
        buyCreditButton.setOnClickListener(v -> {
            // The buy button uses a longer 2500 ms debounce than the other rows. It shares
            // mLastClickTime with them, so a recent tap on any debounced row also blocks it.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // When virtual networks were loaded in onCreate, the user gets an alert and no credit
            // page is opened. Otherwise the button needs a connection.
            if (networkList != null && !networkList.isEmpty()) {
                AlertDialogUtils.showAlertWithMessage(BuyCreditActivity.this, StringResourceIds.by_credit_alert_title, StringResourceIds.by_credit_alert_text, false);
            } else if (ZangiNetworkService.INSTANCE.isOnline()) {
                addCredit();
            } else {
                BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.not_connected);
            }
        });

        RelativeLayout promoCodeLayout = findViewById(ResourceIds.promo_code);
        View seeOurRatesLayout = findViewById(ResourceIds.see_our_rates);
        View myFreeMinutesLayout = findViewById(ResourceIds.my_free_minutes);
        View aboutCreditLayout = findViewById(ResourceIds.about_credit);
        View smsRatesLayout = findViewById(ResourceIds.sms_rates);
        smsRatesLayout.setOnClickListener(smsRatesClickListener);
        View balanceTransferLayout = findViewById(ResourceIds.balance_transfer);
        balanceTransferLayout.setOnClickListener(balanceTransferClickListener);

        // The promo-code row shows only when the build flag is on. Its click handler uses the same
        // shared 1500 ms debounce and needs a connection before it opens PromoCodeFragment.
        if (isPromoCode) {
            promoCodeLayout.setVisibility(View.VISIBLE);
            promoCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (ZangiNetworkService.INSTANCE.isOnline()) {
                        BaseScreen.getScreenService().showFragment(PromoCodeFragment.class);
                    } else {
                        BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.settings_referral_nointernet_alert_text);
                    }
                }
            });
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }

        if (Constants.IS_RATES_INFO) {
            seeOurRatesLayout.setVisibility(View.VISIBLE);
            seeOurRatesLayout.setOnClickListener(seeOurRatesOnClickListener);
        } else {
            seeOurRatesLayout.setVisibility(View.GONE);
        }
        if (Constants.IS_MY_FREE_MINUTES_ENABLED) {
            myFreeMinutesLayout.setVisibility(View.VISIBLE);
            myFreeMinutesLayout.setOnClickListener(freeMinutesClickListener);
        } else {
            myFreeMinutesLayout.setVisibility(View.GONE);
        }
        if (Constants.IS_ABOUT_CREDIT) {
            aboutCreditLayout.setVisibility(View.VISIBLE);
            aboutCreditLayout.setOnClickListener(aboutCreditClickListener);
        } else {
            aboutCreditLayout.setVisibility(View.GONE);
        }

        // Read once at creation. The buy button checks it on each tap, so a change in stored
        // networks is not seen until the screen is created again.
        networkList = StorageService.INSTANCE.getVirtualNetworkList();

        // The screen is registered and observers are attached only after every view is bound,
        // because the registration observer writes to balanceCount and balanceProgress.
        setInstance(this);
        addObservers();
    }

    /**
     * One timestamp shared by all debounced click handlers on this screen. If a tap on About
     * Credit is recorded at 10000 ms and Promo Code is tapped at 11000 ms, the difference of 1000
     * is below 1500, so the second tap is ignored.
     */
    private Long mLastClickTime = Long.valueOf(0L);

    private View.OnClickListener balanceTransferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                // The add-credit overlay is made visible before the request starts, and the
                // overlay view is passed into the request.
                progressBarAddCredit.setVisibility(View.VISIBLE);
                BriliantSpecificRequest.generateBAlanceTransferUrl(progressBarAddCredit);
            } else {
                // Uses this screen's custom long toast rather than BaseScreen.showCustomToast.
                showInfoMessage(StringResourceIds.iab_no_connection);
            }
        }
    };
    private View.OnClickListener smsRatesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                BriliantSpecificRequest.generateSmsRatesUrl();
            } else {
                showInfoMessage(StringResourceIds.iab_no_connection);
            }
        }
    };

    /**
     * Requests the add-credit page with a fixed amount of "0" and the add-credit title string, and
     * passes the add-credit overlay view.
     */
    private void addCredit() {
        String amount = "0";
        BriliantSpecificRequest.openBriliantGlobalPage(progressBarAddCredit, amount, MainApplication.Companion.getMainContext().getString(StringResourceIds.call_out_add_credit));
    }

    private View.OnClickListener aboutCreditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Opens without a connection check, unlike the other rows.
            BaseScreen.getScreenService().showFragment(AboutCreditFragment.class);
        }
    };

    private View.OnClickListener pairCreditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                showPairAndCredit();
            } else {
                BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.settings_referral_nointernet_alert_text);
            }
        }
    };

    private void showPairAndCredit() {
        Fragment fragment = new PaidAndCreditFragment();
        Bundle bundle = new Bundle();
        // Passed as text. Before any balance has loaded, the fragment receives "-1.0".
        bundle.putString("balance", String.valueOf(balancePrice));
        fragment.setArguments(bundle);
        // Replaces whatever is in fr_layout and adds the change to the back stack, so Back returns
        // to the credit screen.
        getSupportFragmentManager().beginTransaction().addToBackStack(PaidAndCreditFragment.Companion.getTAG()).replace(ResourceIds.fr_layout, fragment).commit();
    }

    private View.OnClickListener seeOurRatesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                showZangiRates(Locale.getDefault().getLanguage());
            } else {
                BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.settings_referral_nointernet_alert_text);
            }
        }
    };

    private void showZangiRates(String language) {
        // Opens the rates screen with no extras. The free-minutes row reuses the same activity and
        // adds extras to switch its mode.
        Intent intent = new Intent(BuyCreditActivity.this,  RatesFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private View.OnClickListener freeMinutesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                Intent intent = new Intent(BuyCreditActivity.this, RatesFragmentActivity.class);
                // The isMyMinutes flag and the current balance (-1 if none has loaded) are sent as
                // extras to the rates activity.
                intent.putExtra("isMyMinutes", true);
                intent.putExtra("balancePrice", balancePrice);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                BaseScreen.showCustomToast(BuyCreditActivity.this, StringResourceIds.settings_referral_nointernet_alert_text);
            }
        }
    };

    /**
     * Expects a SkuDetails from the purchase list. A null argument does nothing. The purchase
     * limit is checked on the server again before every purchase, so a limit reached since the
     * list was shown blocks the flow with the LIMIT_REACHED message. iabHelper must still be set
     * up, which onStart does.
     */
    public void onButtonClick(Object data) {
        if (data != null) {
            progressBar.setVisibility(View.VISIBLE);
            checkPurchaseLimit(new CheckLimitCallback() {
                @Override
                public void finishedSuccessful() {
                    BuyCreditActivity.this.progressBar.setVisibility(View.GONE);
                    showPurchaseList();
                    try {
                        // Starts the store purchase for the chosen product under request code
                        // tempid, with the Base64 user number from initIab as payload. The
                        // completion callback only logs a failure.
                        iabHelper.launchPurchaseFlow(BuyCreditActivity.this, ((SkuDetails) data).getSku(), tempid, (result, purchase) -> {
                            if (result.isFailure()) Log.e(TAG, "Purchase error: " + result);
                        }, userNumberBase64);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 20000 closes the screen. Every other result,
        // including one for tempid, is passed to super only.
        if (requestCode == 20000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Billing is set up only when Google Play purchases are enabled. Any exception during
        // setup is printed, and the screen stays open without a store list.
        if (Constants.IS_GOOG_PLAY_PURCHASE_ENABLED) {
            try {
                initIab();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed on every resume. A receiver is then registered so that each
        // GET_BALANCE_REQUEST broadcast triggers another fetch.
        balanceShow(balanceCount, balanceProgress);
        getBalanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                balanceShow(balanceCount, balanceProgress);
            }
        };
        registerReceiver(getBalanceReceiver, new IntentFilter("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each resume registers a fresh receiver and
        // each pause removes it.
        unregisterReceiver(getBalanceReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // iabStarted is cleared before dispose. The field is nulled even when setup never
            // finished, so the next onStart creates a new helper and reruns setup.
            if (iabHelper != null && iabStarted) {
                iabStarted = false;
                iabHelper.dispose();
            }
            iabHelper = null;
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        switch (mItem.getItemId()) {
            // The toolbar Up arrow acts as Back. The item is still passed to super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(mItem);
    }

    /**
     * The UI switches to its loading state before the request starts. The server call runs on a
     * new thread, and each outcome is posted to the UI thread. A request that throws IOException
     * leaves the result null and shows NO_CONNECTION. A result that is not OK shows NO_SERVER. A
     * body of false shows LIMIT_REACHED, and only a body of true runs resultCallback.
     */
    private void checkPurchaseLimit(BuyCreditActivity.CheckLimitCallback resultCallback) {
        showProgressBar();
        BuyCreditActivity currAct = this;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResult<Boolean> serviceResult = null;
                try {
                    serviceResult = ZangiHTTPServices.getInstance().checkPurchasesLimit();
                } catch (IOException e) {
                    Log.e(TAG, "unable to make checkPurchases limit request" + e.toString());
                }
                if (currAct == null) {
                    return;
                }
                if (serviceResult == null) {
                    currAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIabInfo(PurchRequestCase.NO_CONNECTION);
                        }
                    });
                    return;
                }

                if (!serviceResult.isOk()) {
                    currAct.runOnUiThread((new Runnable() {
                        @Override
                        public void run() {
                            showIabInfo(PurchRequestCase.NO_SERVER);
                        }
                    }));
                    return;
                }

                // The Boolean body is unboxed here, so a result that is OK must carry a body.
                final boolean bResult = serviceResult.getBody();
                if (currAct == null) {
                    return;
                }

                currAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bResult) {
                            resultCallback.finishedSuccessful();
                        } else {
                            showIabInfo(PurchRequestCase.LIMIT_REACHED);
                        }
                    }
                });
            }
        });
        t.start();
    }

    private void addObservers() {
        // The observer is a Kotlin function, so the lambda returns Unit.INSTANCE. While
        // registration is in progress, failing or being undone, the balance text is cleared and
        // the loader is shown. Any event type not listed is ignored.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.REGISTRATION_EVENT, (sender) -> {
            RegistrationEventArgs args = (RegistrationEventArgs) sender;
            switch (args.getEventType()) {
                case REGISTRATION_INPROGRESS:
                case UNREGISTRATION_INPROGRESS:
                case UNREGISTRATION_NOK:
                case UNREGISTRATION_OK:
                case REGISTRATION_NOK:
                case CONNECTION_NOK:
                    balanceCount.setText("");
                    if (balanceProgress.getVisibility() != View.VISIBLE) {
                        balanceProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                // On successful registration, the balance is fetched again and the purchase limit
                // is rechecked. The store is queried again only when Play purchases are enabled,
                // and queryIab itself still needs billing to have started.
                case REGISTRATION_OK:
                    balanceShow(balanceCount, balanceProgress);
                    checkPurchaseLimit(new CheckLimitCallback() {
                        @Override
                        public void finishedSuccessful() {
                            if (Constants.IS_GOOG_PLAY_PURCHASE_ENABLED) {
                                queryIab();
                            }
                        }
                    });
                    break;
            }
        return Unit.INSTANCE;
        });
    }

    /**
     * When offline, the balance text is cleared and no request is made. When online, the loader is
     * shown first, then hidden when the fetch ends; the text is replaced only if it succeeds.
     */
    private void balanceShow(final TextView balance, final View progress) {
        if (ZangiNetworkService.INSTANCE.isOnline()) {
            Thread getBalanceThread = new Thread("get balance thread") {
                @Override
                public void run() {
                    super.run();
                    Log.i(TAG, "Balance request!!!!!!!!!!");
                    // The loader appears and the old text is cleared on the UI thread before the
                    // blocking request begins.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                balance.setText("");
                                if (progress.getVisibility() != View.VISIBLE) {
                                    progress.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    ServiceResult<ZangiUserBalance> serviceResult = null;
                    String str = null;
                    try {
                        // Any exception during the fetch is logged and leaves serviceResult null.
                        serviceResult = ZangiHTTPServices.getInstance().getBalance(true);
                    } catch (Exception e) {
                        Log.e(TAG, "Error" + e.getMessage());
                    }

                    // All four checks are needed before reading the balance. If any one fails, str
                    // stays null and only the loader is hidden.
                    if (serviceResult != null && serviceResult.isOk() && serviceResult.getBody() != null && serviceResult.getBody().getBalance() != null) {
                        // Updates the static balance that other screens receive.
                        balancePrice = serviceResult.getBody().getBalance().doubleValue();
                        // The currency code is stored only when none is saved yet, so the first
                        // currency fetched stays in settings.
                        if (StorageService.INSTANCE.getStringSetting(Constants.CURRENCY_CODE_VALUE, "").length() < 1) {
                            StorageService.INSTANCE.setSettings(Constants.CURRENCY_CODE_VALUE, serviceResult.getBody().getCurrencyCode());
                        }

                        // Locale.ENGLISH keeps a dot as the decimal separator on every device. A
                        // balance of 12.5 with code "EUR" gives "12.50 EUR".
                        str = String.format(Locale.ENGLISH, "%.2f %s", balancePrice, serviceResult.getBody().getCurrencyCode());
                    }
                    if (handler != null) {
                        final String finalStr = str;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "BALANCE = " + finalStr);
                                if (finalStr != null) {
                                    balance.setText(finalStr);
                                }
                                // The loader becomes INVISIBLE rather than GONE, so it keeps its
                                // space in the layout.
                                progress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            };
            getBalanceThread.start();
        } else {
            balance.setText("");
        }
    }

    private void removerObservers() {
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    public interface CheckLimitCallback {
        public void finishedSuccessful();
    }

    private void redirectToZangiWab() {
        String userCredent;
        String credential = null;
        String username = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        String password = ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", null);
        if (ZangiStringUtils.isNullOrEmpty(username) || ZangiStringUtils.isNullOrEmpty(password)) {
            return;
        }

        userCredent = username + ":" + password;

        try {
            credential = android.util.Base64.encodeToString(userCredent.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
            Uri webpage = Uri.parse(ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.WEB_TOPUP.ordinal()));

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            Bundle headers = new Bundle();
            headers.putString("credentials", credential);
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until billing setup has succeeded. The inventory is queried with product
     * details for the IDs in skus. A failed query shows the NO_PLAY_MARKET message.
     */
    private void queryIab() {
        if (!iabStarted) {
            return;
        }
        Log.i(TAG, "Iab querying");
        try {
            iabHelper.queryInventoryAsync(true, skus, null, (result, inventory) -> {
                if (result.isFailure()) {
                    Log.e(TAG, "Query inventory error: " + result);
                    showIabInfo(PurchRequestCase.NO_PLAY_MARKET);
                    return;
                }
                // Only the products the store has details for are offered, in skus order.
                skudLst.clear();
                for (String sku : skus) {
                    SkuDetails details = inventory.getSkuDetails(sku);
                    if (details != null) skudLst.add(details);
                }
                buyCreditListView.setLayoutManager(layoutManager);
                // Inside the lambda, this is still the activity, so the adapter gets the screen
                // and can call onButtonClick. If the store returns details for only one of the two
                // IDs, the list shows one item.
                buyCreditListView.setAdapter(new BuyCreditAdapter(this, skudLst));
                showPurchaseList();
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the info panel and both purchase lists while a limit check runs. Each later outcome
     * calls showIabInfo or showPurchaseList, and either one hides the progress bar again.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            iabInfoLayout.setVisibility(View.GONE);
            buyCreditListView.setVisibility(View.GONE);
            stripeCreditListView.setVisibility(View.GONE);
        }
    }

    private void showIabInfo(PurchRequestCase prc) {
        // Returns early if the views are not yet bound.
        if (iabInfoLayout == null || buyCreditListView == null) return;

        switch (prc) {
            case NO_CONNECTION:
                iabInfoTitle.setText(getResources().getText(StringResourceIds.iab_no_connection));
                iabInfoText.setText(getResources().getText(StringResourceIds.not_connected));
                break;
            case NO_SERVER:
                iabInfoTitle.setText(getResources().getText(StringResourceIds.iab_no_connection));
                iabInfoText.setText(getResources().getText(StringResourceIds.not_connected_server_error));
                break;
            case NO_PLAY_MARKET:
                iabInfoTitle.setVisibility(View.GONE);
                iabInfoText.setText(getResources().getText(StringResourceIds.iab_play_market));
                break;
            case LIMIT_REACHED:
                iabInfoTitle.setVisibility(View.GONE);
                iabInfoText.setText(getResources().getText(StringResourceIds.credit_limit_text));
                break;
        }
        // Every case ends in the same state: the info panel is visible, and the purchase list,
        // hint text and progress bar are hidden.
        iabInfoLayout.setVisibility(View.VISIBLE);
        buyCreditListView.setVisibility(View.GONE);
        purchaseCreditText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds a long custom toast from the application context. Any toast already held in
     * BaseScreen.toast is cancelled first, so only one of these shows at a time.
     */
    private void showInfoMessage(int id) {
        Context context = MainApplication.Companion.getMainContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(LayoutIds.toast_layout, null);
        TextView text = layout.findViewById(ResourceIds.toast_layout_text);
        text.setText(id);
        if (BaseScreen.toast != null) BaseScreen.toast.cancel();
        BaseScreen.toast = new Toast(context);
        BaseScreen.toast.setView(layout);
        BaseScreen.toast.setDuration(Toast.LENGTH_LONG);
        BaseScreen.toast.show();
    }

    /**
     * The reverse of showIabInfo. The product list and hint become visible, and the info panel and
     * progress bar are hidden.
     */
    private void showPurchaseList() {
        if (iabInfoText == null || buyCreditListView == null) return;
        iabInfoLayout.setVisibility(View.GONE);
        buyCreditListView.setVisibility(View.VISIBLE);
        purchaseCreditText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showStripePurchaseList() {
        if (iabInfoText == null || stripeCreditListView == null) return;
        iabInfoLayout.setVisibility(View.GONE);
        buyCreditListView.setVisibility(View.GONE);
        stripeCreditListView.setVisibility(View.VISIBLE);
        purchaseCreditText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns at once if billing has already started. skus is cleared before the two product IDs
     * are added, so setting up again after onStop does not duplicate them.
     */
    private void initIab() {
        if (iabStarted) {
            return;
        }
        skus.clear();
        skus.add("zangi.inapp.consumable_2");
        skus.add("zangi.inapp.consumable_3");

        userNumber = ZangiEngineUtils.getCurrentRegisteredUserId(null);
        // Without a registered user ID there is no payload for purchases, so the screen closes.
        if (userNumber == null) {
            finish();
            return;
        }
        // The Base64 user number is kept for onButtonClick, which sends it as the purchase
        // payload.
        userNumberBase64 = Base64.encode(userNumber.getBytes());
        iabHelper = new IabHelper(this, Constants.G_A_K);
        // Setup completes asynchronously. Only on success does iabStarted become true, which is
        // what queryIab requires. The purchase limit is then checked before the inventory is
        // queried. A failed setup shows the NO_PLAY_MARKET message.
        iabHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                Log.e(TAG, "Problem setting up In-app Billing: " + result);
                showIabInfo(PurchRequestCase.NO_PLAY_MARKET);
            } else {
                iabStarted = true;
                checkPurchaseLimit(() -> queryIab());
            }
        });
    }
}
