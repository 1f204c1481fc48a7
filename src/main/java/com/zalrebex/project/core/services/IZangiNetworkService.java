/*
 * Declares queries for local IP, active network type, online state and last IP address.
 */
package com.zalrebex.project.core.services;

public interface IZangiNetworkService extends IBaseService {
    String getLocalIP(boolean useIPv4);

    int getActiveNetworkType();

    boolean isOnline();

    String getLastIpAddress();
}
