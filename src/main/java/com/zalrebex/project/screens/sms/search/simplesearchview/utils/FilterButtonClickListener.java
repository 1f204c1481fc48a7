/*
 * Callback for a filter button click, receiving both the clicked view and its FilterButtonsModel.
 */
package com.zalrebex.project.screens.sms.search.simplesearchview.utils;

import android.view.View;

import com.zalrebex.project.screens.sms.search.simplesearchview.models.FilterButtonsModel;

public interface FilterButtonClickListener {
    void onClick(View view, FilterButtonsModel filterButtonsModel);
}
