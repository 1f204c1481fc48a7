package com.zalrebex.project.interfaces;

/**
 * Lets a fragment take the back key before its activity does.
 */
public interface OnBackPress {
    void backPress();

    boolean canGoBack();
}
