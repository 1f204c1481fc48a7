/*
 * Callback through which the palette bar reports picked colors and stroke widths.
 */
package com.zalrebex.project.screens.sms.gallery.imageedit;

public interface ColorPaletteSeekBarListener {
    public void setColorChange(int color);

    public void setStrokeWidthChange(int value);
}
