/*
 * Callbacks a view implements to receive color models and appearance changes and to store or read
 * attributed text per control state; every method defaults to a no-op, and the getter defaults to
 * an empty ZAttributedString.
 */
package com.zalrebex.project.core.color.configurators

import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.ZAttributedString
import com.zalrebex.project.core.color.models.ColorModel

interface IViewColorsConfigurator {
    fun setColor(colorModel: ColorModel) {}
    fun appAppearanceModeDidChanged() {}
    fun setAttributedText(attributedText: ZAttributedString, state: UIControlState) {}
    fun getAttributedText(state: UIControlState): ZAttributedString { return ZAttributedString() }
}
