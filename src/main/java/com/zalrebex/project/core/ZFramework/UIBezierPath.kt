/*
 * Holds a rectangle and corner radius, defaulting to CGRect.rectZero and 0; cgPath returns this
 * same instance.
 */
package com.zalrebex.project.core.ZFramework

import com.zalrebex.project.core.gifs.CGRect

class UIBezierPath(var rect: CGRect = CGRect.rectZero, var cornerRadius: Float = 0f) {


    val cgPath: UIBezierPath
        get() {
            return this
        }
}
