/*
 * View binding for the about_credit_layout layout. inflate builds the view tree, attaches it to a
 * parent only on request, and passes the root to bind. bind looks up seven child views by id in a
 * fixed order and keeps them in final fields. The root must be a LinearLayout. If any lookup finds
 * nothing, bind throws a NullPointerException naming the first missing id, so a returned binding
 * always has every field set.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AboutCreditLayoutBinding {
    /**
     * Private, and read only through getRoot.
     */
    private final LinearLayout rootView;
    public final TextView aboutCallbackText;
    public final TextView aboutCreditText;
    public final ImageView aboutIconId;
    public final TextView aboutZangiOutText;
    public final LinearLayout callBackLayout;
    public final TextView pSText;
    public final ImageView zangiOutIcon;

    private AboutCreditLayoutBinding(LinearLayout rootView, TextView aboutCallbackText, TextView aboutCreditText, ImageView aboutIconId, TextView aboutZangiOutText, LinearLayout callBackLayout, TextView pSText, ImageView zangiOutIcon) {
        this.rootView = rootView;
        this.aboutCallbackText = aboutCallbackText;
        this.aboutCreditText = aboutCreditText;
        this.aboutIconId = aboutIconId;
        this.aboutZangiOutText = aboutZangiOutText;
        this.callBackLayout = callBackLayout;
        this.pSText = pSText;
        this.zangiOutIcon = zangiOutIcon;
    }

    public static AboutCreditLayoutBinding bind(View rootView) {
        // i always holds the id currently being looked up, so a failed lookup leaves that id in i
        // for the error message. For example, if about_credit_text is absent, the nesting falls
        // through with i equal to R.id.about_credit_text.
        int i = R.id.about_callback_text;
        TextView aboutCallbackText = (TextView) ViewBindings.findChildViewById(rootView, R.id.about_callback_text);
        if (aboutCallbackText != null) {
            i = R.id.about_credit_text;
            TextView aboutCreditText = (TextView) ViewBindings.findChildViewById(rootView, R.id.about_credit_text);
            if (aboutCreditText != null) {
                i = R.id.about_icon_id;
                ImageView aboutIconId = (ImageView) ViewBindings.findChildViewById(rootView, R.id.about_icon_id);
                if (aboutIconId != null) {
                    i = R.id.about_zangi_out_text;
                    TextView aboutZangiOutText = (TextView) ViewBindings.findChildViewById(rootView, R.id.about_zangi_out_text);
                    if (aboutZangiOutText != null) {
                        i = R.id.call_back_layout;
                        LinearLayout callBackLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.call_back_layout);
                        if (callBackLayout != null) {
                            i = R.id.p_s_text;
                            TextView pSText = (TextView) ViewBindings.findChildViewById(rootView, R.id.p_s_text);
                            if (pSText != null) {
                                i = R.id.zangi_out_icon;
                                ImageView zangiOutIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.zangi_out_icon);
                                if (zangiOutIcon != null) {
                                    // The root cast throws ClassCastException if the layout's top
                                    // view is not a LinearLayout.
                                    return new AboutCreditLayoutBinding((LinearLayout) rootView, aboutCallbackText, aboutCreditText, aboutIconId, aboutZangiOutText, callBackLayout, pSText, zangiOutIcon);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id in i into
        // a readable name for the message.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AboutCreditLayoutBinding inflate(LayoutInflater inflater) {
        // No parent and no attachment; the caller must add the root view itself.
        return inflate(inflater, null, false);
    }

    public static AboutCreditLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent supply layout params without adding
        // the view. It is added explicitly only when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.about_credit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }
}
