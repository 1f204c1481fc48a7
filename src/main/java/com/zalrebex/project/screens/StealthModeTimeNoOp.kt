/*
 * Zero-argument callback whose invoke does nothing and changes no state.
 */
package com.zalrebex.project.screens

object StealthModeTimeNoOp : () -> Unit {
    override fun invoke() { }
}
