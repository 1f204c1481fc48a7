/*
 * Describes one sticker pack: name, position, product id, url, count, free, featured and purchased
 * flags, description, price, author, country, category and package id. It implements Serializable
 * so whole items can go through Java serialization, and it carries no logic beyond its accessors.
 */
package com.zalrebex.project.core.model.http;

import java.io.Serializable;

public class StickerListItem implements Serializable {
    
    private String name;
    /**
     * position, count and stickerPackageId are primitive ints and read 0 when never set, so 0
     * cannot be told apart from a missing value.
     */
    private int position;
    private String prodId;
    private String url;
    private int count;
    /**
     * free, featured and purchased are Boolean wrappers and may be null, and if (item.getFree())
     * throws NullPointerException in that case, while Boolean.TRUE.equals(item.getFree()) treats
     * null as false.
     */
    private Boolean free;
    private Boolean featured;
    private String desc;
    /**
     * The price is a String, so it is shown or parsed as given; no numeric check is made here.
     */
    private String price;
    private String author;
    private String country;
    private String stickerCategory;
    private Boolean purchased;
    private int stickerPackageId;

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }

    public String getCountry() {
        return country;
    }

    public String getDesc() {
        return desc;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public Boolean getFree() {
        return free;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPrice() {
        return price;
    }

    public String getProdId() {
        return prodId;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public String getStickerCategory() {
        return stickerCategory;
    }

    public int getStickerPackageId() {
        return stickerPackageId;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public void setStickerCategory(String stickerCategory) {
        this.stickerCategory = stickerCategory;
    }

    public void setStickerPackageId(int stickerPackageId) {
        this.stickerPackageId = stickerPackageId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
}
