package com.zalrebex.project.interfaces;

/**
 * Hands a picked contact item (number and second value, e.g. email) back to the screen that
 * opened the contact list.
 */
public interface ClickCallBacksObj {
    void onClick(Object data, Object item);

    void onLongClick(Object item);
}
