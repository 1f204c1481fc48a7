package com.zalrebex.project.interfaces;

import android.view.View;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.items.ILoadingView;

/**
 * Taps and long presses on list items, and the tap on an item's invite button.
 */
public interface BaseClickListeners {
    void OnClickListener(View view, int position);

    void OnLongClickListener(View view, int position);

    void inviteOnClick(Contact contact, ILoadingView view);
}
