/*
 * Declares three color picker panel callbacks: a back click, a plus-button click, and an item
 * click that carries the clicked ColorPickerPanelModel.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters;

import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel;

public interface ColorPickerPanelAdapterDelegate {
    void onBackClickColorPicker();

    void onItemClick(ColorPickerPanelModel colorPickerPanelModel);

    void pluseBtnClickColorPicker();
}
