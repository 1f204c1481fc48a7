/*
 * Switches the sheet's play button to the pause image, then passes the sheet's audio wave view to
 * the listener if one can be reached through the delegate.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.brilliant.connect.com.bd.R

internal class ConversationBottomSheetShowPauseVoice(private val sheet: ConversationBottomSheet, private val context: Context) {
   lateinit var scope: CoroutineScope
   var view: View? = null

   /**
    * Builds a fresh instance with the same sheet and context, plus the given scope and view.
    */
   fun create(scope: CoroutineScope, view: View?): ConversationBottomSheetShowPauseVoice {
      return ConversationBottomSheetShowPauseVoice(sheet, context).apply {
         this.scope = scope
         this.view = view
      }
   }

   suspend fun invoke(scope: CoroutineScope, view: View?) {
      create(scope, view).run {
         val playVoiceFile = sheet.playVoiceFile
         // This runs before the delegate check, so the icon changes even when no listener exists.
         // A null playVoiceFile throws NullPointerException here.
         playVoiceFile!!.setImageResource(R.drawable.pause_voice)
         val delegate = sheet.delegate
         if (delegate != null) {
            val listener = delegate.get()
            if (listener != null) {
               val audioWaveView: AudioWaveView? = sheet.audioWaveView
               // This is evaluated only when a listener exists. In that case a null audioWaveView
               // throws NullPointerException instead of being skipped.
               listener.onAudioWaveReady(audioWaveView!!)
            }
         }

      }
   }
}
