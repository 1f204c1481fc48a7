package com.zalrebex.project.interfaces;

import android.view.View;

/**
 * Taps and long presses on a link (or on the text around it, with a null link) in a message.
 */
public interface LinkMovementMethodClickListener {
    void onClickListener(View view, String link, int position);

    void onLongClickListener(View view, String link, int position);
}
