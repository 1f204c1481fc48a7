/*
 * Builds a fragment's whole view in code: a full-size RelativeLayout root holding an AppBarLayout
 * whose Toolbar becomes the activity's support action bar. onCreateView must run first, because it
 * sets mainView and then calls createAppBarLayout and createToolBar, and those set appBar and
 * toolBar for the margin setter and the search code. createToolBar turns on the options menu, so
 * onCreateOptionsMenu can later add a SearchView action that reports typed text to the
 * onSearchTextChanged hook. A touch listener on the root keeps xStart, yStart and scrollStart
 * across events, so the page follows a rightward drag and calls back() when released far enough.
 */
package com.zalrebex.project.screens

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.ConversationView
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.R.id as SupportViewIds

@SuppressLint("invalid_fragment_version_for_activity_result_variant")
open class FragmentWithToolBar : BaseScreen() {

    /**
     * The swipe-back gesture is ignored while this is false, so subclasses must set it to opt in.
     */
    var isBackScrollEnabled = false

    lateinit var appBar: AppBarLayout
    /**
     * True once a drag has passed DELTA_FOR_SCROLL_START; it persists between touch events until
     * release or cancel.
     */
    private var scrollStart: Boolean = false
    /**
     * Anchor of the current gesture in raw screen coordinates; it is reset to the current point
     * when the drag starts, so the page begins moving from offset 0.
     */
    private var xStart: Float = 0F
    private var yStart: Float = 0F
    val DELTA_FOR_SCROLL_START = 20.getDp().toFloat()
    /**
     * Once dragging, vertical travel beyond this in either direction cancels the swipe.
     */
    val MAX_DELTA_FOR_SCROLL_Y = 30.getDp().toFloat()
    lateinit var mainView: RelativeLayout
    lateinit var toolBar: Toolbar

    var isSearchEnabled: Boolean = false

    var menuSearchItem: MenuItem? = null
    private var searchClose: ImageView? = null
    private var searchTextView: SearchView.SearchAutoComplete? = null

    private enum class MenuIds {
        SEARCH_MENU_ID,
    }

    enum class ToolBarMargin {
        NONE,
        STATUS_BAR_BOTTOM
    }

    /**
     * Resolved lazily on first use because it needs the fragment's resources; it is 0 when the
     * platform has no dimen by that name.
     */
    private val STATUS_BAR_HEIGHT: Int by lazy {
        var result = 0
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        result
    }

    /**
     * The setter replaces appBar's layout params with new ones, so it needs onCreateView to have
     * run first and drops any other rules set on the params.
     */
    var toolBatMargin = com.zalrebex.project.screens.FragmentWithToolBar.ToolBarMargin.NONE
        set(value) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            if (value == com.zalrebex.project.screens.FragmentWithToolBar.ToolBarMargin.STATUS_BAR_BOTTOM) {
                params.setMargins(0,STATUS_BAR_HEIGHT, 0, 0)
            } else {
                params.setMargins(0, 0, 0, 0)
            }

            appBar.layoutParams = params

