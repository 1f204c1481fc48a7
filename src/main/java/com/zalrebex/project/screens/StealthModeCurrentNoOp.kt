/*
 * Zero-argument callback whose invoke does nothing and changes no state.
 */
package com.zalrebex.project.screens

object StealthModeCurrentNoOp : () -> Unit {
    override fun invoke() { }
}
