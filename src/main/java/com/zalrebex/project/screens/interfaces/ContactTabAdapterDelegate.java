/*
 * Declares an optional callback that receives an emptiness flag; the default body ignores it.
 */
package com.zalrebex.project.screens.interfaces;

public interface ContactTabAdapterDelegate {
    default void isEmptyContact(boolean isEmpty) {
    }
}
