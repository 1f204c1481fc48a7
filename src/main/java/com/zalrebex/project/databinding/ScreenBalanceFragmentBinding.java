/*
 * Binds the screen_balance_fragment layout into a holder of thirteen typed children under a
 * LinearLayout root: three TextViews, two Buttons, two ProgressBars and six RelativeLayouts.
 * Callers get a holder either from inflate, which builds the tree and optionally attaches it
 * before calling bind, or from bind directly on an already inflated view. bind requires all
 * thirteen children and throws on the first one missing, so a returned holder has no null field.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ScreenBalanceFragmentBinding {
    /**
     * Returned by getRoot; also the view whose children bind searched.
     */
    private final LinearLayout rootView;
    public final RelativeLayout aboutCredit;
    public final TextView balance;
    public final RelativeLayout balanceLayout;
    public final ProgressBar balanceLoader;
    public final TextView balanceTextId;
    public final Button buyCredit10;
    public final Button buyCredit5;
    public final TextView iabText;
    public final RelativeLayout myFreeMinutes;
    /**
     * A RelativeLayout bound from progress_bar; the two ProgressBar widgets are balanceLoader and
     * progressBar2.
     */
    public final RelativeLayout progressBar;
    public final ProgressBar progressBar2;
    public final RelativeLayout promoCode;
    public final RelativeLayout seeOurRates;

    /**
     * Private so instances come only from bind, after every argument has been checked non-null.
     */
    private ScreenBalanceFragmentBinding(LinearLayout rootView, RelativeLayout aboutCredit, TextView balance,
            RelativeLayout balanceLayout, ProgressBar balanceLoader, TextView balanceTextId, Button buyCredit10,
            Button buyCredit5, TextView iabText, RelativeLayout myFreeMinutes, RelativeLayout progressBar,
            ProgressBar progressBar2, RelativeLayout promoCode, RelativeLayout seeOurRates) {
        this.rootView = rootView;
        this.aboutCredit = aboutCredit;
        this.balance = balance;
        this.balanceLayout = balanceLayout;
        this.balanceLoader = balanceLoader;
        this.balanceTextId = balanceTextId;
        this.buyCredit10 = buyCredit10;
        this.buyCredit5 = buyCredit5;
        this.iabText = iabText;
        this.myFreeMinutes = myFreeMinutes;
        this.progressBar = progressBar;
        this.progressBar2 = progressBar2;
        this.promoCode = promoCode;
        this.seeOurRates = seeOurRates;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes have no container to build layout
     * parameters from, and the tree stays detached.
     */
    public static ScreenBalanceFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater and attaches with addView afterward, so bind always sees the
     * bare root; a true attachToParent with a null parent fails at addView.
     */
    public static ScreenBalanceFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.screen_balance_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a tree with these IDs beneath a LinearLayout root; the thirteen lookups run
     * in the order written, and the first null ends the block.
     */
    public static ScreenBalanceFragmentBinding bind(View rootView) {
        int id;
        RelativeLayout aboutCredit;
        TextView balance;
        RelativeLayout balanceLayout;
        ProgressBar balanceLoader;
        TextView balanceTextId;
        Button buyCredit10;
        Button buyCredit5;
        TextView iabText;
        RelativeLayout myFreeMinutes;
        RelativeLayout progressBar;
        ProgressBar progressBar2;
        RelativeLayout promoCode;
        RelativeLayout seeOurRates;
        missing_id:
        {
            id = R.id.about_credit;
            aboutCredit = ViewBindings.findChildViewById(rootView, id);
            if (aboutCredit == null) {
                break missing_id;
            }
            id = R.id.balance;
            balance = ViewBindings.findChildViewById(rootView, id);
            if (balance == null) {
                break missing_id;
            }
            id = R.id.balance_layout;
            balanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (balanceLayout == null) {
                break missing_id;
            }
            id = R.id.balance_loader;
            balanceLoader = ViewBindings.findChildViewById(rootView, id);
            if (balanceLoader == null) {
                break missing_id;
            }
            id = R.id.balance_text_id;
            balanceTextId = ViewBindings.findChildViewById(rootView, id);
            if (balanceTextId == null) {
                break missing_id;
            }
            // buy_credit_10 is checked before buy_credit_5, so when both are absent the message
            // names buy_credit_10.
            id = R.id.buy_credit_10;
            buyCredit10 = ViewBindings.findChildViewById(rootView, id);
            if (buyCredit10 == null) {
                break missing_id;
            }
            id = R.id.buy_credit_5;
            buyCredit5 = ViewBindings.findChildViewById(rootView, id);
            if (buyCredit5 == null) {
                break missing_id;
            }
            id = R.id.iab_text;
            iabText = ViewBindings.findChildViewById(rootView, id);
            if (iabText == null) {
                break missing_id;
            }
            id = R.id.my_free_minutes;
            myFreeMinutes = ViewBindings.findChildViewById(rootView, id);
            if (myFreeMinutes == null) {
                break missing_id;
            }
            id = R.id.progress_bar;
            progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missing_id;
            }
            // R.id.progressBar2 is spelled in camelCase, unlike the other IDs, and must match the
            // layout exactly.
            id = R.id.progressBar2;
            progressBar2 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar2 == null) {
                break missing_id;
            }
            id = R.id.promo_code;
            promoCode = ViewBindings.findChildViewById(rootView, id);
            if (promoCode == null) {
                break missing_id;
            }
            id = R.id.see_our_rates;
            seeOurRates = ViewBindings.findChildViewById(rootView, id);
            if (seeOurRates == null) {
                break missing_id;
            }

            // Only reached after all thirteen checks; the cast assumes a LinearLayout root and
            // throws ClassCastException otherwise.
            return new ScreenBalanceFragmentBinding((LinearLayout) rootView, aboutCredit, balance,
                    balanceLayout, balanceLoader, balanceTextId, buyCredit10, buyCredit5,
                    iabText, myFreeMinutes, progressBar, progressBar2, promoCode, seeOurRates);
        }
        // id names the lookup that broke out; for example, if only see_our_rates is missing, the
        // twelve earlier checks pass and the message ends in id/see_our_rates.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
