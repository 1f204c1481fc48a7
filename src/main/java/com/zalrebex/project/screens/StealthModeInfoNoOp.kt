/*
 * Zero-argument callback whose invoke does nothing and changes no state.
 */
package com.zalrebex.project.screens

object StealthModeInfoNoOp : () -> Unit {
    override fun invoke() { }
}
