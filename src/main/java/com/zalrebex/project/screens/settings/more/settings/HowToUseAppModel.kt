/*
 * Holds one row's data, and built with no arguments it is an image row.
 */
package com.zalrebex.project.screens.settings.more.settings

class HowToUseAppModel(var textColor: Int? = null, var text: String? = "", var isBold: Boolean = false, var textSize: Float = 16F, var imageId: Int = -1, var type: HowToUseAppEnum = HowToUseAppEnum.IMAGE_TYPE)
