package com.zalrebex.project.screens.sms.search.simplesearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import app.resources2.StyleableIds
import com.google.android.material.tabs.TabLayout
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.sms.search.enums.FilterType
import com.zalrebex.project.screens.sms.search.simplesearchview.utils.FilterButtonClickListener

/**
 * Search bar of the chat list, shown over the toolbar when its menu item is tapped: a back
 * button, the query field and a clear button, and under them the filter chips (unread, photos,
 * videos, links, GIFs, audio, documents) while no filter is chosen. The tabs are hidden while the
 * search is open.
 */
class SimpleSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
    }

    interface SelectFilterListener {
        fun selectFilter(filterType: FilterType)
    }

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String, filterType: FilterType): Boolean
        fun onQueryTextCleared(): Boolean
    }

    var isSearchOpen = false
        private set

    private val searchEditText = EditText(context)
    private val backButton = ImageButton(context)
    private val clearButton = ImageButton(context)
    private val filterButtons = CustomButtonContainer(context)
    private var isHaveFilters = true
    private var filterType = FilterType.NONE
    private var dontClose = false
    private var menuItem: MenuItem? = null
    private var tabLayout: TabLayout? = null
    private var searchViewUnderView: View? = null
    private var searchViewListener: SearchViewListener? = null
    private var selectFilterListener: SelectFilterListener? = null
    private var onQueryTextListener: OnQueryTextListener? = null

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        backButton.setBackgroundColor(Color.TRANSPARENT)
        clearButton.setBackgroundColor(Color.TRANSPARENT)
        searchEditText.setBackgroundColor(Color.TRANSPARENT)
        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchEditText.inputType = InputType.TYPE_CLASS_TEXT
        searchEditText.maxLines = 1

        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.SimpleSearchView, defStyleAttr, 0)
        if (typedArray.hasValue(StyleableIds.SimpleSearchView_searchBackground)) {
            background = typedArray.getDrawable(StyleableIds.SimpleSearchView_searchBackground)
        }
        backButton.setImageDrawable(typedArray.getDrawable(StyleableIds.SimpleSearchView_searchBackIcon))
        clearButton.setImageDrawable(typedArray.getDrawable(StyleableIds.SimpleSearchView_searchClearIcon))
        if (typedArray.hasValue(StyleableIds.SimpleSearchView_android_textColor)) {
            searchEditText.setTextColor(typedArray.getColor(StyleableIds.SimpleSearchView_android_textColor, Color.BLACK))
        }
        if (typedArray.hasValue(StyleableIds.SimpleSearchView_hintColor)) {
            searchEditText.setHintTextColor(typedArray.getColor(StyleableIds.SimpleSearchView_hintColor, Color.GRAY))
        }
        searchEditText.hint = typedArray.getString(StyleableIds.SimpleSearchView_android_hint)
        if (typedArray.hasValue(StyleableIds.SimpleSearchView_android_inputType)) {
            searchEditText.inputType = typedArray.getInt(StyleableIds.SimpleSearchView_android_inputType, InputType.TYPE_CLASS_TEXT)
        }
        isHaveFilters = typedArray.getBoolean(StyleableIds.SimpleSearchView_isHaveFilters, true)
        typedArray.recycle()

        bar.addView(backButton, LinearLayout.LayoutParams(48.getDp(), 48.getDp()))
        bar.addView(searchEditText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(clearButton, LinearLayout.LayoutParams(48.getDp(), 48.getDp()))
        column.addView(bar)
        filterButtons.setPadding(16.getDp(), 0, 16.getDp(), 0)
        filterButtons.setupFilterButtonsAndListener(clickListener = FilterButtonClickListener { _, model ->
            filterType = model.filterType
            filterButtons.visibility = GONE
            selectFilterListener?.selectFilter(filterType)
        })
        column.addView(filterButtons)
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        backButton.setOnClickListener { closeSearch() }
        clearButton.setOnClickListener { clearSearch() }
        searchEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (!isSearchOpen) return
                val text = s.toString()
                clearButton.visibility = if (text.isEmpty() && filterType == FilterType.NONE) GONE else VISIBLE
                onQueryTextListener?.onQueryTextChange(text, filterType)
            }
        })
        searchEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                onQueryTextListener?.onQueryTextSubmit(searchEditText.text.toString())
                hideKeyboard()
                true
            } else false
        }
        visibility = GONE
    }

    /**
     * A tap on the menu item opens the search.
     */
    fun setMenuItem(item: MenuItem?) {
        menuItem = item
        item?.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    /**
     * The view the search results are shown in; it is brought back to the top when a search opens.
     */
    fun setSearchViewUnderView(view: View?) {
        searchViewUnderView = view
    }

    fun setOnSearchViewListener(listener: SearchViewListener?) {
        searchViewListener = listener
    }

    fun setOnSelectFilterListener(listener: SelectFilterListener?) {
        selectFilterListener = listener
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        onQueryTextListener = listener
    }

    /**
     * Keeps the search open through the next close request, for a screen opened from a result.
     */
    fun setDontClose(dontClose: Boolean) {
        this.dontClose = dontClose
    }

    fun showSearch() {
        if (isSearchOpen) return
        isSearchOpen = true
        filterType = FilterType.NONE
        searchEditText.setText("")
        clearButton.visibility = GONE
        filterButtons.visibility = if (isHaveFilters) VISIBLE else GONE
        visibility = VISIBLE
        tabLayout?.visibility = GONE
        searchViewUnderView?.scrollTo(0, 0)
        searchEditText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT)
        searchViewListener?.onSearchViewShown()
    }

    @JvmOverloads
    fun closeSearch(animate: Boolean = true) {
        if (!isSearchOpen) return
        if (dontClose) {
            dontClose = false
            return
        }
        isSearchOpen = false
        hideKeyboard()
        searchEditText.setText("")
        filterType = FilterType.NONE
        tabLayout?.visibility = VISIBLE
        if (animate) {
            animate().alpha(0f).setDuration(150).withEndAction {
                visibility = GONE
                alpha = 1f
            }.start()
        } else {
            visibility = GONE
        }
        menuItem?.collapseActionView()
        searchViewListener?.onSearchViewClosed()
    }

    /**
     * Empties the query and drops the chosen filter, bringing the filter chips back.
     */
    private fun clearSearch() {
        filterType = FilterType.NONE
        searchEditText.setText("")
        clearButton.visibility = GONE
        filterButtons.visibility = if (isHaveFilters) VISIBLE else GONE
        onQueryTextListener?.onQueryTextCleared()
    }

    private fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }
}
