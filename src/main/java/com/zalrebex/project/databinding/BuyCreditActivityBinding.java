/*
 * Binds the buy_credit_activity screen and exposes as typed fields its balance display, two credit
 * lists, purchase and payment-status sections, rate and promo entries, toolbar and progress
 * containers. Both inflate overloads end in bind, which looks up twenty-nine child views in a
 * fixed order. It stops at the first missing view and throws an exception naming it. When every
 * view is found, the RelativeLayout root is stored both as the private root and as frLayout, and
 * getRoot and getRoot_2 return it.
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and set once by the private constructor, so a binding cannot be re-pointed
 * at other views. A new binding comes only from inflate or bind.
 */
public final class BuyCreditActivityBinding {
    public final RelativeLayout aboutCredit;
    public final TextView balance;
    public final RelativeLayout balanceLayout;
    /**
     * A ProgressBar found under balance_loader. It is distinct from the progressBar field, which
     * is a RelativeLayout.
     */
    public final ProgressBar balanceLoader;
    public final TextView balanceTextId;
    public final RelativeLayout balanceTransfer;
    public final LinearLayout buyCreditActivityLayout;
    /**
     * Held as a Button because bind casts the buy_credit_layout view to Button. A layout that
     * gives that element another type fails with ClassCastException at bind time.
     */
    public final Button buyCreditLayout;
    public final RecyclerView buyCreditList;
    /**
     * Not a child lookup. bind passes the root view here, so frLayout and the private root refer
     * to one RelativeLayout.
     */
    public final RelativeLayout frLayout;
    public final LinearLayout googlePurchessLayout;
    public final LinearLayout iabInfoLayout;
    public final TextView iabInfoText;
    public final TextView iabInfoTitle;
    public final AppBarLayout layoutTop;
    public final LinearLayout linkPurchesLayout;
    public final RelativeLayout myFreeMinutes;
    public final RelativeLayout paidCreditLayout;
    public final LinearLayout paymentsUnavailableLayout;
    public final RelativeLayout progressAddCredit;
    /**
     * Typed as RelativeLayout, unlike balanceLoader, so bind casts the progress_bar view to
     * RelativeLayout.
     */
    public final RelativeLayout progressBar;
    public final RelativeLayout promoCode;
    private final RelativeLayout rootView;
    public final TextView purchaseCreditText;
    public final RelativeLayout seeOurRates;
    public final RelativeLayout smsRates;
    public final TextView sorryText;
    /**
     * A second RecyclerView alongside buyCreditList. Both are required, so bind fails if either is
     * absent from the layout.
     */
    public final RecyclerView stripeCreditList;
    public final Toolbar toolbar;
    /**
     * Kept as a plain View. bind does no cast for it, so any view type under toolbar_shadow is
     * accepted.
     */
    public final View toolbarShadow;
    public final TextView unavailableText;

