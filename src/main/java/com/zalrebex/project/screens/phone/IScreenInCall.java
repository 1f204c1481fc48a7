/*
 * Declares one callback, onVideoButtonClick, that an in-call screen implements.
 */
package com.zalrebex.project.screens.phone;

public interface IScreenInCall {
    void onVideoButtonClick();
}
