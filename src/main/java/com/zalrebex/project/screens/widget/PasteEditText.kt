/*
 * An AppCompatEditText that passes paste, pre-IME key and long-press-cancel events to a single
 * OnCutCopyPasteListener, and passes selection moves to a weakly held delegate. It can also switch
 * typing off by dropping its key listener, and it can mute the last added TextWatcher for one text
 * change.
 */
package com.zalrebex.project.screens.widget

import android.content.Context
import android.text.TextWatcher
import android.text.method.KeyListener
import android.view.KeyEvent
import java.lang.ref.WeakReference

class PasteEditText(context: Context) :
    androidx.appcompat.widget.AppCompatEditText(context) {
    private var mOnCutCopyPasteListener: OnCutCopyPasteListener? = null
    // Original key listener, restored by enableInput(true)
    var keyDelegate: KeyListener? = null
    private var watcher: TextWatcher? = null
    private var count = 0
    var delegate: WeakReference<PasteEditTextDelegate>? = null

    /**
     * Setting this to true detaches the tracked watcher. The next onTextChanged sets it back to
     * false, which adds the same watcher again, so exactly one change goes unseen by that watcher.
     */
    var notFireTextChanged = false
        set(value) {
            field = value
            if (value) {
                removeTextChangedListener(watcher)
            } else {
                addTextChangedListener(watcher)
            }
        }

    init {
        keyDelegate = keyListener
    }

    interface OnCutCopyPasteListener {
        fun onPaste()
        fun onKeyPreIme(keyCode: Int, event: KeyEvent?)
        fun saveIncompleteAndDraftText()
    }

    private fun onPaste() {
        if (mOnCutCopyPasteListener != null) {
            mOnCutCopyPasteListener!!.onPaste()
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // super runs first, so the pasted text is already in the field when onPaste is called. Its
        // result is returned unchanged.
        val handled = super.onTextContextMenuItem(id)
        when (id) {
            android.R.id.paste -> {
                onPaste()
            }
        }
        return handled
    }

    fun enableInput(enable: Boolean) {
        keyListener = if (enable) keyDelegate else null
    }

    fun editTextPasteListenerHelper(listener: OnCutCopyPasteListener) {
        mOnCutCopyPasteListener = listener
    }

    /**
     * Only the most recently added watcher is remembered, so notFireTextChanged mutes just that
     * one.
     */
    override fun addTextChangedListener(watcher: TextWatcher?) {
        super.addTextChangedListener(watcher)
        this.watcher = watcher
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (notFireTextChanged) notFireTextChanged = false
    }

    /**
     * The first call only sets count to 1. Because count goes back to 1 after each reset, every
     * later call asks the listener to save the draft text.
     */
    override fun cancelLongPress() {
        if (count == 1) {
            if (mOnCutCopyPasteListener != null) {
                mOnCutCopyPasteListener?.saveIncompleteAndDraftText()
            }
            count = 0
        }
        count = 1
        super.cancelLongPress()
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (mOnCutCopyPasteListener != null) {
            mOnCutCopyPasteListener?.onKeyPreIme(keyCode, event)
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        delegate?.get()?.cursorIsMoved()
    }

    interface PasteEditTextDelegate {
        fun cursorIsMoved()
    }
}
