/*
 * Holds one package-private static string constant named TAG.
 */
package com.zalrebex.project.addcontact;

public final class NumbersAdapterViewKt {
    static final String TAG = "NumbersAdapterView";
}
