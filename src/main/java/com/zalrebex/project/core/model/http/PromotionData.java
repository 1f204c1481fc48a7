/*
 * Holds nine integer values for promotions (gift, mining, rate and share), some with a count,
 * coefficient or limit beside them. It is a plain bean reached through
 * LoginResultItem.getPromotionData.
 */
package com.zalrebex.project.core.model.http;

public class PromotionData {

    /**
     * All fields are primitive ints, so any value not set reads as 0. They are package-private, so
     * classes in the same package may set them without the setters.
     */
    int gift;
    int giftCount;
    /**
     * mining, miningCoef and miningLimit are stored independently; nothing here relates them or
     * bounds one by another.
     */
    int mining;
    int miningCoef;
    int miningLimit;
    int rate;
    int rateCount;
    int share;
    int shareCount;

    public int getGift() {
        return gift;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getMining() {
        return mining;
    }

    public int getMiningCoef() {
        return miningCoef;
    }

    public int getMiningLimit() {
        return miningLimit;
    }

    public int getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public int getShare() {
        return share;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setMining(int mining) {
        this.mining = mining;
    }

    public void setMiningCoef(int miningCoef) {
        this.miningCoef = miningCoef;
    }

    public void setMiningLimit(int miningLimit) {
        this.miningLimit = miningLimit;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