    /**
     * Parameters are matched only by position, and many share a type: twelve RelativeLayouts,
     * seven TextViews and five LinearLayouts. bind must supply them in exactly this order, because
     * a swap still compiles but wires a field to the wrong view.
     */
    private BuyCreditActivityBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView, RelativeLayout relativeLayout3, ProgressBar progressBar, TextView textView2, RelativeLayout relativeLayout4, LinearLayout linearLayout, Button button, RecyclerView recyclerView, RelativeLayout relativeLayout5, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView3, TextView textView4, AppBarLayout appBarLayout, LinearLayout linearLayout4, RelativeLayout relativeLayout6, RelativeLayout relativeLayout7, LinearLayout linearLayout5, RelativeLayout relativeLayout8, RelativeLayout relativeLayout9, RelativeLayout relativeLayout10, TextView textView5, RelativeLayout relativeLayout11, RelativeLayout relativeLayout12, TextView textView6, RecyclerView recyclerView2, Toolbar toolbar, View view, TextView textView7) {
        this.rootView = relativeLayout;
        this.aboutCredit = relativeLayout2;
        this.balance = textView;
        this.balanceLayout = relativeLayout3;
        this.balanceLoader = progressBar;
        this.balanceTextId = textView2;
        this.balanceTransfer = relativeLayout4;
        this.buyCreditActivityLayout = linearLayout;
        this.buyCreditLayout = button;
        this.buyCreditList = recyclerView;
        this.frLayout = relativeLayout5;
        this.googlePurchessLayout = linearLayout2;
        this.iabInfoLayout = linearLayout3;
        this.iabInfoText = textView3;
        this.iabInfoTitle = textView4;
        this.layoutTop = appBarLayout;
        this.linkPurchesLayout = linearLayout4;
        this.myFreeMinutes = relativeLayout6;
        this.paidCreditLayout = relativeLayout7;
        this.paymentsUnavailableLayout = linearLayout5;
        this.progressAddCredit = relativeLayout8;
        this.progressBar = relativeLayout9;
        this.promoCode = relativeLayout10;
        this.purchaseCreditText = textView5;
        this.seeOurRates = relativeLayout11;
        this.smsRates = relativeLayout12;
        this.sorryText = textView6;
        this.stripeCreditList = recyclerView2;
        this.toolbar = toolbar;
        this.toolbarShadow = view;
        this.unavailableText = textView7;
    }

    public static BuyCreditActivityBinding inflate(LayoutInflater layoutInflater) {
        // No parent is given, so the root gets no parent-derived layout params and is left
        // unattached for the caller to place.
        return inflate(layoutInflater, null, false);
    }

    public static BuyCreditActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is fixed at false, so the inflater returns the layout's own root. Adding to
        // viewGroup happens by hand when z is true, which requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.buy_credit_activity, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Binding the inflated view rather than viewGroup keeps getRoot returning the screen's
        // RelativeLayout even after it has been added to a parent.
        return bind(inflate);
    }

    public static BuyCreditActivityBinding bind(View view) {
        View view2 = view;
        // i is overwritten with each id just before its lookup, so it always holds the id being
        // searched when a check fails. The throw after the nested blocks relies on this.
        int i = R.id.about_credit;
        // Each lookup returns null when the id is absent. Every result must be non-null for the
        // next lookup to run.
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
        if (relativeLayout != null) {
            i = R.id.balance;
            // Only reached once about_credit is found. A missing about_credit ends bind
            // immediately with i still at R.id.about_credit.
            TextView textView = (TextView) ViewBindings.findChildViewById(view2, i);
            if (textView != null) {
                i = R.id.balance_layout;
                RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                if (relativeLayout2 != null) {
                    i = R.id.balance_loader;
                    // balance_loader is the fourth lookup. If it is missing, the three views found
                    // before it are discarded and the exception names balance_loader.
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view2, i);
                    if (progressBar != null) {
                        i = R.id.balance_text_id;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view2, i);
                        if (textView2 != null) {
                            i = R.id.balance_transfer;
                            RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                            if (relativeLayout3 != null) {
                                i = R.id.buy_credit_activity_layout;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view2, i);
                                if (linearLayout != null) {
                                    i = R.id.buy_credit_layout;
                                    // A view that exists but is not a Button throws
                                    // ClassCastException from this cast, not the
                                    // NullPointerException at the end.
                                    Button button = (Button) ViewBindings.findChildViewById(view2, i);
                                    if (button != null) {
                                        i = R.id.buy_credit_list;
                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view2, i);
                                        if (recyclerView != null) {
                                            // The root is cast only after the first nine children
                                            // are found. The cast result is used both as the root
                                            // and as frLayout in the constructor call.
                                            RelativeLayout relativeLayout4 = (RelativeLayout) view2;
                                            i = R.id.google_purchess_layout;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view2, i);
                                            if (linearLayout2 != null) {
                                                i = R.id.iab_info_layout;
                                                // Lookups ten through thirteen cover the iab_info
                                                // views, and each must be present. Because they run
                                                // after the root cast, a root of the wrong type has
                                                // already thrown by this point.
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view2, i);
                                                if (linearLayout3 != null) {
                                                    i = R.id.iab_info_text;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view2, i);
                                                    if (textView3 != null) {
                                                        i = R.id.iab_info_title;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view2, i);
                                                        if (textView4 != null) {
                                                            i = R.id.layout_top;
                                                            // layout_top is resolved as a Material AppBarLayout.
                                                            // It is separate from the toolbar, which is looked
                                                            // up much later.
                                                            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view2, i);
                                                            if (appBarLayout != null) {
                                                                i = R.id.link_purches_layout;
                                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view2, i);
                                                                if (linearLayout4 != null) {
                                                                    i = R.id.my_free_minutes;
                                                                    RelativeLayout relativeLayout5 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                    if (relativeLayout5 != null) {
                                                                        i = R.id.paid_credit_layout;
                                                                        RelativeLayout relativeLayout6 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                        if (relativeLayout6 != null) {
                                                                            i = R.id.payments_unavailable_layout;
                                                                            // payments_unavailable_layout, sorry_text and
                                                                            // unavailable_text are all required, so a layout
                                                                            // without any one of them cannot be bound here.
                                                                            LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view2, i);
                                                                            if (linearLayout5 != null) {
                                                                                i = R.id.progress_add_credit;
                                                                                RelativeLayout relativeLayout7 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                                if (relativeLayout7 != null) {
                                                                                    i = R.id.progress_bar;
                                                                                    // Twentieth lookup. Reaching it means the nineteen
                                                                                    // before it, including progress_add_credit, were all
                                                                                    // present.
                                                                                    RelativeLayout relativeLayout8 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                                    if (relativeLayout8 != null) {
                                                                                        i = R.id.promo_code;
                                                                                        RelativeLayout relativeLayout9 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                                        if (relativeLayout9 != null) {
                                                                                            i = R.id.purchase_credit_text;
                                                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view2, i);
                                                                                            if (textView5 != null) {
                                                                                                i = R.id.see_our_rates;
                                                                                                RelativeLayout relativeLayout10 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                                                if (relativeLayout10 != null) {
                                                                                                    i = R.id.sms_rates;
                                                                                                    RelativeLayout relativeLayout11 = (RelativeLayout) ViewBindings.findChildViewById(view2, i);
                                                                                                    if (relativeLayout11 != null) {
                                                                                                        i = R.id.sorry_text;
                                                                                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view2, i);
                                                                                                        if (textView6 != null) {
                                                                                                            i = R.id.stripe_credit_list;
                                                                                                            // Twenty-sixth lookup. Since buy_credit_list was
                                                                                                            // found ninth, both lists must exist for bind to
                                                                                                            // succeed.
                                                                                                            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(view2, i);
                                                                                                            if (recyclerView2 != null) {
                                                                                                                i = R.id.toolbar;
                                                                                                                // The cast targets the androidx.appcompat Toolbar,
                                                                                                                // so a platform Toolbar under this id would fail the
                                                                                                                // cast.
                                                                                                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view2, i);
                                                                                                                if (toolbar != null) {
                                                                                                                    i = R.id.toolbar_shadow;
                                                                                                                    // No cast here: toolbarShadow takes whatever View
                                                                                                                    // carries toolbar_shadow, so only its absence can
                                                                                                                    // fail this step.
                                                                                                                    View toolbarShadow = ViewBindings.findChildViewById(view2, i);
                                                                                                                    if (toolbarShadow != null) {
                                                                                                                        i = R.id.unavailable_text;
                                                                                                                        // unavailable_text is the last lookup. Only when it
                                                                                                                        // too is found is a binding built.
                                                                                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view2, i);
                                                                                                                        if (textView7 != null) {
                                                                                                                            // toolbar2 is another reference to the same Toolbar,
                                                                                                                            // and it is passed as the toolbar argument.
                                                                                                                            Toolbar toolbar2 = toolbar;
                                                                                                                            // The root relativeLayout4 appears twice, first as
                                                                                                                            // rootView and eleventh as frLayout. Local names are
                                                                                                                            // numbered one behind the constructor's parameters:
                                                                                                                            // the local relativeLayout fills the constructor's
                                                                                                                            // relativeLayout2, aboutCredit, because the
                                                                                                                            // constructor's first slot is the root.
                                                                                                                            BuyCreditActivityBinding buyCreditActivityBinding = new BuyCreditActivityBinding(relativeLayout4, relativeLayout, textView, relativeLayout2, progressBar, textView2, relativeLayout3, linearLayout, button, recyclerView, relativeLayout4, linearLayout2, linearLayout3, textView3, textView4, appBarLayout, linearLayout4, relativeLayout5, relativeLayout6, linearLayout5, relativeLayout7, relativeLayout8, relativeLayout9, textView5, relativeLayout10, relativeLayout11, textView6, recyclerView2, toolbar2, toolbarShadow, textView7);
                                                                                                                            return buyCreditActivityBinding;
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the twenty-nine lookups returns null. For example, if promo_code is
        // missing, lookups one through twenty succeed, i is R.id.promo_code, and the message is
        // the prefix followed by that resource's full name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the root widened to View. getRoot_2 gives the same object as a RelativeLayout, and
     * frLayout holds it too.
     */
    public View getRoot() {
        return getRoot_2();
    }

    /**
     * Exposes the root with its concrete RelativeLayout type, so callers can use RelativeLayout
     * methods without a cast.
     */
    public RelativeLayout getRoot_2() {
        return this.rootView;
    }
}
