package com.zalrebex.project.screens.widget

/**
 * The owner of a VisualizerView (held weakly in its delegate). The view reports nothing through
 * it yet, so it declares no members.
 */
interface VisualizerViewDelegate
