package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

/**
 * The outcome of PhotoEditor.saveAsFile.
 */
sealed class SaveFileResult {
    object Success : SaveFileResult()

    class Failure(val exception: Exception) : SaveFileResult()
}
