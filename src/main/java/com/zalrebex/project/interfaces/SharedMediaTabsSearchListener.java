package com.zalrebex.project.interfaces;

/**
 * The search state shared by the tabs of the shared media screen.
 */
public interface SharedMediaTabsSearchListener {
    String getCurrentFragmentTag();

    void changeSearchMode(boolean searchMode);

    boolean getSearchMode();

    void setSearchText(String text);

    String getSearchText();
}
