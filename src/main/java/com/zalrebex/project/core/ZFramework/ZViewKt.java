/*
 * Holds only a private TAG string constant for ZView.
 */
package com.zalrebex.project.core.ZFramework;

public final class ZViewKt {
    private static final String TAG = "ZView";
}
