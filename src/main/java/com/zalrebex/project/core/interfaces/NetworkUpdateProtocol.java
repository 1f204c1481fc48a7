/*
 * Listener interface with one no-argument method, networkChanged, for change notifications.
 */
package com.zalrebex.project.core.interfaces;

public interface NetworkUpdateProtocol {
    public void networkChanged();
}
