/*
 * Two amplitude drawing styles, long_ and short_, each given an integer (0 and 1).
 */
package com.zalrebex.project.screens.widget.AudioWaveView

enum class AmplitudeViewStyle(value: Int) {
    long_(0),
    short_(1);
}
