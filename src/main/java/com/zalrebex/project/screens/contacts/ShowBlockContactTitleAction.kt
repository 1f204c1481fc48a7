/*
 * Sets the block layout's title to the block-contact string.
 */
package com.zalrebex.project.screens.contacts

import app.resources2.StringResourceIds

internal class ShowBlockContactTitleAction(private val view: ContactInfoFragmentView) : () -> Unit {
    override operator fun invoke() {
        // With no block layout, the return leaves invoke before setTitleText is called.
        view.setTitleText(if (view.blockContactLayout != null) view.blockContactLayout!! else return, StringResourceIds.block_contact)
    }
}
