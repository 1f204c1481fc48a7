/*
 * Callback invoked with the ServiceObject whose item was clicked.
 */
package com.zalrebex.project.screens.settings.more.settings;

public interface ServiceItemOnClick {
    void itemOnClick(ServiceObject object);
}
