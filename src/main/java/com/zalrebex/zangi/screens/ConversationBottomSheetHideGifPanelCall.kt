/*
 * Asks the bottom sheet's listener to hide the GIF panel through hideGifPanel2. Each invoke first
 * creates a new instance carrying the scope and view.
 */
package com.zalrebex.zangi.screens

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class ConversationBottomSheetHideGifPanelCall(private val sheet: ConversationBottomSheet) {
   lateinit var scope: CoroutineScope
   var view: View? = null

   /**
    * Creates a fresh instance that shares the sheet and receives the scope and view, so repeated
    * calls do not overwrite each other's fields.
    */
   fun create(scope: CoroutineScope, view: View?): ConversationBottomSheetHideGifPanelCall {
      return ConversationBottomSheetHideGifPanelCall(sheet).apply {
         this.scope = scope
         this.view = view
      }
   }

   suspend fun invoke(scope: CoroutineScope, view: View?) {
      create(scope, view).run {
         val delegate = sheet.delegate
         // If there is no delegate, or get returns null, nothing is hidden and no exception is
         // thrown.
         if (delegate != null) {
            val listener = delegate.get()
            if (listener != null) {
               listener.hideGifPanel2()
            }
         }
      }
   }
}
