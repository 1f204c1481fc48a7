/*
 * Callback for a click on a screen tab item, given the screen's id.
 */
package com.zalrebex.project.screens.settings.more.settings;

public interface ScreenItemsOnClick {
    void itemOnClick(String screenId, ScreenTabItem item);
}
