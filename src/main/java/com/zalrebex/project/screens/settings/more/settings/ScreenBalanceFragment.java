/*
 * Shows the user's account balance on a settings screen, along with optional rows for rates, free
 * minutes, credit info and promo code that build-time Constants flags switch on or off.
 * onCreateView inflates the layout, wires the visible rows, publishes the fragment through a
 * static weak reference and subscribes to registration events. Each onResume fetches the balance
 * on a background thread and registers a broadcast receiver that repeats that fetch; onPause
 * unregisters the receiver. Registration events are moved onto the UI thread before they touch
 * views, and fetch results are posted back through a main-looper Handler.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.events.RegistrationEventArgs;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ZangiUserBalance;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.RatesFragmentActivity;
import com.zalrebex.project.screens.settings.free.minutes.ScreenMyFreeMinutes;
import com.zalrebex.project.billing.utils.SkuDetails;

import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenBalanceFragment extends BaseScreen {
    private static final String TAG = ScreenBalanceFragment.class.getCanonicalName();
    private TextView balanceCount;
    private ProgressBar balanceProgress;
    private RelativeLayout progressBar;
    /**
     * Static, so the last fetched balance outlives any one fragment instance; it stays -1 until a
     * response carrying a balance arrives, and it is written from the worker thread.
     */
    private static double balancePrice = -1;

    /**
     * Bound to the main looper so Runnables posted from the balance thread run on the UI thread,
     * where views may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver getBalanceReceiver;

    /**
     * Weak, so this static field does not keep a destroyed fragment alive; it starts empty, so
     * getInstance returns null until setInstance has run.
     */
    private static WeakReference<ScreenBalanceFragment> thisWeak = new WeakReference<ScreenBalanceFragment>(null);

    private String userNumber;
    private String userNumberBase64;

    private Integer tempid = 18766;

    private boolean iabStarted = false;

    List skus = new ArrayList<String>();
    List<SkuDetails> skudLst = new ArrayList<SkuDetails>();


    /**
     * Copied from Constants when the fragment is constructed; onCreateView reads isPromoCode to
     * decide whether the promo code row is shown.
     */
    private boolean isPromoCode = Constants.IS_PROMO_CODE;
    private boolean isCallbackEnabled = Constants.IS_CALL_BACK_ENABLED;

    public ScreenBalanceFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.BALANCE_FRAGMENT);
    }

    /**
     * Opens the rates screen only when the network service reports online; otherwise the
     * no-internet alert text is shown and nothing is launched.
     */
    private View.OnClickListener seeOurRatesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                showZangiRates(Locale.getDefault().getLanguage());
            } else {
                showInfoMessage(StringResourceIds.settings_referral_nointernet_alert_text);
            }
        }
    };

    private View.OnClickListener freeMinutesClickListener = view -> {
        getScreenService().showFragment(ScreenMyFreeMinutes.class);
    };

    private View.OnClickListener aboutCreditClickListener = view -> {
        getScreenService().showFragment(AboutCreditFragment.class);
    };

    /**
     * The callback may run off the main thread, so it hops to the UI thread, and it does nothing
     * once the fragment has no activity. It returns Unit.INSTANCE because the observer is a Kotlin
     * function type. onDestroy removes this registration.
     */
    private void addObservers() {
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.REGISTRATION_EVENT, o -> {
            RegistrationEventArgs arg = (RegistrationEventArgs) o;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> actionRegistrationEvent(arg));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Offline, the text is just cleared and the spinner is left as it is. Online, a worker thread
     * posts a clear-and-show-spinner step, calls getBalance(true) synchronously and posts the
     * result. On a failed request the text stays blank and the spinner is hidden.
     */
    private void balanceShow(final TextView balanceText, final View balanceProgress) {
        if (ZangiNetworkService.INSTANCE.isOnline()) {
            Thread thread = new Thread("get balance thread") {
                @Override
                public void run() {
                    super.run();
                    Log.i(TAG, "Balance request!!!!!!!!!!");

                    if (ScreenBalanceFragment.this.handler != null) {
                        ScreenBalanceFragment.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                balanceText.setText("");
                                if (balanceProgress.getVisibility() != View.VISIBLE) {
                                    balanceProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    ServiceResult<ZangiUserBalance> responce = null;
                    String money = null;

                    try {
                        // Any exception is logged and treated the same as an unsuccessful
                        // response, because responce stays null.
                        responce = ZangiHTTPServices.getInstance().getBalance(true);
                    } catch (Exception e) {
                        Log.e(TAG, "Error" + e.getMessage());
                    }

                    // Every link of the chain must be present before the body is used. Otherwise
                    // money stays null.
                    if (responce != null && responce.isOk() && responce.getBody() != null && responce.getBody().getBalance() != null) {

                        balancePrice = responce.getBody().getBalance().doubleValue();
                        StorageService storageService = StorageService.INSTANCE;
                        String currency = storageService.getStringSetting(Constants.CURRENCY_CODE_VALUE, "");

                        // The currency code from the response is stored only when none is saved
                        // yet. An existing code is never overwritten here.
                        if (currency.length() < 1) {
                            storageService.setSettings(Constants.CURRENCY_CODE_VALUE, responce.getBody().getCurrencyCode());
                        }
                        // Locale.ENGLISH keeps a dot as the decimal separator on every device; for
                        // example, a balance of 3.456 with code USD becomes "3.46 USD".
                        money = String.format(Locale.ENGLISH, "%.2f %s", balancePrice, responce.getBody().getCurrencyCode());
                    }

                    if (ScreenBalanceFragment.this.handler != null) {
                        // Copied into a final local so the posted Runnable can capture it.
                        final String balanceCount = money;
                        ScreenBalanceFragment.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "BALANCE = " + balanceCount);

                                // Null means the request failed, so the text keeps the blank value
                                // set by the earlier post.
                                if (balanceCount != null) {
                                    balanceText.setText(balanceCount);
                                }
                                balanceProgress.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            };
            thread.start();
        } else {
            balanceText.setText("");
        }
    }

    /**
     * Synchronized with setInstance on the class lock, so reading and replacing thisWeak do not
     * interleave; returns null when nothing has been set or the fragment was collected.
     */
    public synchronized static ScreenBalanceFragment getInstance() {
        return thisWeak.get();
    }

    private void redirectToZangiWab() {

        String currentUserNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        String password = ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "");

        String userCountryISO = ZangiEngineUtils.getZipCode();
        String userPhoneNumber = currentUserNumber.substring(userCountryISO.length(), currentUserNumber.length());

        String link = ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.APP_LINK.ordinal());
        String url = link + "/en/home/login?username=" + userPhoneNumber
                + "&password=" + password
                + "&country=" + userCountryISO
                + "&uri_string=buy-credit";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public synchronized static void setInstance(ScreenBalanceFragment screenBalanceFragment) {
        thisWeak = new WeakReference<ScreenBalanceFragment>(screenBalanceFragment);
    }

    /**
     * Starts the rates activity with FLAG_ACTIVITY_NEW_TASK.
     */
    private void showZangiRates(String url) {
        Intent intent = new Intent(getActivity(), RatesFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be called on the UI thread, as addObservers ensures. Every not-registered or failed
     * state blanks the balance and shows the spinner, which stays visible until a later
     * REGISTRATION_OK starts a fetch that hides it. Event types not listed leave the screen
     * unchanged.
     */
    public void actionRegistrationEvent(RegistrationEventArgs event) {
        Log.i(TAG, "Home Signal Receive " + event.getEventType() + "!!!!!!!!!!");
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
            case REGISTRATION_OK:
                balanceShow(balanceCount, balanceProgress);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View layout = inflater.inflate(LayoutIds.screen_balance_fragment, rootView, false);

        RelativeLayout promoCodeLayout = (RelativeLayout) layout.findViewById(ResourceIds.promo_code);
        progressBar = (RelativeLayout) layout.findViewById(ResourceIds.progress_bar);

        View seeRates = layout.findViewById(ResourceIds.see_our_rates);
        balanceProgress = (ProgressBar) layout.findViewById(ResourceIds.balance_loader);
        balanceCount = (TextView) layout.findViewById(ResourceIds.balance);

        View freeMinutesClick = layout.findViewById(ResourceIds.my_free_minutes);
        // Each optional row gets a click listener only when its flag is on; otherwise GONE removes
        // it from the layout entirely.
        if (Constants.IS_MY_FREE_MINUTES_ENABLED) {
            freeMinutesClick.setVisibility(View.VISIBLE);
            freeMinutesClick.setOnClickListener(freeMinutesClickListener);
        } else {
            freeMinutesClick.setVisibility(View.GONE);
        }
        View aboutCreditClick = layout.findViewById(ResourceIds.about_credit);
        if (Constants.IS_ABOUT_CREDIT) {
            aboutCreditClick.setVisibility(View.VISIBLE);
            aboutCreditClick.setOnClickListener(aboutCreditClickListener);
        } else {
            aboutCreditClick.setVisibility(View.GONE);
        }

        if (Constants.IS_RATES_INFO) {
            seeRates.setVisibility(View.VISIBLE);
            seeRates.setOnClickListener(seeOurRatesOnClickListener);
        } else {
            seeRates.setVisibility(View.GONE);
        }

        // The promo screen opens only when online, the same check the rates row uses.
        if (isPromoCode) {
            promoCodeLayout.setVisibility(View.VISIBLE);
            promoCodeLayout.setOnClickListener(view -> {
                if (ZangiNetworkService.INSTANCE.isOnline()) {
                    getScreenService().showFragment(PromoCodeFragment.class);
                } else {
                    showInfoMessage(StringResourceIds.settings_referral_nointernet_alert_text);
                }
            });
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }

        // Publishing is deferred to a later main-thread message through View.post, so getInstance
        // still returns null directly after onCreateView returns.
        layout.post(new Runnable() {
            @Override
            public void run() {
                ScreenBalanceFragment.setInstance(ScreenBalanceFragment.this);
            }
        });

        // Runs on every onCreateView, while the matching removal happens in onDestroy.
        addObservers();

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen comes back to the foreground.
        balanceShow(balanceCount, balanceProgress);
        // A new receiver is built on every resume and kept in the field, so onPause unregisters
        // this same instance; any broadcast matching the filter triggers a refetch.
        getBalanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ScreenBalanceFragment.this.balanceShow(balanceCount, balanceProgress);
            }
        };
        registerBroadcast(getBalanceReceiver, new IntentFilter("com.brilliant.connect.com.bd.GET_BALANCE_REQUEST"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(getBalanceReceiver);
    }

}
