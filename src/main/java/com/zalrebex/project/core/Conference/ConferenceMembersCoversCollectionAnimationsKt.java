/*
 * Holds only a private constant TAG string, which no code outside this class can read.
 */
package com.zalrebex.project.core.Conference;

public final class ConferenceMembersCoversCollectionAnimationsKt {
    private static final String TAG = "ConferenceMembersCoversCollectionAnimations";
}
