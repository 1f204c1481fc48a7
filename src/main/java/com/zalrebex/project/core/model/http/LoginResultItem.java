/*
 * Carries a login result: the username, a dummy flag, a gift flag with a gift count, and a nested
 * PromotionData object; the fields are package-private, with plain accessors and no logic.
 */
package com.zalrebex.project.core.model.http;

public class LoginResultItem {
    
    /**
     * Primitive booleans and the int default to false and 0, so an unset field cannot be told
     * apart from an explicit false or zero.
     */
    boolean dummy;
    boolean gift;
    int giftCount;
    PromotionData promotionData;
    String username;

    public int getGiftCount() {
        return giftCount;
    }

    public PromotionData getPromotionData() {
        return promotionData;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDummy() {
        return dummy;
    }

    public boolean isGift() {
        return gift;
    }

    public void setDummy(boolean dummy) {
        this.dummy = dummy;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setPromotionData(PromotionData promotionData) {
        this.promotionData = promotionData;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
