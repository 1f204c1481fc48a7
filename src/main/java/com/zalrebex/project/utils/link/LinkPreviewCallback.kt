package com.zalrebex.project.utils.link

/**
 * Start and result of a link preview; isNull is true when the page gave nothing.
 */
interface LinkPreviewCallback {
    fun onPre()
    fun onPos(result: SourceContent?, isNull: Boolean)
}
