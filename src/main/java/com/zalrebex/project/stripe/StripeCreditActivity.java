/*
 * Buys a fixed amount of credit with a card. onCreate maps the "credit" extra to a cent amount,
 * and the pay button is enabled only while the card widget holds a valid card and that amount is
 * nonzero. Each onResume fetches the Stripe publishable key from the backend, and the screen
 * closes if that fails. On pay, the Stripe SDK turns the card into a token using that key, then
 * the token id and cents go to the backend; success closes the screen and failures show toasts.
 * Both network calls run as AsyncTasks on the app's request executor and are held in fields so
 * onPause and onDestroy can cancel them.
 */
package com.zalrebex.project.stripe;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.RatesFragmentActivity;
import com.zalrebex.project.screens.settings.free.minutes.ScreenMyFreeMinutes;
import com.zalrebex.project.screens.settings.more.settings.AboutCreditFragment;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;
import com.stripe.android.exception.CardException;
import com.stripe.android.view.CardInputWidget;

import java.util.Locale;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputListener;

public class StripeCreditActivity extends AppModeNotifierActivity {
    private static double balancePrice = -1;
    private RelativeLayout progressBar;
    private ScrollView stripeScroll;
    private TextView totalText;
    private Button payButton;
    CardInputWidget ciW;
    LinearLayoutManager layoutManager;
    private static String TAG = StripeCreditActivity.class.getCanonicalName();

    private final Integer tempid = 18766;

    /**
     * Set by checkPublishKey; the pay click stops with an error toast while this is null or empty.
     */
    private String publishKey = null;

    private Toolbar toolbar;
    /**
     * Set in onCreate from the credit extra and left at 0 for a missing or unknown price. A zero
     * value keeps the pay button disabled, and a token created with it is not sent for payment.
     */
    private long amountCents = 0;

    /**
     * Each field holds the latest task of its kind, so a new start overwrites the old reference
     * and cancelAsyncTasks or onPause can stop it.
     */
    private AsyncTask checkKeyTask = null;
    private AsyncTask makePaymentTask = null;

    /**
     * Cancelling and nulling both tasks stops onPostExecute from touching views after the screen
     * is destroyed.
     */
    private void cancelAsyncTasks() {
        if (checkKeyTask != null) {
            checkKeyTask.cancel(true);
            checkKeyTask = null;
        }

        if (makePaymentTask != null) {
            makePaymentTask.cancel(true);
            makePaymentTask = null;
        }
    }

