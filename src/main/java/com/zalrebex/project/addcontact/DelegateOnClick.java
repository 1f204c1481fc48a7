/*
 * Callback contract for a click that carries an int with its view, and for opening a keypad.
 */
package com.zalrebex.project.addcontact;

import android.view.View;

public interface DelegateOnClick {

    void onClick(int i, View view);

    void openKeyPad(View view);
}
