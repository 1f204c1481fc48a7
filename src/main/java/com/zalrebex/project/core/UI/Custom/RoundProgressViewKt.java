/*
 * Holds only a package-visible TAG string constant for the round progress view.
 */
package com.zalrebex.project.core.UI.Custom;

public final class RoundProgressViewKt {
    static final String TAG = "RoundProgressView";
}
