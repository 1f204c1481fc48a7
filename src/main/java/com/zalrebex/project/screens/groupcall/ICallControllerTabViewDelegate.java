/*
 * Declares one callback that passes the new mute state of the button as a boolean.
 */
package com.zalrebex.project.screens.groupcall;

public interface ICallControllerTabViewDelegate {
    void onMuteBtnClick(boolean muted);
}
