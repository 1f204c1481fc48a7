/*
 * Holds one app-wide UIColor built at class load; getMyAppColor returns that same instance on
 * every call.
 */
package com.zalrebex.project.core.ZFramework;

public final class UIManagerSWKt {
    private static final UIColor myAppColor = new UIColor(0.0f, 0.49019608f, 0.98039216f, 1.0f);

    public static final UIColor getMyAppColor() {
        return myAppColor;
    }
}
