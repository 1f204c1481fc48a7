package com.zalrebex.project.bottomPanel

import com.zalrebex.project.core.model.sticker.Bucket

/**
 * A sticker pack together with whether its page has been seen in the sticker panel.
 */
class VisibleBucket(val bucket: Bucket, var isVisible: Boolean)
