/*
 * Declares one callback that passes a single String, named completion, for the implementer to set
 * as subtitle text.
 */
package com.zalrebex.project.screens.groupcall;

public interface AddMembersTitleDelegate {
    void setSubTitleText(String completion);
}
