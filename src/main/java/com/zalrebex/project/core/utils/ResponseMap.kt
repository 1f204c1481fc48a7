package com.zalrebex.project.core.utils

/**
 * One JSON object of a server response as the request layer parses it (key to value).
 */
typealias ResponseMap = HashMap<String, Any?>
