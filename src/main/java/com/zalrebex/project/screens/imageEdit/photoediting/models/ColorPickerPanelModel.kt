/*
 * Holds one swatch's color and whether it is selected; defaults to black, unselected.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.models

import app.resources2.ColorResources

data class ColorPickerPanelModel (var color : Int = ColorResources.color_black_universal,var isSelected : Boolean = false)
