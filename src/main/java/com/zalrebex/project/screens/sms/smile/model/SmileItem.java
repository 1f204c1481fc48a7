/*
 * Holds a SmileType plus an optional sticker Bucket and a star flag, all set only through the
 * constructors and read through getters. The one-argument constructor leaves the bucket null and
 * the star flag false. getSmileType returns the type by way of the private getType.
 */
package com.zalrebex.project.screens.sms.smile.model;

import com.zalrebex.project.core.model.sticker.Bucket;
import com.zalrebex.project.screens.sms.smile.interfaces.ISmileItem;

public class SmileItem implements ISmileItem {
    private Bucket mBucket;
    private boolean isStarVisible;
    private SmileType mType;

    public SmileItem(SmileType smileType) {
        this.mType = smileType;
    }

    private SmileType getType() {
        return this.mType;
    }

    public Bucket getBucket() {
        return this.mBucket;
    }

    @Override
    public SmileType getSmileType() {
        return getType();
    }

    public boolean getStarVisible() {
        return this.isStarVisible;
    }

    public SmileItem(SmileType smileType, Bucket bucket, boolean isStarVisible) {
        this.mType = smileType;
        this.mBucket = bucket;
        this.isStarVisible = isStarVisible;
    }
}
