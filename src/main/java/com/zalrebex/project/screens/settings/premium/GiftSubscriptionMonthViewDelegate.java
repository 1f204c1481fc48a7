/*
 * Callback that receives an int count of checked items.
 */
package com.zalrebex.project.screens.settings.premium;

public interface GiftSubscriptionMonthViewDelegate {
    void getCheckedItemPrice(int checkItemsCount);
}
