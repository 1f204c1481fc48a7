/*
 * Shows the user's account balance and offers buying credit through one channel, picked by
 * IntentKeys flags in a fixed order: in-app billing, a fixed list of card-payment amounts, an
 * add-credit web link, or a "payments unavailable" panel. The balance is fetched on a worker
 * thread on each resume, on each GET_BALANCE_REQUEST broadcast and after registration succeeds,
 * and the UI is updated through a main-looper Handler. Every purchase path first runs
 * checkPurchaseLimit, which swaps the list for a progress bar and then shows an info message or
 * runs a callback on the main thread. For in-app billing, onStart sets up IabHelper, then a limit
 * check, then an inventory query that fills the list and re-validates leftover purchases. A new
 * purchase is validated with the server and consumed only after the server accepts it; onStop
 * disposes the helper so setup runs again on the next start.
 */
package com.zalrebex.zangi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.zangi.adapter.CreditPurchaseAdapter;
import com.zalrebex.zangi.adapter.StripeCreditAdapter;
import com.zalrebex.zangi.billing.utils.Base64Encoder;
import com.zalrebex.zangi.billing.utils.IabHelper;
import com.zalrebex.zangi.billing.utils.IabResult;
import com.zalrebex.zangi.billing.utils.Inventory;
import com.zalrebex.zangi.billing.utils.Purchase;
import com.zalrebex.zangi.billing.utils.SkuDetails;
import com.zalrebex.zangi.core.utils.FileSizeFormatter;
import com.zalrebex.zangi.core.utils.IntentKeys;
import com.zalrebex.zangi.core.utils.Logger;
import com.zalrebex.zangi.core.utils.StringUtils;
import com.zalrebex.zangi.core.enums.ServiceType;
import com.zalrebex.zangi.core.events.ZangiRegistrationEventArgs;
import com.zalrebex.zangi.core.model.http.ServiceResult;
import com.zalrebex.zangi.core.model.http.ZangiUserBalance;
import com.zalrebex.zangi.core.services.impl.ServerService;
import com.zalrebex.zangi.core.wrapper.ZangiWrapper;
import com.zalrebex.zangi.screens.BaseScreen;
import com.zalrebex.zangi.screens.RatesFragmentActivity;
import com.zalrebex.zangi.screens.WebPageActivity;
import com.zalrebex.zangi.screens.settings.more.settings.SettingsActivity;
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity;
import com.zalrebex.zangi.stripe.StripeCreditActivity;
import com.zalrebex.zangi.utils.UiTextView;
import com.brilliant.connect.com.bd.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the current instance in a static weak reference so other code can reach a live screen
 * through getInstance without keeping a destroyed one in memory.
 */
public class BuyCreditActivity extends AppModeNotifierActivity {
    private static String TAG = BuyCreditActivity.class.getCanonicalName();
    /**
     * Passed as the request code to launchPurchaseFlow; the billing result comes back through
     * onActivityResult, which hands it to the helper.
     */
    private final Integer tempid = 18766;
    /**
     * Becomes true only when billing setup succeeds. It stops initIab from running twice, makes
     * queryIab a no-op before setup, and is cleared by destroyIab.
     */
    private boolean iabStarted = false;
    private boolean isPromoCode;

    /**
     * Read in initIab; when it is null the screen finishes instead of starting billing.
     */
    private String userNumber;
    /**
     * Base64 form of userNumber, passed as the last argument of launchPurchaseFlow.
     */
    private String userNumberBase64;

    /**
     * Bound to the main looper so worker threads in balanceShow can post view updates safely.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it outlives this instance; stays -1 until a balance response arrives and is
     * forwarded to the free-minutes screen as "balancePrice".
     */
    private static double balancePrice = -1;

