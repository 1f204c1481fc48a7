/*
 * Holds a float font scale together with a flag marking whether it is the current font; without a
 * constructor they start as 0.0f and false.
 */
package com.zalrebex.project.items;

public class FontScaleListItem {

    private float mfontScale;
    private boolean misCurrentFont;

    public float getFontScale() {
        return mfontScale;
    }

    public boolean isCurrentFont() {
        return misCurrentFont;
    }

    public void setFontScale(float fontScale) {
           this.mfontScale = fontScale;
    }

    public void setisCurrentFont(boolean currentFont) {
        this.misCurrentFont = currentFont;
    }
}
