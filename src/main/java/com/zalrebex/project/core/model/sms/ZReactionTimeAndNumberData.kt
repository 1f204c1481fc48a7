/*
 * Records who reacted and when; defaults are an empty number and a time of -1.
 */
package com.zalrebex.project.core.model.sms

data class ZReactionTimeAndNumberData(var number: String = "", var time: Long = -1)
