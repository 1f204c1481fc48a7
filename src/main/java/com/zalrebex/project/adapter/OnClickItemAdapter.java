/*
 * Callback that reports the position of a clicked item.
 */
package com.zalrebex.project.adapter;

public interface OnClickItemAdapter{
    void onClickItemListener(int position);
}
