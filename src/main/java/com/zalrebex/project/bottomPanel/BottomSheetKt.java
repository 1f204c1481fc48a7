/*
 * Holds one package-private static string constant named TAG.
 */
package com.zalrebex.project.bottomPanel;

public final class BottomSheetKt {
    static final String TAG = "BottomSheet";
}
