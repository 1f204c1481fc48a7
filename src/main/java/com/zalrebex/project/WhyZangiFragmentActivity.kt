/*
 * Shows a six-page swipeable introduction with a close button and Previous/Next buttons. onCreate
 * builds the UI object and attaches the pager adapter, page indicator and click listeners to it,
 * then swaps the pager's scroller. Page-selection events drive button visibility through
 * updateButtonState. Each page is a WhyZangiPagerFragment that picks its layout from the section
 * number in its arguments. Its learn-more button opens the configured app link, but only when some
 * installed activity can handle it.
 */
package com.zalrebex.project

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.rd.PageIndicatorView
import com.zalrebex.project.utils.ui.WhyZangiFragmentActivityUI

class WhyZangiFragmentActivity : AppModeNotifierActivity(), View.OnClickListener {
    private lateinit var mPagerAdapter: WhyZangiPagerAdapter
    private lateinit var mPagerIndicator: PageIndicatorView
    private lateinit var mViewPager: ViewPager
    private lateinit var mCloseButton: ImageView
    private lateinit var mPreviousButton: TextView
    private lateinit var mNextButton: TextView

    private val ANIMATION_TIMES = floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f)
    internal val ANIMATION_SPEED_FACTOR = 1

    /**
     * Masks the screen-size bits and returns true only for LARGE or XLARGE, so small and normal
     * screens give false; the context must be non-null because it is force-unwrapped.
     */
    fun isTablet(context: Context?): Boolean {
        val xlarge =
            context!!.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val large =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
        return xlarge || large
    }

    override fun onClick(v: View) {

        when (v.id) {
            ResourceIds.close_button -> {
                finish()
            }

            // Previous steps back one page and does nothing on page 0.
            ResourceIds.preview_button_id -> {
                if (mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1)
                }
            }

            ResourceIds.next_button_id -> {
                // Any target past the last index is left to ViewPager, which clamps setCurrentItem
                // to its page range.
                if ( mViewPager.getCurrentItem() < mPagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Computed first because the UI object takes the tablet flag when it is constructed.
        var isTablet = isTablet(this)
        val ui = WhyZangiFragmentActivityUI(this, isTablet)
        setContentView(ui)

        val fragmentManager = supportFragmentManager
        mPagerAdapter = WhyZangiPagerAdapter(fragmentManager)
        mViewPager = ui.viewPager!!
        mViewPager.setAdapter(mPagerAdapter)
        // An offscreen limit equal to PAGE_COUNT keeps all six page fragments attached, so swiping
        // back and forth does not rebuild a page.
        mViewPager.setOffscreenPageLimit(PAGE_COUNT)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only this callback is used; it sets button visibility for the new index, e.g.
            // landing on index 5 hides Next.
            override fun onPageSelected(position: Int) {
                updateButtonState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mPagerIndicator = ui.pageIndicator!!
        mPagerIndicator.setCount(PAGE_COUNT)
        mPagerIndicator.setSelection(0)
        // The count and the starting selection 0 are set before linking, so they match the pager's
        // first page.
        mPagerIndicator.setViewPager(mViewPager)

        mCloseButton = ui.closeImageView!!
        mPreviousButton = ui.previewBtn!!
        mNextButton = ui.nextBtn!!

        mCloseButton.setOnClickListener(this)
        mPreviousButton.setOnClickListener(this)
        mNextButton.setOnClickListener(this)

        // Called last so mViewPager is already assigned; the scroller swap affects only that pager
        // instance.
        setViewPagerScroller()
    }

    /**
     * Buttons are hidden first and then shown per index. Indexes 1 to 4 are middle pages; the last,
     * 5, shows only Previous.
     */
    private fun updateButtonState(index: Int) {
        mPreviousButton.visibility = View.GONE
        mNextButton.visibility = View.GONE
        when (index) {
            0 -> {
                mNextButton.visibility = View.VISIBLE
            }

            1, 2, 3, 4 -> {
                mNextButton.visibility = View.VISIBLE
                mPreviousButton.visibility = View.VISIBLE
            }

            5 -> {
                mPreviousButton.visibility = View.VISIBLE
            }
        }
    }

    class WhyZangiPagerFragment : Fragment() {
        /**
         * Set through newInstance and held in the arguments bundle, so a fragment recreated by the
         * system keeps its section.
         */
        private val mSectionNumber: Int
            get() = arguments?.getInt("section_number") ?: 0
        /**
         * Filled in onCreateView from the fragment's context; if there is no context it stays null
         * and a learn-more tap does nothing.
         */
        private var mPackageManger: PackageManager? = null;
        private lateinit var learnMoreButton: TextView

        private fun setSectionNumber(sectionNumber: Int) {
            arguments = Bundle().apply { putInt("section_number", sectionNumber) }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            var rootView: View? = null;
            mPackageManger = getContext()?.getPackageManager();
            // This table fixes the layout for each position; a section outside 0–5 leaves rootView
            // null, and the !! below then throws.
            when (mSectionNumber) {
                0 -> {
                    rootView = inflater.inflate(LayoutIds.getting_started_first_page, container, false);
                }
                1 -> {
                    rootView = inflater.inflate(LayoutIds.getting_started_third_page, container, false);
                }
                2 -> {
                    rootView = inflater.inflate(LayoutIds.getting_started_five_page, container, false);
                }
                3 -> {
                    rootView = inflater.inflate(LayoutIds.getting_started_fourth_page, container, false);
                }
                4 ->{
                    rootView = inflater.inflate(LayoutIds.getting_started_second_page, container, false);
                }
                5 ->{
                    rootView = inflater.inflate(LayoutIds.getting_started_six_page, container, false);
                }
            }
            // Every page layout must contain learn_more_button, because the lookup result is
            // stored in a non-null TextView.
            rootView!!.findViewById<TextView>(ResourceIds.learn_more_button)
                .also { learnMoreButton = it }
            learnMoreButton.setOnClickListener { v ->

                val urlPage = ProjectWrapperHolder.getUrlByType(UrlConfigType.APP_LINK.ordinal)
                var uri: Uri? = null
                when (mSectionNumber) {
                    0, 1, 2, 3, 4, 5 -> {
                        uri = Uri.parse(urlPage)
                    }
                }
                val intentForEmail = Intent(Intent.ACTION_VIEW, uri)
                var list: List<ResolveInfo>? = null;
                // Resolving the intent first means startActivity runs only when at least one
                // activity accepts the VIEW intent, so without a handler the tap is ignored
                // instead of throwing ActivityNotFoundException.
                if (mPackageManger != null) {
                    list = mPackageManger!!.queryIntentActivities(intentForEmail, 0);
                }
                if (list != null && list.size > 0) {
                    startActivity(intentForEmail);
                }
            }
            return rootView
        }

        /**
         * When offline it shows the not_connected toast, but only while attached to an activity;
         * any exception from the launch is logged, not rethrown.
         */
        private fun openWebPage(uri: Uri) {
            try {
                    if (ZangiNetworkService.isOnline()) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    } else if (activity != null)
                        BaseScreen.showCustomToast(activity, StringResourceIds.not_connected);
            } catch (ex: Exception) {
                Log.i("TAG", "openWebPage error = " + ex.message);
            }
        }

        companion object {

            /**
             * The section goes into the arguments bundle instead of a constructor parameter, so
             * the system can recreate the fragment through its no-arg constructor and still read
             * it.
             */
            fun newInstance(sectionNumber: Int): WhyZangiPagerFragment {
                val fragment = WhyZangiPagerFragment()
                fragment.setSectionNumber(sectionNumber)
                return fragment
            }


        }
    }

    inner class WhyZangiPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * FragmentPagerAdapter calls getItem only when no fragment for that position exists in the
         * FragmentManager, and the position, 0 to 5, is passed straight through as the section
         * number.
         */
        override fun getItem(position: Int): Fragment {
            return WhyZangiPagerFragment.newInstance(position)
        }

        override fun getCount(): Int = PAGE_COUNT

    }

    // Replaces the ViewPager's internal scroller via reflection to scale the page-change animation duration.
    private fun setViewPagerScroller() {
        try {
            val viewPagerClass = ViewPager::class.java

            // Depends on ViewPager's private mScroller and sInterpolator fields; if either is
            // missing or inaccessible, the caught exception leaves the default scroller in place.
            val scroller = viewPagerClass.getDeclaredField("mScroller")
            scroller.isAccessible = true

            val interpolatorField = viewPagerClass.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            // sInterpolator is static, so it is read with a null receiver; reusing it keeps the
            // stock easing curve.
            val interpolatorObject: Any = interpolatorField[null]
            val interpolator = interpolatorObject as Interpolator

            val fixedSpeedScroller =
                object : Scroller(this, interpolator) {

                    override fun startScroll(
                        startX: Int,
                        startY: Int,
                        dx: Int,
                        dy: Int,
                        duration: Int
                    ) {
                        // The requested duration is multiplied by the factor, so with the factor
                        // at 1 a 250 ms scroll stays 250 ms; only a larger factor slows paging.
                        val scrollFactor = ANIMATION_SPEED_FACTOR
                        super.startScroll(startX, startY, dx, dy, duration * scrollFactor)
                    }
                }

            scroller.set(mViewPager, fixedSpeedScroller)

        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

    }

    companion object {

        /**
         * One count shared by the adapter, the indicator and the offscreen limit; the hard-coded
         * indexes 0–5 in updateButtonState and onCreateView assume exactly six pages.
         */
        private const val PAGE_COUNT = 6
    }
}
