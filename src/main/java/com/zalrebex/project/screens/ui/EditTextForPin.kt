/*
 * A PIN entry row made of single-character EditText blocks laid out side by side in this
 * LinearLayout. setBlockCount builds the blocks, and each block gets focus, text and key listeners
 * that move focus forward after a digit and backward on delete. Every step goes through
 * currentFocusablePosition, which it resolves to a block by scanning blockMap for a matching
 * position value. A host can instead drive input from its own keypad through setTextToSingleItem
 * and deleteSingleItem, which also track lastFullItemPosition. It reads the joined value through
 * getText or the TextChangeListener.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp

import app.resources2.ColorResources
import app.resources2.DrawableIds

class EditTextForPin : LinearLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Builds the blocks right away, but a count below 4 leaves the row empty because setBlockCount
     * ignores it.
     */
    constructor(context: Context?, attributeSet: AttributeSet, blockCount: Int) : super(
        context,
        attributeSet
    ) {
        setBlockCount(blockCount)
    }

    /**
     * Stays 0 until setBlockCount accepts a count of at least 4, and createSimpleBlock reads it to
     * find the last block.
     */
    private var blockCount = 0
    private var textChangeCallBack: TextChangeListener? = null
    /**
     * Position of the block treated as current. Focus changes, the key and text listeners, and the
     * host-facing methods all update it.
     */
    private var currentFocusablePosition = 0
    /**
     * Position of the block last filled by setTextToSingleItem or setText, and deleteSingleItem
     * clears that block first.
     */
    private var lastFullItemPosition = 0
    /**
     * Holds a color resource id, not a color value. ContextCompat.getColor resolves it each time
     * it is applied.
     */
    private var color = ColorResources.color_black_text_color
    private var textSize = 24f
    private var inputType = InputType.TYPE_CLASS_NUMBER
    /**
     * Maps each block to its position 0..blockCount-1. mutableMapOf keeps insertion order, so
     * iterating walks the blocks left to right, which getText and setText rely on.
     */
    var blockMap: MutableMap<EditText, Int> = mutableMapOf()


    private fun createSimpleBlock(position: Int) {
        val editText = EditText(context)
        editText.setBackgroundResource(DrawableIds.et_text_selector)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        editText.setTextColor(ContextCompat.getColor(context, color))
        val param = LayoutParams(50.getDp(), 50.getDp())
        // Only the last block gets no end margin, so there is no trailing gap after the row.
        if (position != blockCount - 1) {
            param.marginEnd = 5.getDp()
        }
        editText.layoutParams = param
        editText.gravity = Gravity.CENTER
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.transformationMethod = PasswordTransformationMethod()
        // The map lookup expects the block to be registered, which happens below before the view
        // is added and can first receive focus.
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) currentFocusablePosition = blockMap[v as EditText]!!
        }
        setTextChangeListenerToSingleItem(editText)
        setOnKeyListenerToSingleItem(editText)
        blockMap[editText] = position
        addView(editText)
    }

    private fun initBlocks() {
        for (i in 0 until blockCount) {
            createSimpleBlock(i)
        }
    }

    /**
     * Selection index 1 puts the cursor after the single character, and it is only set when text
     * exists because an empty block has no index 1.
     */
    private fun setFocusToSingleItem(editText: EditText) {
        editText.requestFocus()
        editText.isCursorVisible = true
        val text = editText.text
        if (text?.isNotEmpty() == true) editText.setSelection(1)
    }

    private var editableMode = true

    /**
     * Blocks stop taking focus or showing the keyboard, and editableMode false switches off
     * auto-advance and truncation in the text watcher, leaving input to the host methods.
     */
    fun disableEditableMod() {
        editableMode = false
        blockMap.forEach {
            it.key.isCursorVisible = false
            it.key.isClickable = true
            it.key.isFocusable = false
            it.key.showSoftInputOnFocus = false
        }
    }

    private fun setOnKeyListenerToSingleItem(editText: EditText) {
        editText.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // On a delete press, focus moves back one block. If the pressed block was already
                // empty, that previous block is also cleared, so deleting from empty block 2
                // clears and focuses block 1.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    var isClear = false
                    val textView = view as EditText
                    val text = textView.text
                    if (text?.toString().isNullOrEmpty()) {
                        isClear = true
                    }
                    if (currentFocusablePosition != 0) {
                        currentFocusablePosition -= 1
                        for (data in blockMap) {
                            if (data.value == currentFocusablePosition) {
                                val editText = data.key
                                if (isClear) editText.text = null
                                setFocusToSingleItem(editText)
                                break
                            }
                        }
                    } else {
                        currentFocusablePosition = 0
                    }
                }
                // Returning false lets the EditText still delete its own character.
                return@setOnKeyListener false
            }
            // All non-down key events are consumed here.
            true
        }
    }

    private fun setTextChangeListenerToSingleItem(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only reacts once a block holds exactly one character in editable mode.
                if (s != null && s.length == 1 && editableMode) {
                    // On the last block, focus is cleared and requested again so the cursor stays
                    // at its end.
                    if (currentFocusablePosition == blockCount - 1) {
                        for (data in blockMap) {
                            if (data.value == currentFocusablePosition) {
                                data.key.clearFocus()
                                setFocusToSingleItem(data.key)
                                break
                            }
                        }
                    } else {
                        // move on to the next block that is still empty
                        var positionFocus = currentFocusablePosition + 1
                        // A full block bumps positionFocus, and the next map entry in order then
                        // matches it. With block 1 full and block 2 empty, typing in block 0
                        // focuses block 2, and if all later blocks are full, focus does not move.
                        for (data in blockMap) {
                            if (data.value == positionFocus) {
                                val text = data.key.text
                                if (text.isNullOrEmpty()) {
                                    setFocusToSingleItem(data.key)
                                    currentFocusablePosition = positionFocus
                                    break
                                } else positionFocus += 1
                            }
                        }
                    }
                }
                // Fires on every change, including clears, so the listener also sees partial or
                // marked values.
                textChangeCallBack?.onChange(getText())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A second character typed into a filled block is cut back to the first. The
                // nested setText leaves length 1, so this does not repeat.
                if (s != null && s.length == 2 && editableMode) {
                    editText.setText(s.subSequence(0, 1).toString())
                    editText.setSelection(1)
                }
            }

        })
    }

    fun addTextChangeListener(listener: TextChangeListener) {
        this.textChangeCallBack = listener
    }

    /**
     * Each cleared block fires its text watcher, so the listener is notified once per block.
     */
    fun clear() {
        blockMap.forEach {
            it.key.text = null
        }
        currentFocusablePosition = 0
        lastFullItemPosition = 0
    }

    /**
     * Clears the block at lastFullItemPosition, makes it current, then steps lastFullItemPosition
     * back. With blocks 0..2 filled and last at 2, block 2 is cleared, current becomes 2 and last
     * becomes 1. At position 0 an empty block is left alone.
     */
    fun deleteSingleItem() {
        for (data in blockMap) {
            if (data.value == lastFullItemPosition) {
                if (lastFullItemPosition == 0) {
                    val editTextString = data.key.text;
                    if (editTextString.isNullOrEmpty()) break
                    data.key.also {
                        it.text = null
                        it.invalidate()
                        currentFocusablePosition = lastFullItemPosition
                    }
                } else {
                    data.key.also {
                        it.text = null
                        it.invalidate()
                        currentFocusablePosition = lastFullItemPosition
                    }
                }

                break
            }
        }
        if (lastFullItemPosition != 0) --lastFullItemPosition
    }

    /**
     * Returns the block at the current position, or null if no block has that position.
     */
    fun getFocusableItem(): EditText? {
        var focusItem: EditText? = null
        for (data in blockMap) {
            if (data.value == currentFocusablePosition) {
                focusItem = data.key
                break
            }
        }
        return focusItem
    }

    /**
     * Joins block texts in position order and stops at the first empty block, appending "%" there.
     * For example, "1","2","","" gives "12%". It returns null when there are no blocks.
     */
    fun getText(): String? {
        var sb: StringBuilder? = null
        for (data in blockMap) {
            if (sb == null) sb = StringBuilder()
            if (data.key.text.isNullOrEmpty()) {
                sb.append("%")
                break
            }
            sb.append(data.key.text)
        }
        return sb?.toString()
    }

    fun setBlockCount(count: Int) {
        // Counts under 4 are ignored without error.
        if (count < 4) return
        blockCount = count;
        initBlocks()
    }

    fun setColor(color: Int) {
        this.color = color
        blockMap.forEach {
            it.key.setTextColor(ContextCompat.getColor(context, this.color))
        }
    }

    fun setFocus(): EditText? {
        var focusItem: EditText? = null
        for (data in blockMap) {
            if (data.value == currentFocusablePosition) {
                focusItem = data.key
                setFocusToSingleItem(focusItem)
                break
            }
        }
        return focusItem
    }

    fun setInputType(inputType: Int) {
        this.inputType = inputType
        blockMap.forEach {
            it.key.inputType = inputType
        }
    }

    /**
     * Each block takes the character at its own position. A shorter string throws partway, which
     * leaves both position fields unchanged.
     */
    fun setText(str: String) {
        try {
            blockMap.forEach {
                it.key.setText(str[it.value].toString())
            }
            currentFocusablePosition = blockCount - 1
            lastFullItemPosition = currentFocusablePosition
        } catch (ex: IndexOutOfBoundsException) {
            // a string shorter than the block count fills only the leading blocks
        }
    }

    /**
     * Sizes are in sp, the same unit createSimpleBlock uses.
     */
    fun setTextSize(size: Float) {
        this.textSize = size
        blockMap.forEach {
            it.key.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }
    }


    /**
     * Writes into the current block, records it as last filled, and then advances. The last block
     * is written only while empty, so with 4 blocks a fifth call leaves block 3 unchanged.
     */
    fun setTextToSingleItem(str: String) {
        for (metaData in blockMap) {
            if (metaData.value == currentFocusablePosition) {
                if (currentFocusablePosition == blockCount - 1) {
                    val etString = metaData.key.text
                    if (etString.isNullOrEmpty()) {
                        lastFullItemPosition = currentFocusablePosition
                        metaData.key.setText(str)
                        metaData.key.invalidate()
                    }
                } else {
                    lastFullItemPosition = currentFocusablePosition
                    metaData.key.setText(str)
                    metaData.key.invalidate()
                }
                break
            }
        }
        if (currentFocusablePosition != blockCount - 1) {
            ++currentFocusablePosition
        }
    }


    /**
     * Receives the same value getText returns, null or "%"-terminated included.
     */
    interface TextChangeListener {
        fun onChange(text: String?)
    }
}
