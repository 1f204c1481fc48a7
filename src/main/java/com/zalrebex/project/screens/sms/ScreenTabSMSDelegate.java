package com.zalrebex.project.screens.sms;

import com.zalrebex.project.screens.ExtendedBar;

/**
 * The screen holding the chat list shows the selection bar a long press builds (null leaves it
 * as it is).
 */
public interface ScreenTabSMSDelegate {
    void onItemLongClicked(ExtendedBar extendedInfo);
}
