/*
 * Produces key strings by formatting a numeric value from ProjectWrapperHolder.getEncriptionKey as
 * a date. getCurrentKey asks for that value with false and getNewKey asks with true, and both go
 * through the same date pattern. start and stop do no work and return false.
 */
package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.services.ZangiSequreService;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZangiSequreServiceImpl extends BaseService implements ZangiSequreService {
    String key;

    private String getLastFileModifyDate() {
        long tmp = ProjectWrapperHolder.INSTANCE.getEncriptionKey(false);
        // The value is multiplied by 1000, so it is treated as seconds and converted to
        // milliseconds for Date.
        Date date = new Date(tmp * 1000L);
        // In SimpleDateFormat this pattern gives day of month, minutes, four-digit year, 12-hour
        // hour, minutes, seconds and minutes again, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("ddmmyyyyhhmmssmm");
        return formatter.format(date);
    }

    private String getNewFileModifyDate() {
        long tmp = ProjectWrapperHolder.INSTANCE.getEncriptionKey(true);
        Date date = new Date(tmp * 1000L);
        // Same pattern as the current key, so the two keys differ only through the source value.
        SimpleDateFormat formatter = new SimpleDateFormat("ddmmyyyyhhmmssmm");
        return formatter.format(date);
    }

    public boolean start() {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public String getCurrentKey() {
        return this.getLastFileModifyDate();
    }

    public String getNewKey() {
        return this.getNewFileModifyDate();
    }

    public void setCurrentKey(String currentKey) {
        this.key = currentKey;
    }
}
