package com.zalrebex.project.core.model.http;

/**
 * The price of one call type (callback or outgoing call) to a number.
 */
public class CallBackItem {

    double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
