/*
 * Runs a five-page onboarding pager with close, previous and next buttons and a page indicator
 * bound to the same ViewPager. onCreate wires up the adapter, listeners and indicator, then swaps
 * the pager's private Scroller through reflection so page changes animate more slowly. Selecting a
 * page drives updateButtonState, and the buttons move currentItem by one step. Each page is a
 * PageFragment that inflates a layout chosen by its index and opens the application link from its
 * learn-more button.
 */
package com.zalrebex.zangi

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.zangi.screens.sms.AppModeNotifierActivity
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import com.rd.PageIndicatorView
import java.lang.reflect.Field
import java.util.HashMap

class WhyZangiFragmentActivity : AppModeNotifierActivity(), View.OnClickListener {
    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: PagesAdapter
    private lateinit var mCloseButton: ImageView
    private lateinit var mPreviousButton: UiTextView
    private lateinit var mNextButton: UiTextView
    private lateinit var mLottieAnimationView: LottieAnimationView

    /**
     * Hides both buttons first, then shows only next on page 0, both buttons on pages 1 to 3, and
     * only previous on the last page. It is called only from onPageSelected.
     */
    private fun updateButtonState(item: Int) {
        mPreviousButton.visibility = View.GONE
        mNextButton.visibility = View.GONE
        when (item) {

            0 -> { mNextButton.visibility = View.VISIBLE }
            1,2,3  -> {
                mNextButton.visibility = View.VISIBLE
                mPreviousButton.visibility = View.VISIBLE
            }
            (PAGE_COUNT-1) ->{mPreviousButton.visibility = View.VISIBLE}

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.why_zangi_fragment_activity)

        ValueAnimator.ofFloat(0f, 0.2f).setDuration(1000).start()
        mPagerAdapter = PagesAdapter(supportFragmentManager)
        mViewPager = findViewById(R.id.view_pager)
        mViewPager.adapter = mPagerAdapter
        // Keeps every page's fragment alive, so the pager never drops distant pages while swiping.
        mViewPager.offscreenPageLimit = PAGE_COUNT

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                setAnimationProgress(position, positionOffset)

            }

            override fun onPageSelected(position: Int) {
                updateButtonState(position)
            }
        })
        // The count and starting selection match the adapter's PAGE_COUNT and the pager's first
        // page.
        mPagerIndicator = findViewById<PageIndicatorView>(R.id.pager_indicator)
        mPagerIndicator.setCount(PAGE_COUNT)
        mPagerIndicator.setSelection(0)
        mPagerIndicator.setViewPager(mViewPager)

        mCloseButton = findViewById(R.id.close_button)
        mPreviousButton = findViewById(R.id.preview_button_id)
        mNextButton = findViewById(R.id.next_button_id)

        mCloseButton.setOnClickListener(this)
        mPreviousButton.setOnClickListener(this)
        mNextButton.setOnClickListener(this)



        setViewPagerScroller()
    }

    private fun setAnimationProgress(position: Int, positionOffset: Float) {
        val fromTime = ANIMATION_TIMES[position]
        val toTime = ANIMATION_TIMES[position]
    }

    private lateinit var mPagerIndicator: PageIndicatorView

    private val ANIMATION_TIMES = floatArrayOf(0.2f, 0.4f, 0.6f, 0.8f, 1f)
    /**
     * Multiplier applied to every scroll duration by the custom Scroller in setViewPagerScroller.
     */
    private val ANIMATION_SPEED_FACTOR = 3

    override fun onClick(v: View) {

        when (v.id) {
            R.id.close_button -> finish()
            R.id.next_button_id -> {
                val current = mViewPager.currentItem
                if (current < mPagerAdapter.getCount()) { mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1)  }
            }
            R.id.preview_button_id -> {
                if (mViewPager.currentItem > 0) { mViewPager.setCurrentItem(mViewPager.currentItem - 1)  }
            }

        }

    }

    /**
     * Replaces ViewPager's private mScroller with a Scroller that reuses the class's static
     * sInterpolator, so swipes and setCurrentItem calls keep the same easing but take longer.
     * Reading sInterpolator with get(null) works because the field is static. If either field is
     * missing or inaccessible, the exceptions are swallowed and the pager keeps its default
     * scrolling.
     */
    private fun setViewPagerScroller() {
        val scroller: Field
        val interpolator: Field
        try {
            scroller = ViewPager::class.java.getDeclaredField("mScroller")
            scroller.setAccessible(true)

            interpolator = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolator.setAccessible(true)

            // Slows down page transitions by stretching the requested scroll duration
            val customScroller = object : Scroller(this, interpolator.get(null) as Interpolator) {
                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                    // With ANIMATION_SPEED_FACTOR at 3, a requested duration of 200 ms becomes 600
                    // ms.
                    super.startScroll(startX, startY, dx, dy, duration * ANIMATION_SPEED_FACTOR)
                }
            }
            scroller.set(mViewPager, customScroller)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

    }

    /**
     * Creates each fragment from its position through PageFragment.newInstance, and getCount ties
     * the page range to PAGE_COUNT.
     */
    inner class PagesAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return PageFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }
    }

    /**
     * Shows one onboarding page whose layout and link depend on the page index held in its
     * arguments.
     */
    class PageFragment : Fragment() {
        /**
         * Set through newInstance and saved in arguments, so a fragment recreated by the system
         * keeps its page.
         */
        private val pageIndex:Int
            get() = arguments?.getInt("page_index") ?: 0
        private lateinit  var learnMoreButton: TextView

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Positions map to layouts out of their name order, so the on-screen order is set
            // here; for example, position 2 shows the layout named five.
            val res = when (pageIndex) {
                0 -> R.layout.getting_started_first_page
                1 -> R.layout.getting_started_third_page
                2 -> R.layout.getting_started_five_page
                3 -> R.layout.getting_started_fourth_page
                4 -> R.layout.getting_started_second_page
                else -> 0
            }
            val view = inflater.inflate(res, container, false)

            learnMoreButton = view.findViewById(R.id.learn_more_button)
            learnMoreButton.setOnClickListener {

            var uri: Uri? = null
            // Every index from 0 to 4 parses the same application_link string, so each page's
            // button opens the same address through an ACTION_VIEW intent.
            val link = getString(R.string.application_link)
            when (pageIndex) {
                0 -> {
                    uri = Uri.parse(link)
                }
                1 -> {
                    uri = Uri.parse(link)
                }
                2 -> {
                    uri = Uri.parse(link)
                }
                3 -> {
                    uri =  Uri.parse(link)
                }
                4 -> {
                    uri = Uri.parse(link)
                }
            }
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            }
            return view
        }

        private var viewCache: HashMap<Any, Any>? = null

        override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }

        fun clearViewCache() {
            viewCache?.clear()
        }



        companion object {

            /**
             * Use this instead of the constructor so the index is stored in arguments before the
             * fragment is added; a fragment created directly reads index 0.
             */
            fun newInstance(pageIndex: Int): PageFragment {
                val fragment = PageFragment()
                fragment.updatePageIndex(pageIndex)
                return fragment
            }
        }

        private fun updatePageIndex(pageIndex: Int) {
            // Replaces the whole arguments bundle. newInstance calls this on a fresh fragment,
            // before any fragment manager holds it.
            arguments = Bundle().apply { putInt("page_index", pageIndex) }
        }
    }

    companion object {
        /**
         * Shared by the adapter, the indicator, the offscreen limit and the last-page branch of
         * updateButtonState. PageFragment maps only indices 0 to 4, so a new count needs matching
         * layouts there.
         */
        private const val PAGE_COUNT = 5
    }
}
