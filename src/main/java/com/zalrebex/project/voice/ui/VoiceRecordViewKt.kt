/*
 * Declares a log tag private to this file only.
 */
@file:JvmName("VoiceRecordViewKt")

package com.zalrebex.project.voice.ui

private const val TAG = "VoiceRecordView"
