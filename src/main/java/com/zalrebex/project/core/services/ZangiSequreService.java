/*
 * Declares a service that hands out a new key and stores and returns a current key.
 */
package com.zalrebex.project.core.services;

public interface ZangiSequreService extends IBaseService {
    String getNewKey();

    void setCurrentKey(String key);

    String getCurrentKey();
}
