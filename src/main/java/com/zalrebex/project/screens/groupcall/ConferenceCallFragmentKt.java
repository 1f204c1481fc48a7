/*
 * Holds a single private String constant, error_type, under the name ARG_PARAM2.
 */
package com.zalrebex.project.screens.groupcall;

public final class ConferenceCallFragmentKt {
    private static final String ARG_PARAM2 = "error_type";
}