    private View.OnClickListener aboutCreditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseScreen.getScreenService().showFragment(AboutCreditFragment.class);
        }
    };

    private View.OnClickListener seeOurRatesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rates screen is opened only when the network service reports being online;
            // otherwise a no-internet toast is shown instead.
            if (ZangiNetworkService.INSTANCE.isOnline()) {
                String lang = Locale.getDefault().getLanguage();
                showZangiRates(lang);
            } else {
                BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.settings_referral_nointernet_alert_text);
            }
        }
    };

    private View.OnClickListener freeMinutesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseScreen.getScreenService().showFragment(ScreenMyFreeMinutes.class);
        }
    };

    /**
     * Fetches the key off the main thread. A null result and a non-ok result are handled alike: an
     * error toast is shown and the screen closes, since no token can be created without a key.
     */
    private void checkPublishKey() {
        checkKeyTask = new AsyncTask<Void, Boolean, ServiceResult<String>>() {
            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                ZangiHTTPServices service = ZangiHTTPServices.getInstance();
                ServiceResult<String> serviceResult = service.getStripeKey();
                return serviceResult;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                if (result != null) {
                    if (result.isOk()) {
                        publishKey = result.getBody();
                    } else {
                        BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.not_connected_system_error);
                        finishActivity();
                    }
                } else {
                    BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.not_connected_system_error);
                    finishActivity();
                }

            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor(), new Void[0]);
    }

    /**
     * The progress bar shown at pay time is hidden first in every outcome. Success closes the
     * screen; otherwise the server's message is shown when non-empty, else a generic error. A null
     * result is reported as a connection error and the screen stays open.
     */
    private void makeStripePayment(final String tok, final long amountCents) {
        makePaymentTask = new AsyncTask<Void, Boolean, ServiceResult<String>>() {
            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                ZangiHTTPServices service = ZangiHTTPServices.getInstance();
                ServiceResult<String> svr = service.makeStripePayment(tok, amountCents);
                return svr;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                hideProgressBar();
                if (result != null) {
                    if (result.isOk()) {
                        finishActivity();
                    } else {
                        if (!ZangiStringUtils.isNullOrEmpty(result.getMessage())) {
                            BaseScreen.showCustomToast(StripeCreditActivity.this, result.getMessage());
                        } else {
                            BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.stripe_something_wrong);
                        }
                    }
                } else {
                    BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.not_connected_system_error);
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor(), new Void[0]);
    }

    /**
     * The URL is looked up by the ordinal of the APP_LINK config type and handed to whatever app
     * handles ACTION_VIEW for it.
     */
    private void redirectToZangiWab() {
        Uri marketUri = Uri.parse(ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.APP_LINK.ordinal()));
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(intent);
    }

    private void showZangiRates(String lang) {
        Intent intent = new Intent(this, RatesFragmentActivity.class);
        // NEW_TASK starts the rates activity in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the view's window token to dismiss the soft keyboard; a null view leaves the keyboard
     * as it is.
     */
    protected void hideKeyPad(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stripe_credit_activity);
        View appbarShadowView = findViewById(R.id.toolbar_shadow);
        if (appbarShadowView != null) {
            appbarShadowView.setVisibility(View.GONE);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.stripe_title);
        setSupportActionBar(toolbar);
        // The toolbar title set just above is hidden by the action bar, while the up arrow is
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        String credit = intent.getStringExtra("credit");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        progressBar = findViewById(R.id.progress_bar);
        payButton = findViewById(R.id.pay_credit_button);
        stripeScroll = findViewById(R.id.stripe_scroll);
        totalText = findViewById(R.id.total_pay_text);
        // Stays disabled until checkCardAndAmountIsValid sees a valid card and a nonzero amount.
        payButton.setEnabled(false);
        ciW = findViewById(R.id.card_input_widget);
        // Completing the card number, expiry or CVC re-runs the enable check; focus changes and
        // postal code completion do not.
        ciW.setCardInputListener(new CardInputListener() {
            @Override
            public void onCardComplete() {
                checkCardAndAmountIsValid();
            }

            @Override
            public void onExpirationComplete() {
                checkCardAndAmountIsValid();
            }

            @Override
            public void onCvcComplete() {
                checkCardAndAmountIsValid();
            }

            @Override
            public void onFocusChange(String focusField) {
            }

            @Override
            public void onPostalCodeComplete() {
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ciW == null) {
                    BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.stripe_invalid_card);
                    return;
                }
                // Re-syncs the button state with the card about to be read, then the card is
                // validated again below rather than relying on the button being enabled.
                checkCardAndAmountIsValid();
                Card card = ciW.getCard();
                if (card == null || !card.validateCard()) {
                    BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.stripe_invalid_card);
                    return;
                } else {
                    // Payment needs both the fetched key and a registered signaling connection; if
                    // either is missing, the click aborts before the progress bar is shown.
                    if (ZangiStringUtils.isNullOrEmpty(publishKey) || !SignalingService.INSTANCE.isRegistered()) {
                        BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.not_connected_system_error);
                        return;
                    }
                    hideKeyPad(ciW);
                    showProgressBar();
                    // A new Stripe client is built on each click with the current key, and
                    // createToken reports back through the callback below.
                    Stripe stripe = new Stripe(getBaseContext(), publishKey);
                    stripe.createToken(card, new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            // Only a positive amount is charged; for example, the "$4.99" extra
                            // gives 499. Registration is checked again because the token request
                            // takes time.
                            if (amountCents > 0) {
                                if (SignalingService.INSTANCE.isRegistered()) {
                                    makeStripePayment(token.getId(), amountCents);
                                } else {
                                    BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.not_connected_system_error);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A CardException means the card itself was rejected, so it gets the
                            // invalid-card toast; any other error gets the generic one. Both paths
                            // hide the progress bar.
                            if (e instanceof CardException) {
                                BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.stripe_invalid_card);
                            } else {
                                BaseScreen.showCustomToast(StripeCreditActivity.this, R.string.stripe_something_wrong);
                            }
                            hideProgressBar();
                        }
                    });
                }
            }
        });
        // The extra must match a label exactly: "$9.99" gives index 2 and then 999 cents. Any
        // other string leaves the index at -1, so amountCents stays 0 while the total line still
        // shows the raw extra text.
        if (credit != null) {
            int creditIndex = -1;
            switch (credit) {
                case "$1.00":
                    creditIndex = 0;
                    break;
                case "$4.99":
                    creditIndex = 1;
                    break;
                case "$9.99":
                    creditIndex = 2;
                    break;
            }
            switch (creditIndex) {
                case 0:
                    this.amountCents = 100L;
                    break;
                case 1:
                    this.amountCents = 499L;
                    break;
                case 2:
                    this.amountCents = 999L;
            }
            String text = getResources().getString(R.string.stripe_total);
            totalText.setText(text + " " + credit);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending key check is dropped when the screen leaves the foreground; onResume starts
        // it again. A running payment is kept so its result is still shown.
        if (checkKeyTask != null) {
            checkKeyTask.cancel(true);
            checkKeyTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one after onCreate, so the key is fetched
        // again each time the screen returns to the foreground.
        checkPublishKey();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before super.onDestroy so no pending onPostExecute updates this
        // screen after it is gone.
        cancelAsyncTasks();
        super.onDestroy();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Called from the card listeners and the pay click, all of which are set up after payButton is
     * found, so payButton is already set here. A missing widget, a null or invalid card, or a zero
     * amount disables the button.
     */
    private void checkCardAndAmountIsValid() {
        if (ciW != null) {
            Card card = ciW.getCard();
            if (card != null && card.validateCard() && amountCents != 0) {
                payButton.setEnabled(true);
            } else {
                payButton.setEnabled(false);
            }
        } else {
            payButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
