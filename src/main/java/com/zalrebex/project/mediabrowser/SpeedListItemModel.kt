/*
 * Holds one playback speed option: its label, its value and whether it is selected.
 */
package com.zalrebex.project.mediabrowser

data class SpeedListItemModel(
        var title: String,
        var speedValue: Float,
        var isChecked: Boolean)