    private View.OnClickListener aboutCreditClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            BaseScreen.getScreenService().openScreen(SettingsActivity.class);
        }
    };

    /**
     * Filled from the balance response on the balance thread; until then the rates screen receives
     * an empty string.
     */
    private String curencyCodeRate = "";
    /**
     * Opens the rates screen only when online; otherwise shows the no-internet alert.
     */
    private View.OnClickListener seeOurRatesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EngineProvider.getInstance().getConnectivityService().isOnline()) {
                showZangiRates(Locale.getDefault().getLanguage());
            } else {
                BaseScreen.showAlert(BuyCreditActivity.this, R.string.settings_referral_nointernet_alert_text);
            }
        }
    };

    /**
     * Opens the rates screen in "isMyMinutes" mode with the last known balance, or -1 if none has
     * loaded yet.
     */
    private View.OnClickListener freeMinutesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (EngineProvider.getInstance().getConnectivityService().isOnline()) {
                Intent ftvIntent = new Intent(BuyCreditActivity.this, RatesFragmentActivity.class);
                ftvIntent.putExtra("isMyMinutes", true);
                ftvIntent.putExtra("balancePrice", balancePrice);
                // The intent is built with an activity context, so this flag is not required here;
                // it makes the rates screen start in a new task.
                ftvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(ftvIntent);
            } else {
                BaseScreen.showAlert(BuyCreditActivity.this, R.string.settings_referral_nointernet_alert_text);
            }
        }
    };

    /**
     * Product ids to query, rebuilt in initIab; the raw list is read back with String casts.
     */
    List skus = new ArrayList<>();
    /**
     * Details for the products the store returned, in the order of skus. Both the adapter and
     * validatePurchase read it, and validatePurchase uses it to look up the price.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Created in initIab and set to null by destroyIab, so it exists only between onStart and
     * onStop.
     */
    private IabHelper iabHelper;
    /**
     * One horizontal manager shared by both lists. Only one list attaches it in a given run,
     * because the flag branches that use the card list and in-app billing exclude each other.
     */
    LinearLayoutManager layoutManager;
    private RecyclerView buyCreditListView;
    private RecyclerView stripeCreditListView;
    private RelativeLayout progressBar;
    private RelativeLayout progressBarAddCredit;
    private ProgressBar balanceProgress;
    private TextView balanceCount;
    private TextView iabInfoText;
    private TextView iabInfoTitle;
    private LinearLayout iabInfoLayout;
    private LinearLayout googlePurchesLayout;
    private LinearLayout purchaseUnavailableLayout;
    private LinearLayout linkPurchesLayout;
    private Button btnAddCredit;
    private TextView purchaseCreditText;
    private BaseScreen mBaseScreen;
    private Toolbar toolbar;
    private BroadcastReceiver getBalanceReceiver;

    /**
     * Returns null before onCreate, after onDestroy, or once the activity has been collected.
     */
    public synchronized static BuyCreditActivity getInstance() {
        return thisWeak.get();
    }

    public synchronized static void setInstance(BuyCreditActivity instance) {
        thisWeak = new WeakReference<>(instance);
    }

    /**
     * Starts as an empty reference so getInstance is safe before any instance exists.
     */
    private static WeakReference<BuyCreditActivity> thisWeak = new WeakReference<>(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the enter animation applies to this launch.
        overridePendingTransition(R.anim.right_in_short, R.anim.fade_out_short);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_credit_activity);
        // On API 21 and above the separate toolbar shadow view is hidden; its absence in a layout
        // is tolerated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View shaddow = findViewById(R.id.toolbar_shadow);
            if (shaddow != null) {
                shaddow.setVisibility(View.GONE);
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_balance_more);
        UiTextView.Companion.applyFont(toolbar);
        isPromoCode = IntentKeys.PROMO_CODE_ENABLED;

        setSupportActionBar(toolbar);

        getSupportActionBar().setShowHideAnimationEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both credit lists scroll horizontally.
        layoutManager = new LinearLayoutManager(BuyCreditActivity.this, LinearLayoutManager.HORIZONTAL, false);

        buyCreditListView = (RecyclerView) findViewById(R.id.buy_credit_list);
        stripeCreditListView = (RecyclerView) findViewById(R.id.stripe_credit_list);
        progressBar = (RelativeLayout) findViewById(R.id.progress_bar);
        progressBarAddCredit = (RelativeLayout) findViewById(R.id.progress_add_credit);
        balanceProgress = (ProgressBar) findViewById(R.id.balance_loader);
        balanceCount = (TextView) findViewById(R.id.balance);
        iabInfoText = (TextView) findViewById(R.id.iab_info_text);
        iabInfoTitle = (TextView) findViewById(R.id.iab_info_title);
        iabInfoLayout = (LinearLayout) findViewById(R.id.iab_info_layout);
        purchaseCreditText = (TextView) findViewById(R.id.purchase_credit_text);
        googlePurchesLayout = (LinearLayout) findViewById(R.id.google_purchess_layout);
        linkPurchesLayout = (LinearLayout) findViewById(R.id.link_purches_layout);
        buyCreditButton = (Button) findViewById(R.id.buy_credit_layout);
        purchaseUnavailableLayout = (LinearLayout) findViewById(R.id.payments_unavailable_layout);

        // The first enabled flag wins. For example, with both in-app billing and card payments
        // enabled, only the billing branch runs. The billing list itself is filled later by the
        // inventory query started in onStart.
        if (IntentKeys.GOOGLE_PURCHASE_ENABLED) {
            googlePurchesLayout.setVisibility(View.VISIBLE);
            purchaseUnavailableLayout.setVisibility(View.GONE);
        } else if (IntentKeys.STRIPE_PURCHASE_ENABLED) {
            googlePurchesLayout.setVisibility(View.VISIBLE);
            purchaseUnavailableLayout.setVisibility(View.GONE);
            // Fixed amount labels; onButtonClick receives one of these as a String item and
            // forwards it to StripeCreditActivity.
            List items = new ArrayList<String>();
            items.add("$4.99");
            items.add("$9.99");
            final StripeCreditAdapter adapter = new StripeCreditAdapter(BuyCreditActivity.this, items);
            stripeCreditListView.setLayoutManager(layoutManager);
            stripeCreditListView.setAdapter(adapter);

            // The card list stays hidden behind the progress bar until the server confirms that
            // purchasing is allowed.
            checkPurchaseLimit(new PurchaseLimitCallback() {
                @Override
                public void onLimitChecked() {
                    showStripePurchaseList();
                }
            });
        } else if (IntentKeys.ADD_CREDIT_LINK_ENABLED) {
            googlePurchesLayout.setVisibility(View.GONE);
            purchaseCreditText.setVisibility(View.VISIBLE);
            purchaseUnavailableLayout.setVisibility(View.GONE);
        } else {
            googlePurchesLayout.setVisibility(View.GONE);
            purchaseCreditText.setVisibility(View.GONE);
            purchaseUnavailableLayout.setVisibility(View.VISIBLE);
        }
        // Requires connectivity before asking the server for the add-credit page.
        buyCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EngineProvider.getInstance().getConnectivityService().isOnline()) {
                    addCredit();
                } else {
                    BaseScreen.showAlert(BuyCreditActivity.this, R.string.not_connected);
                }
            }
        });

        RelativeLayout promoCode = (RelativeLayout) findViewById(R.id.promo_code);

        View seeOurRates = (View) findViewById(R.id.see_our_rates);
        View freeMinutes = (View) findViewById(R.id.my_free_minutes);
        View aboutCreditBars = (View) findViewById(R.id.about_credit);

        // Each optional row is shown and given its listener only when its flag is set; otherwise
        // it is removed from the layout.
        if (IntentKeys.SEE_OUR_RATES_ENABLED) {
            seeOurRates.setVisibility(View.VISIBLE);
            seeOurRates.setOnClickListener(seeOurRatesOnClickListener);
        } else {
            seeOurRates.setVisibility(View.GONE);
        }

        if (IntentKeys.FREE_MINUTES_ENABLED) {
            freeMinutes.setVisibility(View.VISIBLE);
            freeMinutes.setOnClickListener(freeMinutesClickListener);
        } else {
            freeMinutes.setVisibility(View.GONE);
        }

        if (IntentKeys.ABOUT_CREDIT_ENABLED) {
            aboutCreditBars.setVisibility(View.VISIBLE);
            aboutCreditBars.setOnClickListener(aboutCreditClickListener);
        } else {
            aboutCreditBars.setVisibility(View.GONE);
        }

        // Registered last, so getInstance never returns an instance whose views are still unbound.
        setInstance(this);
    }

    /**
     * Shows the overlay and fetches the add-credit URL on a worker thread, because a network call
     * cannot run on the main thread. The result is handled back on the UI thread.
     */
    private void addCredit() {
        progressBarAddCredit.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResult<String> addCreditResult = null;
                try {
                    addCreditResult = ServerService.getInstance().getAddCreditUrl(false);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // When the request throws or returns no body, the thread ends here without posting
                // anything to the UI.
                if (addCreditResult == null || addCreditResult.getBody() == null) return;
                final String url = addCreditResult.getBody();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarAddCredit.setVisibility(View.GONE);
                        // An empty URL hides the overlay without opening any page.
                        if (!url.isEmpty()) {
                            Intent intent = new Intent(BuyCreditActivity.this, WebPageActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", getString(R.string.call_out_add_credit));
                            startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the rates screen with the currency code cached from the last balance response.
     */
    private void showZangiRates(String lang) {
        Intent ftvIntent = new Intent(this, RatesFragmentActivity.class);
        ftvIntent.putExtra("curencyCodeRate", curencyCodeRate);
        ftvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(ftvIntent);
    }

    /**
     * Refreshes the balance right away, then listens for the GET_BALANCE_REQUEST action so other
     * components can trigger a refresh. A fresh receiver is created on each resume and paired with
     * the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        balanceShow(balanceCount, balanceProgress);
        getBalanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                balanceShow(balanceCount, balanceProgress);
            }
        };
        registerReceiver(getBalanceReceiver, new IntentFilter("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST"));
    }

    /**
     * Any state other than a successful registration clears the balance and shows the spinner. On
     * REGISTRATION_OK the balance is refreshed and the limit is checked again before the enabled
     * purchase list reloads. Event types not listed are ignored.
     */
    public void actionRegisterEvent(ZangiRegistrationEventArgs event) {
        switch (event.getEventType()) {
            case UNREGISTRATION_OK:
            case REGISTRATION_INPROGRESS:
            case UNREGISTRATION_INPROGRESS:
            case UNREGISTRATION_NOK:
            case CONNECTION_NOK:
            case REGISTRATION_NOK:
                balanceCount.setText("");
                if (balanceProgress.getVisibility() != View.VISIBLE) {
                    balanceProgress.setVisibility(View.VISIBLE);
                }
                break;
            case REGISTRATION_OK: {
                balanceShow(balanceCount, balanceProgress);
                checkPurchaseLimit(new PurchaseLimitCallback() {
                    @Override
                    public void onLimitChecked() {
                        if (IntentKeys.GOOGLE_PURCHASE_ENABLED) {
                            queryIab();
                        } else if (IntentKeys.STRIPE_PURCHASE_ENABLED) {
                            showStripePurchaseList();
                        }

                    }
                });
            }
            break;
        }
    }

    /**
     * Unregisters the receiver from onResume. The framework throws if a receiver that was never
     * registered is unregistered, which the resume/pause pairing prevents.
     */
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.fade_in_short, R.anim.rigth_out_short);
        unregisterReceiver(getBalanceReceiver);
    }

    /**
     * Does nothing but clear the text when offline, leaving the spinner as it was. When online, a
     * worker thread first posts a clear plus spinner, then requests the balance. On a good
     * response it formats the amount and posts it, which also hides the spinner. On any failure
     * the posted text is null, so the spinner stays and the text stays empty.
     */
    private void balanceShow(final TextView balanceCount, final View balanceProgress) {
        if (EngineProvider.getInstance().getConnectivityService().isOnline()) {
            new Thread("get balance thread") {
                public void run() {
                    super.run();
                    Logger.debug(TAG, "Balance request!!!!!!!!!!");
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                balanceCount.setText("");
                                if (balanceProgress.getVisibility() != View.VISIBLE) {
                                    balanceProgress.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                    }
                    String text = null;
                    ServiceResult<ZangiUserBalance> result = null;
                    try {
                        // Any exception, not only I/O, is caught and logged so the thread still
                        // reaches the UI post below.
                        result = ServerService.getInstance().getUserBalance(true);
                    } catch (Exception e) {
                        Logger.error(TAG, "Error" + e.getMessage());
                    }
                    if (result != null && result.isOk()) {
                        if (result.getBody() != null && result.getBody().getBalance() != null) {
                            // Written from this worker thread and read later on the main thread by
                            // the rates click handler.
                            curencyCodeRate = result.getBody().getCurrencyCode();
                            balancePrice = result.getBody().getBalance().doubleValue();
                            // Stores the currency code only while the stored value is empty, so
                            // the first code received is kept even if later responses differ.
                            if (getStorageService().getString(IntentKeys.CURRENCY_CODE_KEY, "").length() < 1) getStorageService().putString(IntentKeys.CURRENCY_CODE_KEY, result.getBody().getCurrencyCode());
                            // Four decimals in the device locale. For example, a balance of 12.5
                            // in USD gives "12.5000 USD", or "12,5000 USD" under a locale with a
                            // comma decimal separator.
                            String balanceText = String.format(Locale.getDefault(), "%.4f %s", Double.valueOf(balancePrice), result.getBody().getCurrencyCode());
                            text = balanceText;
                        }
                    }
                    if (handler != null) {
                        final String finalText = text;
                        handler.post(new Runnable() {
                            public void run() {
                                Logger.info(TAG, "BALANCE = " + finalText);
                                // A null text leaves the spinner visible, which signals a failed
                                // request.
                                if (finalText != null) {
                                    balanceCount.setText(finalText);
                                    balanceProgress.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }
            }.start();
        } else {
            balanceCount.setText("");
        }
    }

    /**
     * Billing is started on every start and torn down in onStop; setup failures are printed, not
     * rethrown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (IntentKeys.GOOGLE_PURCHASE_ENABLED) {
            try {
                initIab();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Hides the lists behind the progress bar, then asks the server on a worker thread whether
     * purchasing is allowed. A null result shows NO_CONNECTION, a result that is not ok shows
     * NO_SERVER, and a false body shows LIMIT_REACHED. Only a true body runs the callback, always
     * on the main thread.
     */
    private void checkPurchaseLimit(final PurchaseLimitCallback callback) {
        showProgressBar();
        final Activity activity = BuyCreditActivity.this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceResult<Boolean> serviceResult = null;
                try {
                    serviceResult = ServerService.getInstance().checkPurchaseLimit();
                } catch (IOException e) {
                    Logger.error(TAG, "unable to make checkPurchases limit request" + e.toString());
                }
                if (activity == null) return;
                if (serviceResult == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showIabInfo(IabInfoType.NO_CONNECTION);
                        }
                    });
                } else {
                    if (!serviceResult.isOk()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showIabInfo(IabInfoType.NO_SERVER);
                            }
                        });
                    } else {
                        // A true body means purchases are allowed, so the flag is its negation.
                        final boolean isLimited = !serviceResult.getBody();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isLimited) {
                                    showIabInfo(IabInfoType.LIMIT_REACHED);
                                } else {
                                    callback.onLimitChecked();
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Disposes the helper so billing resources are freed while the screen is not visible; initIab
     * builds a new one on the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            destroyIab();
        } catch (IabHelper.IabAsyncInProgressException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the super call so getInstance stops returning this instance as teardown
        // begins.
        setInstance(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the billing flow's result to the helper, which matches the request code and calls
        // mPurchaseListener.
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Built in initIabListeners before the helper is set up, because the setup callback can lead
     * straight into a query that uses them.
     */
    IabHelper.PurchaseFinishedListener mPurchaseListener;
    IabHelper.ConsumeFinishedListener consumeFinishedListener;
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener;
    private Button buyCreditButton;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ignores a null item. It re-runs the limit check first, then picks the flow by item type. A
     * SkuDetails starts the in-app purchase for its product id. A String opens the card-payment
     * screen with that amount as "credit". Items of any other type only hide the progress bar.
     */
    public void onButtonClick(final Object item) {
        if (item != null) {
            progressBar.setVisibility(View.VISIBLE);
            checkPurchaseLimit(new PurchaseLimitCallback() {
                @Override
                public void onLimitChecked() {
                    progressBar.setVisibility(View.GONE);
                    if (item instanceof SkuDetails) {
                        // Restores the list hidden by checkPurchaseLimit before the billing UI
                        // opens on top.
                        showPurchaseList();
                        try {
                            iabHelper.launchPurchaseFlow(BuyCreditActivity.this, ((SkuDetails) item).getSku(), tempid, mPurchaseListener, userNumberBase64);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    } else if (item instanceof String) {
                        Intent intent = new Intent(BuyCreditActivity.this, StripeCreditActivity.class);
                        intent.putExtra("credit", (String) item);
                        startActivity(intent);
                        // Restores the card list that checkPurchaseLimit hid, so it is visible
                        // when the user comes back.
                        showStripePurchaseList();
                    }
                }
            });
        }
    }


    /**
     * Builds the three billing callbacks: a finished purchase goes to server validation, a consume
     * is only logged, and an inventory query rebuilds the list.
     */
    private void initIabListeners() {
        mPurchaseListener = new IabHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result, Purchase purchase) {
                // Failed or cancelled purchases are only logged; no purchase is validated or
                // consumed.
                if (result.isFailure()) {
                    Logger.error(TAG, "Purchase error: " + result);
                    return;
                }
                if (purchase != null) {
                    try {
                        // true marks a fresh purchase, so validatePurchase refreshes the balance
                        // afterwards instead of showing the earlier-purchase alert.
                        validatePurchase(purchase, true);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    Logger.debug(TAG, "trying to validate purchased prod");
                }
            }
        };

        consumeFinishedListener = new IabHelper.ConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isFailure()) {
                    Logger.error(TAG, "Consume error: " + result);
                } else {
                    Logger.debug(TAG, "consume succesful");
                }
            }
        };

        queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // A failed query shows the store-unavailable message in place of the list.
                if (result.isFailure()) {
                    Logger.error(TAG, "Query inventory error: " + result);
                    showIabInfo(IabInfoType.NO_PLAY_MARKET);
                    return;
                }
                showPurchaseList();
                // Cleared first because the query runs again after each successful registration,
                // and the list would otherwise collect duplicates.
                skuDetailsList.clear();
                for (int i = 0; i < skus.size(); i++) {
                    SkuDetails sku = inventory.getSkuDetails((String) skus.get(i));
                    // Ids the store did not return are skipped, so the adapter can show fewer
                    // items than skus holds.
                    if (sku != null) skuDetailsList.add(sku);
                    // An owned product here is one not yet consumed, such as a purchase whose
                    // validation failed earlier. It goes through validation again, and the
                    // earlier-purchase alert appears when the server accepts it.
                    if (inventory.hasPurchase((String) skus.get(i))) {
                        Purchase purchase = inventory.getPurchase((String) skus.get(i));
                        try {
                            validatePurchase(purchase, false);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        Logger.debug(TAG, "has not consumed prods");
                    }
                }
                // A new adapter is attached on every query instead of updating the old one.
                CreditPurchaseAdapter adapter = new CreditPurchaseAdapter(BuyCreditActivity.this, skuDetailsList);
                buyCreditListView.setLayoutManager(layoutManager);
                buyCreditListView.setAdapter(adapter);
            }
        };
    }

    /**
     * Does nothing once setup has succeeded. It rebuilds the product ids, needs a user number and
     * then starts async setup. A successful setup is followed by a limit check and then the
     * inventory query; a failed one shows the store-unavailable message.
     */
    private void initIab() {
        if (iabStarted) return;
        // Cleared because onStop followed by onStart calls this again, and the ids would otherwise
        // be added twice.
        skus.clear();
        skus.add("zangi.inapp.consumable_2");
        skus.add("zangi.inapp.consumable_3");
        userNumber = FileSizeFormatter.getUserNumber(null);
        // Billing cannot be tied to a user without a number, so the screen closes.
        if (userNumber == null) {
            finish();
            return;
        }

        String base64EncodedPublicKey = IntentKeys.IAB_PUBLIC_KEY;
        // Listeners must exist before setup, because the setup callback can query the inventory
        // right away.
        initIabListeners();
        userNumberBase64 = Base64Encoder.encode(userNumber.getBytes());

        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Logger.error(TAG, "Problem setting up In-app Billing: " + result);
                    iabStarted = false;
                    showIabInfo(IabInfoType.NO_PLAY_MARKET);
                } else {
                    iabStarted = true;
                    checkPurchaseLimit(new PurchaseLimitCallback() {
                        @Override
                        public void onLimitChecked() {
                            queryIab();
                        }
                    });

                    Logger.debug(TAG, "Iab setup successful");
                }
            }
        });
    }

    private void queryIab() {
        // Guards against querying before setup succeeds or after disposal.
        if (!iabStarted) return;
        Logger.debug(TAG, "Iab querying");
        try {
            // true also fetches product details; the null argument requests no subscription ids.
            iabHelper.queryInventoryAsync(true, skus, null, queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * dispose runs only when setup succeeded, but the reference is always cleared so the next
     * start creates a fresh helper.
     */
    private void destroyIab() throws IabHelper.IabAsyncInProgressException {
        if (iabHelper != null && iabStarted) {
            iabStarted = false;
            iabHelper.dispose();
        }
        iabHelper = null;
    }

    /**
     * Finds the SkuDetails with the same product id to report price and currency; both stay null
     * when details have not loaded. Sends the package name, product id, token and price to the
     * server. Afterwards it re-checks the limit to restore the list, then refreshes the balance
     * for a fresh purchase or shows the earlier-purchase alert for an accepted leftover.
     */
    private void validatePurchase(Purchase purchase, boolean isCameFromPurchaseResult) throws IabHelper.IabAsyncInProgressException {
        if (purchase == null) {
            return;
        }
        SkuDetails skuDetails = null;
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (purchase.getSku().equals(skuDetailsList.get(i).getSku())) {
                skuDetails = skuDetailsList.get(i);
                break;
            }
        }
        String priceAmount = null;
        String priceCurrencyCode = null;
        if (skuDetails != null) {
            priceAmount = String.valueOf(skuDetails.getPriceAmount());
            priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        }
        String packageName = getPackageName();
        String productId = purchase.getSku();
        String pruchaseToken = purchase.getToken();
        // Hides the lists while the server call runs; the checkPurchaseLimit call below brings
        // them back.
        showProgressBar();
        ServiceResult<Boolean> result = null;
        try {
            result = ServerService.getInstance().validatePurchase(packageName, productId, pruchaseToken, priceAmount, priceCurrencyCode);
        } catch (Exception e) {
            Logger.error(TAG, "Error" + e.getMessage());
        }

        if (result != null) {
            if (result.isOk()) {
                // Consuming only after the server accepts means a rejected or unreachable
                // validation leaves the purchase owned, so the next inventory query retries it.
                iabHelper.consumeAsync(purchase, consumeFinishedListener);
                Logger.debug(TAG, "purchase validated successfully");
            } else {
                BaseScreen.showAlert(BuyCreditActivity.this, R.string.iab_purchase_something_wrong);
                Logger.debug(TAG, "!!!! purchase NOT validated successfully");
            }
        } else {
            BaseScreen.showAlert(BuyCreditActivity.this, R.string.not_connected);
            Logger.debug(TAG, "no connection");
        }

        if (BuyCreditActivity.this == null) return;

        checkPurchaseLimit(new PurchaseLimitCallback() {
            @Override
            public void onLimitChecked() {
                showPurchaseList();
            }
        });

        // A fresh purchase refreshes the balance whenever the server answered, even if it rejected
        // the purchase.
        if (isCameFromPurchaseResult && result != null) {
            balanceShow(balanceCount, balanceProgress);
        } else if (result != null && result.isOk()) {
            BaseScreen.showAlert(BuyCreditActivity.this, R.string.iab_purchase_earlier_purchase);
        }
    }

    /**
     * Called on the main thread, and only when the server reports that purchasing is allowed.
     */
    public interface PurchaseLimitCallback {
        void onLimitChecked();
    }

    private void showProgressBar() {
        // The null check covers calls made before onCreate has bound the views.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            iabInfoLayout.setVisibility(View.GONE);
            buyCreditListView.setVisibility(View.GONE);
            stripeCreditListView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the message for the given type into the info panel and hides the billing list, the
     * purchase text and the progress bar. NO_PLAY_MARKET and LIMIT_REACHED hide the title and show
     * the body text only.
     */
    private void showIabInfo(IabInfoType type) {
        if (iabInfoLayout != null && buyCreditListView != null) {
            switch (type) {
                case NO_CONNECTION:
                    iabInfoTitle.setText(getResources().getText(R.string.iab_no_connection));
                    iabInfoText.setText(getResources().getText(R.string.not_connected));
                    break;
                case NO_SERVER:
                    iabInfoTitle.setText(getResources().getText(R.string.iab_no_connection));
                    iabInfoText.setText(getResources().getText(R.string.not_connected_server_error));
                    break;
                case NO_PLAY_MARKET:
                    iabInfoTitle.setVisibility(View.GONE);
                    iabInfoText.setText(getResources().getText(R.string.iab_play_market));
                    break;
                case LIMIT_REACHED:
                    iabInfoTitle.setVisibility(View.GONE);
                    iabInfoText.setText(getResources().getText(R.string.credit_limit_text));
                    break;
            }
            iabInfoLayout.setVisibility(View.VISIBLE);
            buyCreditListView.setVisibility(View.GONE);
            purchaseCreditText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the in-app billing list and its caption in place of the info panel and progress bar.
     */
    private void showPurchaseList() {
        if (iabInfoText != null && buyCreditListView != null) {
            iabInfoLayout.setVisibility(View.GONE);
            buyCreditListView.setVisibility(View.VISIBLE);
            purchaseCreditText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Like showPurchaseList, but shows the card-amount list and keeps the billing list hidden.
     */
    private void showStripePurchaseList() {
        if (iabInfoText != null && stripeCreditListView != null) {
            iabInfoLayout.setVisibility(View.GONE);
            buyCreditListView.setVisibility(View.GONE);
            stripeCreditListView.setVisibility(View.VISIBLE);
            purchaseCreditText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored identity username and password and stops if either is empty. Otherwise it
     * opens the URL for the WEB_TOPUP service type in a browser, adding an HTTP Basic
     * Authorization header.
     */
    private void redirectToZangiWab() {
        String username = ZangiEngine.getInstance().getConfigurationService().getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        String password = ZangiEngine.getInstance().getConfigurationService().getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", null);
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return;
        }
        try {
            String credentials = username + ":" + password;
            byte[] data = credentials.getBytes("UTF-8");
            // Basic auth needs base64 of "username:password" as UTF-8 bytes on a single line,
            // which NO_WRAP gives by leaving out line breaks.
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            Uri uriUrl = Uri.parse(ZangiWrapper.getUrlByType(ServiceType.WEB_TOPUP.ordinal()));
            Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
            Bundle headers = new Bundle();
            headers.putString("Authorization", "Basic " + base64);
            // Headers go in the extra that browsers read to add request headers to the page load.
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
            startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Each value picks a message in showIabInfo.
     */
    public enum IabInfoType {
        NO_CONNECTION,
        NO_SERVER,
        NO_PLAY_MARKET,
        LIMIT_REACHED,
    }
}
