/*
 * Binds the chat selection menu layout. bind finds the clear, close, copy, forward and status
 * icons and the selected-count label under the given root, then wraps them together with the root
 * in one object. The lookups run in a fixed order and stop at the first missing id, which is
 * reported through an exception. inflate builds the menu_4_chat layout and sends it through the
 * same bind.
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

public final class Menu4ChatBinding {
    private final LinearLayout rootView;

    public final ImageView clearMessage;

    public final ImageView closeMenu;

    public final ImageView copyMessage;

    public final TextView countOfSelectedTv;

    public final ImageView forwardMessage;

    /**
     * This is the same object as rootView, because bind casts the passed view for it instead of
     * looking up an id.
     */
    public final LinearLayout menu4Chat;

    public final ImageView msgStatusInfo;

    private Menu4ChatBinding(LinearLayout rootView, ImageView clearMessage, ImageView closeMenu,
            ImageView copyMessage, TextView countOfSelectedTv, ImageView forwardMessage,
            LinearLayout menu4Chat, ImageView msgStatusInfo) {
        this.rootView = rootView;
        this.clearMessage = clearMessage;
        this.closeMenu = closeMenu;
        this.copyMessage = copyMessage;
        this.countOfSelectedTv = countOfSelectedTv;
        this.forwardMessage = forwardMessage;
        this.menu4Chat = menu4Chat;
        this.msgStatusInfo = msgStatusInfo;
    }

    /**
     * The id variable always holds the id being searched, so a failure names the first missing
     * view in order. For example, if clear_message and close_menu are found but copy_message is
     * not, the exception names copy_message. The passed view is cast to LinearLayout twice, for
     * rootView and for menu4Chat, so it must be the root of this layout.
     */
    public static Menu4ChatBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.clear_message;
            ImageView clearMessage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (clearMessage != null) {
                id = R.id.close_menu;
                ImageView closeMenu = (ImageView) ViewBindings.findChildViewById(view, id);
                if (closeMenu != null) {
                    id = R.id.copy_message;
                    ImageView copyMessage = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (copyMessage != null) {
                        id = R.id.count_of_selected_tv;
                        TextView countOfSelectedTv = (TextView) ViewBindings.findChildViewById(view, id);
                        if (countOfSelectedTv != null) {
                            id = R.id.forward_message;
                            ImageView forwardMessage = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (forwardMessage != null) {
                                // No search happens here, so id still holds forward_message's id.
                                // It is reassigned before the next lookup, so the error message
                                // never names an id that has already been found.
                                LinearLayout menu4Chat = (LinearLayout) view;
                                id = R.id.msg_status_info;
                                ImageView msgStatusInfo = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (msgStatusInfo != null) {
                                    return new Menu4ChatBinding((LinearLayout) view, clearMessage, closeMenu, copyMessage, countOfSelectedTv, forwardMessage, menu4Chat, msgStatusInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static Menu4ChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached and then added by hand when attachToParent is true. That
     * path needs a non-null parent, because addView is called on it.
     */
    public static Menu4ChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.menu_4_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
