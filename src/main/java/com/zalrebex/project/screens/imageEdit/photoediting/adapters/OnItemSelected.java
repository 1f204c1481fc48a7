/*
 * Declares two selection callbacks. One passes a name together with its ContrastType, and the
 * other passes only the selected ToolType.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters;

import com.zalrebex.project.screens.imageEdit.photoediting.types.ContrastType;
import com.zalrebex.project.screens.imageEdit.photoediting.types.ToolType;

public interface OnItemSelected {
    void onContrastSelected(String name, ContrastType contrastType);

    void onToolSelected(ToolType toolType);
}
