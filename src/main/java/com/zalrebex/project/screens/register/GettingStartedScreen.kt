/*
 * Runs a six-page introductory carousel during registration. A ViewPager is fed by an inner
 * FragmentPagerAdapter that shows one GettingStartedPagerFragment per position, with a page
 * indicator and previous/next buttons around it. onCreateView builds the UI, wires the adapter,
 * indicator and buttons, and then swaps in a custom scroller, which needs the pager reference
 * assigned just before. Page changes flow from the pager's onPageSelected into updateButtonState,
 * while button clicks move the pager through onClick. On the last page the next button hands
 * control to the hosting activity through gettingStartedEnded.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Scroller
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.GettingStartedScreenUI
import com.rd.PageIndicatorView
import java.lang.ref.WeakReference

/**
 * Implements OnClickListener itself, so both navigation buttons share the single onClick, which
 * tells them apart by view id.
 */
class GettingStartedScreen : BaseScreen(), OnClickListener {
    companion object {
        private const val PAGE_COUNT = 6
    }

    private val ANIMATION_TIMES = floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f)

    private lateinit var mPagerAdapter: GettingStartedPagerAdapter
    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerIndicator: PageIndicatorView
    private lateinit var mPreviousButton: TextView
    private lateinit var mNextButton: TextView
    /**
     * Filled only when the host activity is a LoginActivity; the weak reference keeps the fragment
     * from holding that activity alive.
     */
    var loginPagesListener : WeakReference<LoginPagesListener?>? = null

    // Replaces the ViewPager's private scroller via reflection to scale the page scroll duration
    private fun setViewPagerScroller() {
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            // The pager's own static interpolator is read so the replacement scroller eases like
            // the default one and only the duration changes.
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            val scroller: Scroller = object : Scroller(getContext(), interpolatorField[null] as Interpolator) {
                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                    // The duration the pager asks for is multiplied here: with the factor at 1 a
                    // requested 300 ms scroll stays 300 ms, and at 2 it would take 600 ms.
                    super.startScroll(startX, startY, dx, dy, duration * ANIMATION_SPEED_FACTOR)
                }
            }
            // Writes into this pager instance, so mViewPager must already be assigned, which is
            // why onCreateView calls this last. If either field lookup fails, the exception is
            // caught and the pager keeps its default scroller.
            scrollerField[mViewPager] = scroller
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * Multiplier for every scroll duration; the scroller reads it each time a scroll starts, not
     * when the scroller is built.
     */
    val ANIMATION_SPEED_FACTOR = 1

    /**
     * Resets both buttons to visible and empty first, so each call starts from the same state no
     * matter which page was shown before.
     */
    private fun updateButtonState(page: Int) {
        mPreviousButton.visibility = View.VISIBLE
        mNextButton.visibility = View.VISIBLE
        mNextButton.text = ""
        mPreviousButton.text = ""

        // With six pages, page 0 hides previous, pages 1 to 4 show the arrow icon on next, and
        // page 5 turns next into a bold start text button.
        if (page == 0) {
            mPreviousButton.visibility = View.INVISIBLE
        }

        if (page == mPagerAdapter.count - 1) {
            mNextButton.ellipsize = TextUtils.TruncateAt.END
            mNextButton.setTextColor(ContextCompat.getColor(this.context!!, ColorResources.app_main_blue_color))
            mNextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mNextButton.text = getString(StringResourceIds.getting_starting_start_btn)
            mNextButton.gravity = Gravity.CENTER_VERTICAL
            mNextButton.typeface = Typeface.DEFAULT_BOLD
        } else {
            // Putting the arrow back here means that moving back from the last page replaces the
            // start text with the icon again.
            mNextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.next, 0)
            mNextButton.text = ""
        }
    }

    /**
     * Casts the host activity, so this fragment must be attached to a RegistrationActivity; the
     * title, toolbar and end-of-flow calls all go through it.
     */
    fun getScreenManager(): RegistrationManager {
        return activity as RegistrationActivity
    }

    /**
     * Previous does nothing on page 0; next on the last page ends the flow instead of paging
     * further.
     */
    override fun onClick(v: View) {
        if (v.id == ResourceIds.preview_button_id) {
            if (mViewPager.currentItem > 0) {
                mViewPager.currentItem = mViewPager.currentItem - 1
            }
        } else if (v.id == ResourceIds.next_button_id) {
            if (mViewPager.currentItem == mPagerAdapter.count - 1) {
                getScreenManager().gettingStartedEnded()
            } else {
                if (mViewPager.currentItem < mPagerAdapter.count) {
                    mViewPager.currentItem = mViewPager.currentItem + 1
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getActivity is null while detached; the listener is taken only from a LoginActivity
        // host.
        if (getActivity() != null && getActivity() is LoginActivity) {
            loginPagesListener = WeakReference(getActivity() as LoginPagesListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)


        // Falls back to the application-wide context when the fragment has none yet; the double
        // bang throws if that is also null.
        val context: Context = getContext() ?: MainApplication.mainContext!!

        val screenUI = GettingStartedScreenUI(context, isTablet(getContext() ?: MainApplication.mainContext))

        getScreenManager().setTitle(StringResourceIds.titel_zangi)
        getScreenManager().setToolbarVisibility(false)

        mPagerAdapter = GettingStartedPagerAdapter(childFragmentManager)
        mViewPager = screenUI.viewPager!!
        mViewPager.adapter = mPagerAdapter
        // With the limit equal to the page count, all six page fragments stay alive once built
        // instead of being dropped as the user swipes away.
        mViewPager.offscreenPageLimit = PAGE_COUNT
        mViewPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only the settled page drives the buttons; scroll offsets and state changes are
            // ignored.
            override fun onPageSelected(position: Int) {
                updateButtonState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        mPagerIndicator = screenUI.pageIndicator!!
        // The indicator gets the same count as the adapter before being bound to the pager, so its
        // six dots track the six pages.
        mPagerIndicator.setCount(PAGE_COUNT)
        mPagerIndicator.selection = 0
        mPagerIndicator.setViewPager(mViewPager)

        mPreviousButton = screenUI.previewBtn!!
        mNextButton = screenUI.nextBtn!!

        mPreviousButton.setOnClickListener(this)
        mNextButton.setOnClickListener(this)

        setViewPagerScroller()
        return screenUI
    }

    /**
     * Inner so it can read PAGE_COUNT; getItem runs only when the fragment manager holds no
     * fragment for that position yet, and each call builds a new one through newInstance.
     */
    internal inner class GettingStartedPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return GettingStartedPagerFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }
    }

    /**
     * A nested, not inner, class, so the system can recreate it with no outer screen instance.
     */
    class GettingStartedPagerFragment : Fragment(){
        /**
         * The section number is held in the arguments, so a fragment recreated by the system comes
         * back with its own page.
         */
        private val mSectionNumber: Int
            get() = arguments?.getInt("section_number") ?: 0
        private lateinit var learnMoreButton: TextView

        private fun setSectionNumber(sectionNumber: Int) {
            arguments = Bundle().apply { putInt("section_number", sectionNumber) }
        }

        companion object {
            fun newInstance(sectionNumber: Int): GettingStartedPagerFragment {
                val fragmentDemo = GettingStartedPagerFragment()
                fragmentDemo.setSectionNumber(sectionNumber)
                return fragmentDemo
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            var view: View? = null

            // The position alone picks the layout, and this mapping fixes the page order, which
            // does not follow the order of the layout names.
            when (mSectionNumber) {
                0 -> view = inflater.inflate(LayoutIds.getting_started_first_page, container, false)
                1 -> view = inflater.inflate(LayoutIds.getting_started_third_page, container, false)
                2 -> view = inflater.inflate(LayoutIds.getting_started_five_page, container, false)
                3 -> view = inflater.inflate(LayoutIds.getting_started_fourth_page, container, false)
                4 -> view = inflater.inflate(LayoutIds.getting_started_second_page, container, false)
                5 -> view = inflater.inflate(LayoutIds.getting_started_six_page, container, false)
            }

            // Each page layout is expected to contain the learn-more button, and it is hidden on
            // every page.
            learnMoreButton = view!!.findViewById(ResourceIds.learn_more_button)
            learnMoreButton.visibility = View.GONE

            return view
        }

    }


}
