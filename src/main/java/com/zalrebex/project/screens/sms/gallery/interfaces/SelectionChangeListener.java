/*
 * Callback for a change in a gallery selection, given the sender and whether something was added.
 */
package com.zalrebex.project.screens.sms.gallery.interfaces;

public interface SelectionChangeListener {

    void onSelectionChange(Object sender, boolean isAdded);
}
