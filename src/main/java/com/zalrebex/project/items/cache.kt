/*
 * Pairs a conversation with a size value, with equality by value.
 */
package com.zalrebex.project.items

import com.zalrebex.project.core.model.sms.Conversation

data class cache(val conversation: Conversation, val cacheSize: Double)
