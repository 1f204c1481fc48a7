/*
 * Binds the calling_dialer keypad layout and holds typed references to its twelve DialerButton
 * keys and its LinearLayout root. inflate passes the new view to bind, which looks up the keys
 * from button0 through button_star in a fixed order. bind throws as soon as one key is missing.
 * The root is exposed twice: as screenTabDialerLinearLayoutKeyboard and through getRoot and
 * getRoot_2.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrebex.project.R;
import com.zalrebex.project.extended.DialerButton;

import androidx.viewbinding.ViewBindings;

public final class CallingDialerBinding {
    public final DialerButton button0;
    public final DialerButton button1;
    public final DialerButton button2;
    public final DialerButton button3;
    public final DialerButton button4;
    public final DialerButton button5;
    public final DialerButton button6;
    public final DialerButton button7;
    public final DialerButton button8;
    public final DialerButton button9;
    public final DialerButton buttonShape;
    public final DialerButton buttonStar;
    private final LinearLayout rootView;
    /**
     * Not a child lookup. bind sets this to the root itself, so it is the same LinearLayout that
     * getRoot_2 returns.
     */
    public final LinearLayout screenTabDialerLinearLayoutKeyboard;

    /**
     * Arguments are matched only by position, and twelve parameters share the DialerButton type.
     * Swapping two of them in bind would compile and attach the wrong key to a field.
     */
    private CallingDialerBinding(LinearLayout linearLayout, DialerButton dialerButton, DialerButton dialerButton2, DialerButton dialerButton3, DialerButton dialerButton4, DialerButton dialerButton5, DialerButton dialerButton6, DialerButton dialerButton7, DialerButton dialerButton8, DialerButton dialerButton9, DialerButton dialerButton10, DialerButton dialerButton11, DialerButton dialerButton12, LinearLayout linearLayout2) {
        this.rootView = linearLayout;
        this.button0 = dialerButton;
        this.button1 = dialerButton2;
        this.button2 = dialerButton3;
        this.button3 = dialerButton4;
        this.button4 = dialerButton5;
        this.button5 = dialerButton6;
        this.button6 = dialerButton7;
        this.button7 = dialerButton8;
        this.button8 = dialerButton9;
        this.button9 = dialerButton10;
        this.buttonShape = dialerButton11;
        this.buttonStar = dialerButton12;
        this.screenTabDialerLinearLayoutKeyboard = linearLayout2;
    }

    public static CallingDialerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CallingDialerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The parent is used only for layout params, and z below decides whether the keypad joins
        // viewGroup. viewGroup must be non-null whenever z is true.
        View inflate = layoutInflater.inflate(R.layout.calling_dialer, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static CallingDialerBinding bind(View view) {
        View view2 = view;
        // i is reassigned before every lookup. When a lookup returns null, the exception after the
        // nested checks can then name the exact id that failed.
        int i = R.id.button0;
        DialerButton dialerButton = (DialerButton) ViewBindings.findChildViewById(view2, i);
        if (dialerButton != null) {
            i = R.id.button1;
            DialerButton dialerButton2 = (DialerButton) ViewBindings.findChildViewById(view2, i);
            if (dialerButton2 != null) {
                i = R.id.button2;
                DialerButton dialerButton3 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                if (dialerButton3 != null) {
                    i = R.id.button3;
                    DialerButton dialerButton4 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                    if (dialerButton4 != null) {
                        i = R.id.button4;
                        DialerButton dialerButton5 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                        if (dialerButton5 != null) {
                            i = R.id.button5;
                            DialerButton dialerButton6 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                            if (dialerButton6 != null) {
                                i = R.id.button6;
                                DialerButton dialerButton7 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                if (dialerButton7 != null) {
                                    i = R.id.button7;
                                    DialerButton dialerButton8 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                    if (dialerButton8 != null) {
                                        i = R.id.button8;
                                        DialerButton dialerButton9 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                        if (dialerButton9 != null) {
                                            i = R.id.button9;
                                            DialerButton dialerButton10 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                            if (dialerButton10 != null) {
                                                // button_shape and button_star are looked up last.
                                                // These checks run only when the ten digit keys
                                                // before them are all present.
                                                i = R.id.button_shape;
                                                DialerButton dialerButton11 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                                if (dialerButton11 != null) {
                                                    i = R.id.button_star;
                                                    DialerButton dialerButton12 = (DialerButton) ViewBindings.findChildViewById(view2, i);
                                                    if (dialerButton12 != null) {
                                                        // The cast comes only after all twelve keys are
                                                        // found. A root of the wrong type therefore surfaces
                                                        // as ClassCastException only when no key is missing.
                                                        LinearLayout linearLayout = (LinearLayout) view2;
                                                        // The root is cast a second time for the first
                                                        // argument. Both casts yield one object, which fills
                                                        // both rootView and
                                                        // screenTabDialerLinearLayoutKeyboard.
                                                        return new CallingDialerBinding((LinearLayout) view2, dialerButton, dialerButton2, dialerButton3, dialerButton4, dialerButton5, dialerButton6, dialerButton7, dialerButton8, dialerButton9, dialerButton10, dialerButton11, dialerButton12, linearLayout);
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
        // For example, with button7 missing, button0 to button6 succeed and i ends at
        // R.id.button7, so the message names that resource. button8 onward are never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the root typed as View via getRoot_2, which gives the same object as a LinearLayout.
     */
    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return this.rootView;
    }
}