            field = value
        }

    /**
     * Needs mainView to exist; the toolbar is added to the app bar before the app bar is added to
     * the root.
     */
    fun createAppBarLayout() {
        appBar = AppBarLayout(ContextThemeWrapper(context ?: MainApplication.mainContext, StyleIds.AppTheme_AppBarOverlay))

        appBar.id = ResourceIds.appbar_id

        appBar.setBackgroundColor(ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.app_main_color))

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        appBar.layoutParams = params
        createToolBar()
        mainView.addView(appBar)
    }

    @Suppress("deprecation")
    fun createSearchView(menu: Menu?) {
        // Subclasses must set isSearchEnabled before the menu is created, or no search item is
        // added.
        if (!isSearchEnabled) {
            return
        }
        if (menu != null) {
            menu.add(
                    0,
                    ConversationView.MenuIds.SEARCH_MENU_ID.value,
                    0,
                    getString(StringResourceIds.search)
            )?.setIcon(DrawableIds.search_button)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        }
        // menuSearchItem is then taken by position, index 0 from the private enum's ordinal, not
        // by the id the item was added with; it stays null when menu is null.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
        menuSearchItem = menu?.getItem(MenuIds.SEARCH_MENU_ID.ordinal)
        // A new SearchView is attached each time the menu is created, so listeners and styling are
        // set up again every time.
        menuSearchItem?.actionView = SearchView(context ?: MainApplication.mainContext)
        val searchView = menuSearchItem?.actionView as SearchView?
        searchView?.maxWidth = Int.MAX_VALUE
        // Losing focus sets the same show-as-action flags on the item again.
        searchView?.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                menuSearchItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            }
        }
        // These ids are AppCompat's internal children of SearchView, used to restyle its text
        // field and close button.
        searchTextView = searchView?.findViewById(SupportViewIds.search_src_text)

        val linearLayout = searchView?.findViewById<LinearLayout>(SupportViewIds.search_edit_frame)

        linearLayout?.let {
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams

            // This changes the edit frame's own params object to zero horizontal margins, and that
            // same object is then set on the text field.
            layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin)

            searchTextView?.layoutParams = layoutParams
        }
        searchTextView?.let { it.setPadding(0, it.paddingTop, 0, it.paddingBottom) }
        // context!! throws if the fragment is detached when the menu is built.
        searchTextView?.setTextColor(ContextCompat.getColor(context!!, ColorResources.color_white))
        searchTextView?.setHintTextColor(ContextCompat.getColor(context!!, ColorResources.color_white_trans_9))
        searchTextView?.setHint(StringResourceIds.search)
        // Both callbacks return false, so SearchView still runs its default handling, including
        // submit.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                onSearchTextChanged(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        // Searchable info is only set when the activity provides a SearchManager.
        if (searchManager != null) {
            searchView?.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))
        }
        searchClose = searchView?.findViewById(SupportViewIds.search_close_btn)
        searchClose?.setColorFilter(ContextCompat.getColor(context!!, ColorResources.color_white))
    }

    /**
     * Empty by default; called with the full query on every change, including an empty string when
     * cleared.
     */
    open fun onSearchTextChanged(searchText: String) {

    }

    fun createToolBar() {
        // Built on the app bar's themed context, so the toolbar takes the app bar overlay.
        toolBar = Toolbar(appBar.context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        toolBar.layoutParams = params
        toolBar.setPopupTheme(StyleIds.AppTheme_PopupOverlay)
        toolBar.setContentInsetsRelative(0, 0)
        toolBar.setSubtitleTextAppearance(context, StyleIds.ToolbarSubtitleAppearance)
        toolBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        // Every fragment that builds its view this way makes its own toolbar the activity's action
        // bar, replacing the previous one.
        val activity = this.activity as AppCompatActivity?
        activity?.setSupportActionBar(toolBar)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setHomeButtonEnabled(true)
        // This is what leads the framework to call onCreateOptionsMenu, and so createSearchView.
        setHasOptionsMenu(true)
        appBar.addView(toolBar)
    }

    /**
     * Enables or disables the query field and clears it only when a search item exists; the
     * visibility of the field and close button changes either way, and the menu item itself stays
     * shown.
     */
    fun menuItemVisibility(boolean: Boolean) {
        if (menuSearchItem != null) {
            searchTextView?.isEnabled = boolean
            searchTextView?.text = null
        }
        when {
            boolean -> {
                searchTextView?.visibility = View.VISIBLE
                searchClose?.visibility = View.VISIBLE
            }
            else -> {
                searchTextView?.visibility = View.GONE
                searchClose?.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search item is added before the superclass handles the menu.
        createSearchView(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mainView.layoutParams = params
        mainView.setBackgroundColor(ContextCompat.getColor(context!!, ColorResources.background_color))
        // Being clickable makes the root's own touch handling claim the down event, so it keeps
        // getting MOVE and UP events even though the listener returns false, and touches do not
        // reach views underneath.
        mainView.isClickable = true
        createAppBarLayout()
        if (activity != null) {
            activity?.window?.statusBarColor = ContextCompat.getColor(context!!, ColorResources.status_bar_color);
        }

        // Swiping the screen to the right far enough goes back
        mainView.setOnTouchListener { v, event ->
            if (ScreenVideoCall.chatFragmentIsVisible || !isBackScrollEnabled) {
                return@setOnTouchListener false
            }
            v.performClick()
            // Every branch returns false, so the view's default touch handling always runs too.
            return@setOnTouchListener when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    xStart = event.rawX
                    yStart = event.rawY
                    false
                }

                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                    val dx = event.rawX - xStart
                    val dy = event.rawY - yStart
                    if (!scrollStart) {
                        // The drag starts only after moving more than the threshold to the right;
                        // leftward or short moves do nothing.
                        if (dx > DELTA_FOR_SCROLL_START) {
                            xStart = event.rawX
                            yStart = event.rawY
                            scrollStart = true
                        }
                    } else {
                        // Cancels when the finger moves more down than right (for example dx 10,
                        // dy 15) or drifts vertically past the limit either way.
                        if (dx < dy || dy > MAX_DELTA_FOR_SCROLL_Y || dy < -MAX_DELTA_FOR_SCROLL_Y) {

                            scrollStart = false
                            // Setting the anchor to the view width keeps dx at or below zero while
                            // rawX stays within that width, so this gesture cannot start a drag
                            // again.
                            xStart = mainView.width.toFloat()
                            mainView.animate().translationXBy(-mainView.x).setDuration(200).start()
                            return@setOnTouchListener false
                        } else {
                            // The page's left edge follows the finger by the distance moved since
                            // the anchor.
                            mainView.x = event.rawX - xStart
                        }
                    }
                    // The page never slides left of its resting position.
                    if (mainView.x < 0) {
                        mainView.x = 0F
                    }
                    false
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    // A touch that never became a drag only clears the anchor.
                    if (!scrollStart) {
                        xStart = 0f;
                        yStart = 0f;
                        return@setOnTouchListener false
                    }
                    scrollStart = false
                    // Snaps back unless dragged a quarter of the width left after the anchor; for
                    // example, width 1080 and anchor 200 give (1080 - 200) / 4 = 220 px.
                    if (mainView.x < (mainView.width - xStart) / 4) {
                        mainView.animate().translationXBy(-mainView.x).setDuration(200).start()
                    } else {
                        // ViewPropertyAnimator only accepts Animator listeners, so only the
                        // Animator callbacks run here; back() is called when the slide-out ends.
                        mainView.animate().setListener(
                            object : Animator.AnimatorListener,
                                Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    back()
                                }

                                override fun onAnimationStart(animation: Animator) {

                                }

                                override fun onAnimationCancel(animation: Animator) {

                                }

                                override fun onAnimationEnd(animation: Animation?) {
                                    back()
                                }

                                override fun onAnimationRepeat(animation: Animation?) {

                                }

                                override fun onAnimationStart(animation: Animation?) {

                                }

                            }).translationXBy(mainView.width.toFloat()).setDuration(200).start()
                    }
                    // The anchor is cleared after every completed drag, whichever way it ended.
                    xStart = 0F
                    yStart = 0F
                    false
                }
                else -> {
                    false
                }
            }
        }
        return mainView
    }
}
