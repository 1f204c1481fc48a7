package com.zalrebex.project.screens.imageEdit.photoediting.types;

/**
 * The adjustments of ContrastChangeAdapter, in its display order.
 */
public enum ContrastType {
    BRIGHTNESS,
    EXPOSE,
    SATURATION,
    SHADOW,
    TINT,
    TEMPERATURE,
    HIGHLIGHTS
}
