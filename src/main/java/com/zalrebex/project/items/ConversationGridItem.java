/*
 * Holds one grid cell's data: a Bitmap image, a title string and an int resource id, all set by
 * the constructor and replaceable through setters.
 */
package com.zalrebex.project.items;

import android.graphics.Bitmap;

public class ConversationGridItem {
    private Bitmap image;
    private String titel;
    private int resId;

    public ConversationGridItem(Bitmap image,String titel,int resId){
        this.image = image;
        this.titel = titel;
        this.resId = resId;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * The getter and setter for resId are named with a lower-case "id" but read and write the same
     * field.
     */
    public int getResid() {
        return resId;
    }

    public String getTitel() {
        return titel;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setResid(int resid) {
        this.resId = resid;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }
}
