/*
 * Holds an observer together with an optional callback taking one nullable argument.
 */
package com.zalrebex.project.core.utils

class NotificationObject(
    val observer: Any,
    val completion: ((Any?) -> Unit)? = null
)
