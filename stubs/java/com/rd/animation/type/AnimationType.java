/*
 * Stand-in for the page-indicator library (com.rd, "PageIndicatorView"), which no registry here
 * serves: the animation kinds its callers name.
 */
package com.rd.animation.type;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
