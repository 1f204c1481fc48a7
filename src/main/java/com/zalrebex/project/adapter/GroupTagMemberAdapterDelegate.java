/*
 * Callback through which an adapter reports the position the user selected.
 */
package com.zalrebex.project.adapter;

public interface GroupTagMemberAdapterDelegate {
    void didSelectItem(int position);
}
