/*
 * Holds one private string constant, TAG, set to BasePath.
 */
package com.zalrebex.project.core.utils.Path;

public final class BasePathKt {
    private static final String TAG = "BasePath";
}
