/*
 * Holds only a private TAG string constant for UIColor.
 */
package com.zalrebex.project.core.ZFramework;

public final class UIColorKt {
    private static final String TAG = "UIColor";
}
