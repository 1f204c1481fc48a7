/*
 * Holds one private String constant, TAG, whose value is ConferenceCollectionDataSource.
 */
package com.zalrebex.project.screens.groupcall;

public final class ConferenceCollectionDataSourceKt {
    private static final String TAG = "ConferenceCollectionDataSource";
}
