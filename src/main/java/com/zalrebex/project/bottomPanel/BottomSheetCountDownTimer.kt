package com.zalrebex.project.bottomPanel

import android.os.CountDownTimer

/**
 * 500 ms countdown used as a debounce; onTick does nothing and only onFinish matters.
 */
class BottomSheetCountDownTimer(private val sheet: BottomSheet) : CountDownTimer(500, 500) {

    override fun onTick(millisUntilFinished: Long) {
    }

    // After the delay, refreshes the GIF list with the current input text
    override fun onFinish() {
        // Checks the nullable backing field so the GIF list is not created just to handle a timer
        // firing.
        if (sheet._gifsLinearLayout != null) {
            sheet.gifsLinearLayout.searchedText = sheet.messageInputTextForGifs
            sheet.gifsLinearLayout.update()
        }
    }
}
