/*
 * Holds one public int constant: 360, the number of degrees in a full turn.
 */
package com.zalrebex.project.screens.imageEdit.cropper;

public final class CropImageOptionsKt {
    public static final int DEGREES_360 = 360;
}
