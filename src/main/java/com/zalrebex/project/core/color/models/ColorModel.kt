/*
 * Bundles a colour provider with a ColorType and optionally a ZRange and UIControlState, which
 * default to ZRange.zero and UIControlState.none. Because the provider is a lambda, the colour is
 * produced each time it is invoked rather than fixed at construction.
 */
package com.zalrebex.project.core.color.models

import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.color.enums.ColorType

class ColorModel {
    lateinit var colorCompetition: () -> UIColor
    var colorType: ColorType = ColorType.none
    var range : ZRange = ZRange.zero
    var state : UIControlState = UIControlState.none

    constructor(colorCompetition: () -> UIColor, colorType: ColorType, range: ZRange = ZRange.zero, state: UIControlState = UIControlState.none) {
        this.colorCompetition = colorCompetition
        this.colorType = colorType
        this.range = range
        this.state = state
    }
}
