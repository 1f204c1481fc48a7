/*
 * Callback receiving an item's price together with its duration, both as strings.
 */
package com.zalrebex.project.screens.settings.premium;

public interface GetItemPriceInterface {
    public void getPrice(String duration, String price);
}
