/*
 * Pairs a name with an enabled flag; the name is written through setFunctionalityName but read
 * back through getName.
 */
package com.zalrebex.project.items;

public class FunctionalitySwitchItem {
    
    private String mName;
    private boolean mIsEnabled;

    public String getName() {
        return mName;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setFunctionalityName(String name){
        this.mName = name;
    }

    public void setIsEnabled(boolean isEnabled){
        this.mIsEnabled = isEnabled;
    }
}
