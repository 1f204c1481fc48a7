/*
 * Forwards a click on the screen's stored-info link to the screen's delegate. Each invoke first
 * creates a fresh instance with the scope and view.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class ConversationScreenStoredInfoLinkCall(private val screen: ConversationScreen, private val context: Context) {
   lateinit var scope: CoroutineScope
   var view: View? = null

   /**
    * Creates a new instance that shares screen and context. The receiver's own scope and view are
    * not touched.
    */
   fun create(scope: CoroutineScope, view: View?): ConversationScreenStoredInfoLinkCall {
      return ConversationScreenStoredInfoLinkCall(screen, context).apply {
         this.scope = scope
         this.view = view
      }
   }

   suspend fun invoke(scope: CoroutineScope, view: View?) {
      create(scope, view).run {
         val delegate = screen.delegate
         // The delegate is assumed to be set. If it is null, this line throws NullPointerException
         // and the click is not delivered.
         delegate!!.onStoredInfoLinkClick()
      }
   }
}
