/*
 * Keeps, for one view, a list of color models keyed by color type, range and control state, so
 * colors can be replayed to the view later. The view is held through a WeakReference, so it can be
 * garbage-collected, and the configurator registers itself with ZColorsManger when built.
 * colorDidChanged adds or replaces a model, and a null color removes it. resetColors pushes each
 * model back to the view, then the stored attributed texts, then calls
 * appAppearanceModeDidChanged, all through view?.get(), so nothing happens once the view is gone.
 */
package com.zalrebex.project.core.color.configurators

import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.ZAttributedString
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.color.enums.ColorType
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.color.models.ColorModel

import java.lang.ref.WeakReference

class ViewColorsConfigurator(view: IViewColorsConfigurator) {
    /**
     * colorDidChanged keeps at most one model per color type, range and state, since a differing
     * model is deleted before its replacement is added; models added there always use ZRange.zero.
     */
    var colorModelsArray = arrayListOf<ColorModel>()
    var tempAttributedTextMap = hashMapOf<UIControlState, ZAttributedString>()
    var view: WeakReference<IViewColorsConfigurator>? = null

    init {
        this.view = WeakReference(view)
        ZColorsManger.addViewColorConfigurator(this)
    }

    /**
     * Only a null text removes the foreground color model for that state; a non-null text leaves
     * the list unchanged.
     */
    fun attributedTextDidChanged(attributedText: ZAttributedString?, state: UIControlState = UIControlState.none) {
        if (attributedText == null) {
            deleteColorModel(ColorType.attributedTextForegroundColor, state)
        }
    }

    private fun deleteColorModel(colorType: ColorType, state: UIControlState, range: ZRange = ZRange.zero) {
        this.colorModelsArray.removeAll { model ->
            model.colorType == colorType && model.range == range && model.state == state
        }
    }

    private fun getColorModel(colorType: ColorType, range: ZRange, state: UIControlState): ColorModel? {
        if (colorModelsArray.size == 0) {
            return null
        }
        val colorModel = colorModelsArray.firstOrNull { model ->
            model.colorType == colorType && model.range == range && model.state == state
        }
        return colorModel
    }

    private fun isNeedAddColor(colorType: ColorType, color: UIColor, state: UIControlState, range: ZRange = ZRange.zero): Boolean {
        val colorModel = getColorModel(colorType, range, state)
        if (colorModel == null) {
            return true
        }
        // The stored color is read by invoking the model's colorCompetition, so the comparison
        // uses its current value.
        val colorCompetition = colorModel.colorCompetition.invoke()
        if (colorCompetition != color) {
            deleteColorModel(colorModel.colorType, state, colorModel.range)
            return true
        }
        return false
    }

    private fun resetAttributedTextForegroundColor(colorModel: ColorModel, state: UIControlState) {
    }

    private fun updateAttributedTextIfNedded() {
        for ((key,value) in tempAttributedTextMap) {
            view?.get()?.setAttributedText(value, state = key)
        }
    }

    fun colorDidChanged(colorType: ColorType, color: UIColor?, state: UIControlState) {
        if (color == null) {
            deleteColorModel(colorType, state)
            return
        }

        val colorCompetition = ZColorsManger.getColorCompetition(color)
        // isNeedAddColor runs first, so an outdated model is deleted even when ZColorsManger
        // returns no competition and nothing replaces it: a stored red model followed by a call
        // with blue and no competition leaves no model for that key.
        if (!isNeedAddColor(colorType, color, state) || colorCompetition == null) {
            return
        }

        val colorModel = ColorModel(colorCompetition, colorType, ZRange.zero, state)

        //add model
        colorModelsArray.add(colorModel)
    }

    fun colorDidChanged(colorType: ColorType, color: UIColor?) {
        colorDidChanged(colorType, color, UIControlState.none)
    }

    fun resetAll() {
        this.colorModelsArray.clear()
        this.tempAttributedTextMap.clear()
    }

    fun resetColors() {
        for (model in this.colorModelsArray) {
            if (model.colorType == ColorType.attributedTextForegroundColor) {
                // Reseting attributed text for state
                val attributedText = view?.get()?.getAttributedText(state = model.state)
                // Missing or empty text sends the model to setColor like any other color type.
                if (attributedText == null || attributedText.length == 0) {
                    view?.get()?.setColor(model)
                } else {
                    resetAttributedTextForegroundColor(model, state = model.state)
                }
            } else {
                view?.get()?.setColor(model)
            }
        }
        updateAttributedTextIfNedded()
        view?.get()?.appAppearanceModeDidChanged()
    }
}
