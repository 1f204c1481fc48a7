/*
 * Bundles a sticker service reply: a list of Integer banners, a list of StickerListItem entries
 * and a list of StickersTabInfoItem tabs, plus an SMS-payment flag.
 */
package com.zalrebex.project.core.model.http;

import java.util.List;

public class StickersServiceResultItem {

    List<Integer> banners;
    List<StickerListItem> stickers;
    List<StickersTabInfoItem> tabInfo;
    /**
     * Defaults to false, and its accessors are package-private, so only classes in this package
     * can read or change it.
     */
    private boolean smsPaymentSupported = false;

    public List<Integer> getBanners() {
        return banners;
    }

    public List<StickerListItem> getStickers() {
        return stickers;
    }

    public List<StickersTabInfoItem> getTabInfo() {
        return tabInfo;
    }

    boolean isSmsPaymentSupported() {
        return smsPaymentSupported;
    }

    public void setBanners(List<Integer> banners) {
        this.banners = banners;
    }

    void setSmsPaymentSupported(boolean smsPaymentSupported) {
        this.smsPaymentSupported = smsPaymentSupported;
    }

    public void setStickers(List<StickerListItem> stickers) {
        this.stickers = stickers;
    }

    public void setTabInfo(List<StickersTabInfoItem> tabInfo) {
        this.tabInfo = tabInfo;
    }
}
