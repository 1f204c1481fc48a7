/*
 * Declares one no-argument callback, openContactInfoFragment, that implementers must provide.
 */
package com.zalrebex.project.screens.interfaces;

public interface ContactInfoViewInt {
    void openContactInfoFragment();

}
