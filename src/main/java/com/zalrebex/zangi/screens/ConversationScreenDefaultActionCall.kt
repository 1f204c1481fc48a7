/*
 * Forwards the conversation screen's default action to the screen's delegate. Each invoke uses a
 * freshly created instance that holds the given scope and view.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class ConversationScreenDefaultActionCall(private val screen: ConversationScreen, private val context: Context) {
   lateinit var scope: CoroutineScope
   var view: View? = null

   /**
    * Returns a new instance that shares the screen and context, so this receiver's scope and view
    * stay as they were.
    */
   fun create(scope: CoroutineScope, view: View?): ConversationScreenDefaultActionCall {
      return ConversationScreenDefaultActionCall(screen, context).apply {
         this.scope = scope
         this.view = view
      }
   }

   suspend fun invoke(scope: CoroutineScope, view: View?) {
      create(scope, view).run {
         val delegate = screen.delegate
         // Unlike the bottom sheet calls, there is no null check here. A null delegate throws
         // NullPointerException.
         delegate!!.onDefaultAction()
      }
   }
}
