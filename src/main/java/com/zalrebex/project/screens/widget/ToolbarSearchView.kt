/*
 * Builds a toolbar search bar on first request: a RelativeLayout holding a CustomEditText, with a
 * clear button at its end. Either getter builds the whole bar, and after that both getters return
 * the same views. Query edits and the keyboard's search action are reported to a weakly held
 * delegate, so the callbacks stop once the delegate is garbage-collected.
 */
package com.zalrebex.project.screens.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.extended.CustomEditText
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.intuit.sdp.R.dimen as SdpDimens
import java.lang.ref.WeakReference

class ToolbarSearchView(_context: Context) {
    /**
     * This must be non-null when a getter first runs, because the build uses it with !!.
     */
    var mContext: Context? = _context
    private var _searchEditText: CustomEditText? = null
    private var _searchBar: RelativeLayout? = null
    var clearButton: ImageView? = null

    var delegate: WeakReference<ToolbarSearchViewDelegate>? = null

    interface ToolbarSearchViewDelegate {
        fun onQueryTextChanged(newText: String, before: Int)
        fun onClearButtonClik()
        fun onSearchButtonClik()
    }

    private fun createToolbarSearchView(context: Context) {
        val tv = TypedValue()
        var actionBarHeight = 0
        // Resolves the theme's action bar size to pixels. If the attribute is missing, the height
        // stays 0 and the bar is laid out with zero height.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        _searchBar = RelativeLayout(context)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.marginStart = 40.getDp()
        _searchBar?.layoutParams = layoutParams
        _searchBar?.gravity = Gravity.CENTER_VERTICAL
        _searchBar?.isClickable = true
        _searchBar?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        _searchBar?.clipChildren = false

        _searchEditText = CustomEditText(context).apply {
            id = ResourceIds.search_text_view
        }

        val lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        lp.addRule(RelativeLayout.ALIGN_PARENT_START)
        // The edit text ends where the clear button begins, matched through the id given to the
        // button below, so the typed text does not run under the button.
        lp.addRule(RelativeLayout.START_OF, ResourceIds.search_clear_view)
        // This margin is read through MainApplication.mainContext rather than the context passed
        // in, and it is truncated to whole pixels.
        lp.marginStart = MainApplication.mainContext.resources.getDimension(SdpDimens._13sdp).toInt()
        _searchEditText?.layoutParams = lp
        _searchEditText?.hint = context.resources.getString(StringResourceIds.search)
        _searchEditText?.setImeActionLabel(context.resources.getString(StringResourceIds.search), EditorInfo.IME_ACTION_UNSPECIFIED)
        _searchEditText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        _searchEditText?.setHintTextColor(ContextCompat.getColor(context, ColorResources.search_view_text_color))
        _searchEditText?.inputType = InputType.TYPE_CLASS_TEXT
        _searchEditText?.gravity = Gravity.TOP
        _searchEditText?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        _searchEditText?.isCursorVisible = true
        _searchEditText?.setBackgroundResource(DrawableIds.toolbar_search_edit_text_background)

        // Returning false lets the editor's default handling still run after the delegate hears of
        // the search action.
        _searchEditText?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                delegate?.get()?.onSearchButtonClik()
            }
            false
        }

        _searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

            // before is the number of characters replaced. For example, clearing "abc" with the
            // clear button reports ("", 3).
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                delegate?.get()?.onQueryTextChanged(s.toString(), before)
            }
        })
        _searchBar?.addView(_searchEditText)
        clearButton = ImageView(context).apply {
            id = ResourceIds.search_clear_view
        }
        val clearButtonLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        clearButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        clearButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        clearButton?.layoutParams = clearButtonLayoutParams
        // Equal start and end padding come from DimensionIds.padding, or 0 if resources are
        // unavailable. This widens the wrap-content button sideways only.
        clearButton?.setPadding(
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0,
            0,
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0, 0)
        clearButton?.setImageResource(DrawableIds.close_search_view)
        clearButton?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        // A click resets the field for a new query: input and the cursor are turned on, focus is
        // taken and the text is emptied. Emptying the text itself fires onQueryTextChanged with an
        // empty string.
        clearButton?.setOnClickListener {
            _searchEditText?.apply {
                setCursorVisible(true)
                enableInput(true)
                requestFocus()
                setText("")
            }
        }
        _searchBar?.addView(clearButton)
    }

    fun getSearchBar(): RelativeLayout {
        // A null bar means nothing has been built yet. The build also sets _searchEditText, so
        // either getter finds both views afterwards.
        if (_searchBar == null) {
            createToolbarSearchView(mContext!!)
        }
        return _searchBar!!
    }

    fun getSearchEditText(): CustomEditText {
        if (_searchEditText == null) {
            createToolbarSearchView(mContext!!)
        }
        return _searchEditText!!
    }
}
