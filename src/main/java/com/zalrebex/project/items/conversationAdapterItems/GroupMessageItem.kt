package com.zalrebex.project.items.conversationAdapterItems

/**
 * Log tag for this file.
 */
private const val TAG = "GroupMessageItem"
