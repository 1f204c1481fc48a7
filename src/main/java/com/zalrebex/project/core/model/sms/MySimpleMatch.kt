/*
 * Holds a matched string together with its start and end positions, which can be changed only
 * within the module.
 */
package com.zalrebex.project.core.model.sms

class MySimpleMatch internal constructor(
    internal var start: Int,
    internal var end: Int,
    internal var match: String
)
