/*
 * Holds three map display flags, each false until set, either through the chainable methods that
 * return this or through plain setters. Both paths write the same fields.
 */
package com.zalrebex.project.map;

public final class ZMapOptions {

    private boolean isCompassEnabled;
    private boolean isZoomControlsEnabled;
    private boolean isLiteMode;

    /**
     * Returns this so calls chain, e.g. new ZMapOptions().compassEnabled(true).liteMode(true)
     * leaves zoom controls false.
     */
    public final ZMapOptions compassEnabled(boolean b) {
        isCompassEnabled = b;
        return this;
    }

    public final ZMapOptions zoomControlsEnabled(boolean b) {
        isZoomControlsEnabled = b;
        return this;
    }

    public final ZMapOptions liteMode(boolean b) {
        isLiteMode = b;
        return this;
    }

    public final boolean isCompassEnabled() {
        return isCompassEnabled;
    }

    public final boolean isZoomControlsEnabled() {
        return isZoomControlsEnabled;
    }

    public final boolean isLiteMode() {
        return isLiteMode;
    }

    public final void setCompassEnabled(boolean compassEnabled) {
        isCompassEnabled = compassEnabled;
    }

    public final void setZoomControlsEnabled(boolean zoomControlsEnabled) {
        isZoomControlsEnabled = zoomControlsEnabled;
    }

    public final void setLiteMode(boolean liteMode) {
        isLiteMode = liteMode;
    }
}
