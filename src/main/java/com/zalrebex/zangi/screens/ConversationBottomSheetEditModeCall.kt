/*
 * Tells the bottom sheet's listener that edit mode was entered. invoke first builds a new instance
 * holding the scope and view, then goes through the sheet's delegate.
 */
package com.zalrebex.zangi.screens

import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class ConversationBottomSheetEditModeCall(private val sheet: ConversationBottomSheet) {
   lateinit var scope: CoroutineScope
   var view: View? = null

   /**
    * Copies the sheet reference into a fresh object and fills in its scope and view, leaving this
    * instance as it was.
    */
   fun create(scope: CoroutineScope, view: View?): ConversationBottomSheetEditModeCall {
      return ConversationBottomSheetEditModeCall(sheet).apply {
         this.scope = scope
         this.view = view
      }
   }

   suspend fun invoke(scope: CoroutineScope, view: View?) {
      create(scope, view).run {
         val delegate = sheet.delegate
         // Both the delegate and the object it returns must be non-null before onEditModeEntered
         // is called.
         if (delegate != null) {
            val listener = delegate.get()
            if (listener != null) {
               listener.onEditModeEntered()
            }
         }
      }
   }
}
