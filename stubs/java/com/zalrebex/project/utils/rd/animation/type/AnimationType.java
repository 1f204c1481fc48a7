/*
 * Stand-in for the page-indicator library (com.rd, "PageIndicatorView") that the project carries
 * under utils.rd and that no registry here serves: the animation kinds its callers name.
 */
package com.zalrebex.project.utils.rd.animation.type;

public enum AnimationType {
    NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
