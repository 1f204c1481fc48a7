package com.zalrebex.project.keypadUtils;

/**
 * Receives keyboard height changes.
 */
public interface ZKeyboardHeightObserver {
    /**
     * Called when a new keyboard height has been calculated.
     *
     * @param keyboardHeight   the calculated height of the virtual keyboard
     * @param orientation      the new orientation of the keyboard
     */
    void onKeyboardHeightChanged(int keyboardHeight, int orientation);
}
