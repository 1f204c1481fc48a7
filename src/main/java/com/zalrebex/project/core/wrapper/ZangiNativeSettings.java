/*
 * Exposes one native static method that returns the resolution change bound as an int.
 */
package com.zalrebex.project.core.wrapper;

public class ZangiNativeSettings {
    public static native int getResolutionChangeBound();
}
