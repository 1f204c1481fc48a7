/*
 * Holds one private String constant, TAG, whose value is ConferenceCallViewModel.
 */
package com.zalrebex.project.screens.groupcall;

public final class ConferenceCallViewModelKt {
    private static final String TAG = "ConferenceCallViewModel";
}
