package com.zalrebex.project.utils;

import android.view.View;

import com.zalrebex.project.extended.DialerButton;

/**
 * Sets up the keys of a dial pad: their text, their key code (as tag) and their click handler.
 */
public final class DialerUtils {
    private DialerUtils() {
    }

    /** The key code (0-9 digits, 10 *, 11 #) goes into the tag that the click handler reads. */
    public static void setDialerTextButton(View root, int id, String number, String letters, int tag, View.OnClickListener listener) {
        View view = root.findViewById(id);
        if (view == null) {
            return;
        }
        if (view instanceof DialerButton) {
            ((DialerButton) view).setNumber(number);
            ((DialerButton) view).setLetters(letters);
        }
        view.setTag(tag);
        view.setOnClickListener(listener);
    }

    public static void setDialerImageButton(View root, int id, int tag, View.OnClickListener listener) {
        View view = root.findViewById(id);
        if (view == null) {
            return;
        }
        view.setTag(tag);
        view.setOnClickListener(listener);
    }
}
