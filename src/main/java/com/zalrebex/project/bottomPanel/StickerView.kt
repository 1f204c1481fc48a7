/*
 * Builds a sticker browser panel: a ViewPager of sticker pages beneath a tab strip, both inside a
 * collapsing app bar. An AsyncTask rebuilds the page list. It reads every bucket from the sticker
 * service, requests missing icon, avatar and preview files, publishes the usable buckets to the
 * pager adapter, and may return one undownloaded bucket for a retry prompt. Broadcast receivers
 * and NotificationCenter observers start that reload after downloads; they are registered at
 * construction and on attach, tracked in a set, and removed on detach while the running task is
 * cancelled. Pager callbacks and sticker clicks go to the host through StickerViewDelegate.
 */
package com.zalrebex.project.bottomPanel

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.emojies.LayoutHelper
import com.zalrebex.project.core.model.sticker.Bucket
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.extended.dragndrop.DragNDropListActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.SmilesTabHostStrip
import com.zalrebex.project.screens.sms.smile.interfaces.ISmileItem
import com.zalrebex.project.screens.sms.smile.interfaces.SmileScreenManager
import com.zalrebex.project.screens.sms.smile.model.SmileItem
import com.zalrebex.project.screens.sms.smile.model.SmileType
import com.zalrebex.project.screens.stikers.StickersTabActivity
import com.zalrebex.project.utils.AlertDialogUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import java.io.File
import java.util.Locale

/**
 * The pages live in viewPagerAdapter, and the SmileScreenManager methods at the end edit that list
 * directly. The constructor builds the views, adds the recent page when enabled, and then
 * registers the receivers.
 */
class StickerView(context: Context, private var thisHeight : Int) : CoordinatorLayout(context), SmileScreenManager<ISmileItem> {

    /**
     * Host callbacks; when it is null, the forwarded getters return 0 and clicks and scroll checks
     * are dropped.
     */
    var delegate: StickerViewDelegate? = null

    private var appBar : AppBarLayout? = null
    private var collapsingToolbarLayout : CollapsingToolbarLayout? = null
    /**
     * Read once at construction and appended to every bucket key when building sticker file paths
     * and download names.
     */
    private val densityName: String? = ZangiFileUtils.getDensityName(MainApplication.mainContext)

    private var smilesTabHostAdapter : SmilesTabHostStrip? = null

    private var viewPager: ViewPager? = null
    var viewPagerAdapter: StickerViewPager? = null
    /**
     * Chooses an AppBarLayout host, which scrolls and snaps with the pager, or a static
     * FrameLayout host for the tab strip.
     */
    private var widthScrollingToolbar = true
    private var updateTabHostReceiver : BroadcastReceiver? = null
    private var stickerDownloadReceiver : BroadcastReceiver? = null
    private var featuredBucketDownloadReceiver : BroadcastReceiver? = null
    /**
     * Holds only receivers that registerBroadcast actually registered, so detach unregisters just
     * those and attach does not register one twice.
     */
    private val registeredReceivers = HashSet<BroadcastReceiver?>()
    /**
     * Set on detach so the next attach re-adds the STICKER_BUCKET_IS_READY observer that
     * removeObserver(this) dropped.
     */
    private var bucketObserverRemoved = false
    /**
     * Filled lazily by the pager's bucketIsSeen callback; a repeated position replaces the earlier
     * entry.
     */
    private var bucketSeenMap : HashMap<Int, VisibleBucket>? = null

    /**
     * The latest reload task; each loadAsync cancels the previous one before replacing it.
     */
    private var asyncTask: AsyncTask<*, *, *>? = null

    private var frameLayout: FrameLayout? = null
    /**
     * Set when the drag-and-drop settings screen opens and cleared at the end of the next
     * onPostExecute, so that reload leaves the current page selected.
     */
    private var settingsItemSelected = false
    /**
     * Written in doInBackground and read in onPostExecute; it marks a reload that should rebind
     * already-built bucket pages in place.
     */
    private var updateView = false

    /**
     * Fades the tab strip as the bar scrolls. For example, y of -10 with a scroll range of 40
     * gives percentage -0.25 and alpha 1 - 0.75 = 0.25, and y of 0 keeps full alpha.
     */
    private val appBarOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
        val percentage = appBarLayout.y / (appBar?.totalScrollRange ?: 0)
        collapsingToolbarLayout?.alpha = 1 - percentage * -3f
    }

    companion object {
        /**
         * Index of the first bucket page when a market page comes before it: 1 with the market
         * enabled, else 0. It selects the page after a download and builds the "BUCKET" tags.
         */
        var deltaWhenStickerMarketEnabled = if (Constants.IS_STICKER_MARKET_ENABLED) 1 else 0

        /**
         * Number of leading pages that removeAllBuckets keeps: the RECENT page added in
         * createViewPager, when it is visible.
         */
        var unRemovableItemCount = if (Constants.IS_RECENT_STIKERS_TAB_VISIBLE) 1 else 0
    }

    /**
     * Views come first, so the pager exists before receivers can trigger a reload that touches it.
     */
    init {
        createView()
        initReceivers()
    }

    /**
     * cancel(false) does not interrupt doInBackground, but a cancelled AsyncTask skips
     * onPostExecute, so an outdated result cannot show a dialog or move the page.
     */
    private fun cancelTask() {
        if (asyncTask != null && !asyncTask!!.isCancelled) {
            asyncTask!!.cancel(false)
        }
    }

    /**
     * The app bar or frame is 40 high at the top, and the pager below it gets
     * ScrollingViewBehavior so its scrolling collapses the bar.
     */
    private fun createCollapsingView() {
        if (widthScrollingToolbar) {
            appBar = AppBarLayout(context)
            appBar!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
            appBar!!.fitsSystemWindows = true
            appBar!!.targetElevation = 0f
            appBar!!.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, DrawableIds.appbar_always_elevated)
            appBar!!.addOnOffsetChangedListener(appBarOffsetChangedListener)
            addView(appBar, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 40))
        } else {
            frameLayout = FrameLayout(context)
            frameLayout!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
            frameLayout!!.fitsSystemWindows = true
            addView(frameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 40))
        }
        if (widthScrollingToolbar) {
            val params = AppBarLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            collapsingToolbarLayout = CollapsingToolbarLayout(context)
            // scroll | snap
            params.scrollFlags = 17
            collapsingToolbarLayout!!.layoutParams = params
            appBar!!.addView(collapsingToolbarLayout)
        } else {
            val params = FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            collapsingToolbarLayout = CollapsingToolbarLayout(context)
            collapsingToolbarLayout!!.layoutParams = params
            frameLayout!!.addView(collapsingToolbarLayout)
        }
        // The tab strip is bound to viewPager here, which is why createView must build the pager
        // first; otherwise viewPager!! would throw.
        smilesTabHostAdapter = SmilesTabHostStrip(context, this)
        smilesTabHostAdapter!!.setViewPager(viewPager!!)
        collapsingToolbarLayout!!.addView(smilesTabHostAdapter)
    }

    /**
     * The order matters: createCollapsingView dereferences viewPager.
     */
    private fun createView() {
        createViewPager()
        createCollapsingView()
    }

    private fun createViewPager() {
        viewPager = ViewPager(context)
        val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Lets the CoordinatorLayout place the pager below the app bar and pass its scroll to the
        // bar.
        layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
        viewPager!!.layoutParams = layoutParams
        viewPager!!.setId(ResourceIds.view_pager_emoji)
        addView(viewPager)
        viewPagerAdapter = StickerViewPager(context)
        // Keeps one neighbouring page on each side alive, which is why onPostExecute may find
        // bucket pages already built.
        viewPager!!.offscreenPageLimit = 1
        viewPager!!.adapter = viewPagerAdapter
        // Most calls are forwarded to the host delegate, while expansion and seen-tracking are
        // handled here.
        viewPagerAdapter!!.delegate = object : StickerViewPager.ChatSmileViewBottomAdapterDelegate {
            override fun showCollapsingToolbar() {
                // The bar is fully expanded when its bottom equals its height; for example, height
                // 40 and bottom 25 give delta 15 and trigger an animated expand.
                val height = appBar?.height ?: 0
                val delta = height - (appBar?.bottom ?: 0)
                if (delta != 0) {
                    this@StickerView.appBar?.setExpanded(true, true)
                }
            }

            // Records position → VisibleBucket(bucket, true) for the page the pager reports as
            // seen.
            override fun bucketIsSeen(bucketPos: Int, bucket: Bucket) {
                if (bucketSeenMap == null) {
                    bucketSeenMap = HashMap()
                }
                bucketSeenMap!![bucketPos] = VisibleBucket(bucket, true)
            }

            override fun checkBottomTabScroll(toY: Float) {
                delegate?.checkBottomTabScroll(toY)
            }

            override fun onStickerClick(name: String) {
                delegate?.onStickerClick(name)
            }

            override fun getBottomPadding(): Int {
                return delegate?.getBottomPadding() ?: 0
            }

            override fun getCurrentWidth(): Int {
                return delegate?.getCurrentWidth() ?: 0
            }
        }
        // This RECENT page is the one counted by unRemovableItemCount and kept across reloads.
        if (Constants.IS_RECENT_STIKERS_TAB_VISIBLE) {
            addItem(SmileItem(SmileType.RECENT))
        }
    }

    /**
     * Three triggers reload the pages: a tab-host update, a featured-bucket completion and a
     * single-sticker download. The STICKER_BUCKET_IS_READY observer is a fourth.
     */
    private fun initReceivers() {
        // When UPDATE_VIEW_AFTER_DOWNLOAD is true it reloads and, if the market is enabled,
        // requests the in-place rebind and page switch.
        updateTabHostReceiver = object :BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i("tavo", "   ddddd1111 " + intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false))
                if (intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false)) {
                    loadAsync(false,Constants.IS_STICKER_MARKET_ENABLED)
                }
            }
        }
        // Any featured-bucket completion reloads the pages without a retry check or page switch.
        featuredBucketDownloadReceiver = object :BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadAsync(false, false)
            }
        }
        // Registration needs a live activity; without one the receiver stays out of
        // registeredReceivers and is registered on attach.
        addBucketReadyObserver()
        registerBroadcast(featuredBucketDownloadReceiver, IntentFilter(Constants.STICKER_FEATURED_BUCKET_COMPLETE))
        // Reloads only when the broadcast carries a true "download_complite" extra.
        stickerDownloadReceiver = object :BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i("tavo", "   ddddd " + intent.getBooleanExtra("download_complite", false))
                if (intent.getBooleanExtra("download_complite", false)) {
                    loadAsync(false, false)
                }
            }

        }
        registerBroadcast(stickerDownloadReceiver, IntentFilter(Constants.DOWNLOAD_SINGL_STICKER))
    }

    /**
     * Reloads the pages off the main thread. _withcheck allows the retry-download prompt, and
     * openDownloadedBucket moves to the first bucket page and rebinds visible pages when no prompt
     * is pending.
     */
    @SuppressLint("StaticFieldLeak")
    private fun loadAsync(_withcheck: Boolean, openDownloadedBucket: Boolean) {
        // Only one reload runs at a time; a newer trigger replaces the older task.
        cancelTask()
        asyncTask = object :AsyncTask<Void, Any, Bucket?>() {
            // Runs on the main thread with (items, false) from publishProgress. Without a live
            // activity it changes nothing; otherwise it swaps all bucket pages for the new list.
            override fun onProgressUpdate(vararg objects: Any?) {
                super.onProgressUpdate(*objects)
                val activity = (ConversationManager.activity?.get() as? FragmentActivity) ?: return
                // Drops everything past the kept RECENT page before the new buckets are appended,
                // so repeated reloads do not duplicate pages.
                removeAllBuckets()
                if (objects[0] != null) {
                    addItems(objects[0] as List<ISmileItem>, objects[1] as Boolean)
                    smilesTabHostAdapter?.notifyDataSetChanged()
                    viewPagerAdapter?.notifyDataSetChanged()
                }
            }

            // A non-null result is an undownloaded bucket chosen for the retry prompt. Null means
            // nothing to prompt.
            override fun onPostExecute(smileItems: Bucket?) {
                super.onPostExecute(smileItems)
                // The updateView check keeps the prompt off during a rebind reload. The bucket is
                // then flagged as seen.
                if (smileItems != null && !updateView) {
                    showRetryDownloadBucketAlert(StringResourceIds.retry_download_text, smileItems)
                    smileItems.isStickerSeen = true
                }
                // Example: with the market enabled and openDownloadedBucket true, page 1 is
                // selected; otherwise page 0.
                if (!settingsItemSelected && visibility == View.VISIBLE) {
                    viewPager?.currentItem = if (openDownloadedBucket) deltaWhenStickerMarketEnabled else 0
                }
                // This refreshes the first two bucket pages in place, tagged "BUCKET" plus their
                // index, because those pages may already be instantiated. notifyDataSetChanged
                // alone might not rebind them. The buckets are taken from allBuckets without the
                // fake and hidden ones, as in doInBackground.
                if (openDownloadedBucket && updateView) {
                    val buckets = ZangiStickerServiceImpl.getInstance().allBuckets.filter { !it.isFake && it.isShow }
                    var view = viewPager!!.findViewWithTag<View>("BUCKET" + deltaWhenStickerMarketEnabled)
                    if (view != null && view is StickerViewPagerItem && buckets.size > 0) {
                        view.configureItem(buckets[0])
                    }
                    view = viewPager!!.findViewWithTag<View>("BUCKET" + (1 + deltaWhenStickerMarketEnabled))
                    if (view != null && view is StickerViewPagerItem && buckets.size > 1) {
                        view.configureItem(buckets[1])
                    }
                    updateView = false
                }
                settingsItemSelected = false
            }

            // Runs on the executor, builds the list for publishProgress and then picks a
            // retry-prompt bucket if one is needed.
            override fun doInBackground(vararg params: Void): Bucket? {
                // Cleared first so a value from an earlier run cannot leak into this run's
                // onPostExecute.
                updateView = false
                val buckets =  ZangiStickerServiceImpl.getInstance().allBuckets
                Log.i("tavo", "           " + buckets.size)
                val smileItems = ArrayList<ISmileItem>()
                // Fake buckets are always skipped, and hidden ones produce no page.
                for (bucket in buckets) {
                    if (bucket.isFake) {
                        continue
                    }
                    Log.i("tavo", "   bucket.isFake        " +bucket.isFake)
                    if (bucket.isShow) {
                        Log.i("tavo", "   bucket.isShow        " + bucket.isShow)
                        val check: Boolean
                        val bucketKay = bucket.key
                        // for buckets not yet downloaded, missing icon/avatar/preview files are requested
                        val fileExists = if (bucket.isForInfoOnly ||  !bucket.isDownloaded) {
                            val iconFile = File(PathManager.STICKERS_DIR + bucketKay + densityName + "/icon.png")
                            val avatarFile =  File( ZangiStickerServiceImpl.getInstance().getBucketAvatarPath(bucketKay.toString() + ""))
                            val previewFile =  File(PathManager.STICKERS_DIR + bucketKay + densityName + "/preview.jpg")
                            val isIconExets = iconFile.exists()
                            // An icon counts only if it exists and decodes. An existing but
                            // undecodable icon is requested again as well.
                            val iconLoaded = if (isIconExets && BitmapFactory.decodeFile(iconFile.getAbsolutePath()) != null) {
                                true
                            } else {
                                Log.i("tavo", "   ggggggg        gggggggg" )
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKay.toString() + densityName, "icon.png", "")
                                false
                            }
                            if (!avatarFile.exists()) {
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKay.toString() + densityName, "avatar.png", "")
                            }
                            if (!previewFile.exists()) {
                                ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucketKay.toString() + densityName, "preview.jpg", "")
                            }
                            // check is true for info-only or undownloaded buckets and is passed
                            // into the SmileItem; downloaded buckets get false and are assumed to
                            // have files.
                            check = true
                            iconLoaded
                        } else {
                            check = false
                            true
                        }
                        if (fileExists) {
                            // The density-specific icon comes first, then the downloaded bucket's
                            // icon path as a fallback.
                            var bitmap =  BitmapFactory.decodeFile(PathManager.STICKERS_DIR + bucket.key.toString() + densityName + "/icon.png")
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeFile(ZangiStickerServiceImpl.getInstance().getDownloadedBucketIconPath(bucket.key.toString()))
                            }
                            // A bucket other than NATIVE_STICKER_BUCKET_KAY with no decodable icon
                            // is marked not downloaded and gets no page; the native bucket is
                            // added even without an icon.
                            if (bucket.key != Constants.NATIVE_STICKER_BUCKET_KAY
                                    &&  bitmap == null) {
                                ZangiStickerServiceImpl.getInstance().updateBucketIsDownloaded(bucket.id, false)
                            } else {
                                smileItems.add(SmileItem(SmileType.BUCKET, bucket, check))
                            }
                            // The bitmap only proves the icon decodes, so its memory is freed
                            // right away.
                            if (bitmap != null) {
                                bitmap.recycle()
                            }
                        }
                    }
                }
                // The page list is published before the network check, so pages appear even when a
                // retry bucket is returned later.
                publishProgress(smileItems, false)
                // Checks run in this order: online; the bucket is neither downloaded nor
                // info-only; no downloads are running; the redownload prompt was not dismissed
                // before (default taken from configuration); not coming from a video call. The
                // first bucket that passes is returned.
                if (_withcheck && Constants.IS_STICKER_MARKET_ENABLED) {
                    if (ZangiNetworkService.isOnline()) {
                        for (bucket in buckets) {
                            if (!bucket.isDownloaded && !bucket.isForInfoOnly) {
                                if (ZangiStickerServiceImpl.getInstance().downloadingItems.size == 0 &&
                                        !StorageService.getBooleanSetting(Constants.BUCKET_REDOWNLOAD_SHOWN,
                                                ZangiConfigurationService.getBoolean(Constants.BUCKET_REDOWNLOAD_SHOWN, false)) && !ScreenVideoCall.fromVideo) {
                                    return bucket
                                }
                            }
                        }
                    }
                } else if (openDownloadedBucket) {
                    // Only reached without a retry check, so onPostExecute rebinds pages instead
                    // of prompting.
                    updateView = true
                }
                return null
            }
        }.executeOnExecutor(MainApplication.requestServiceExecutor)
    }

    private fun addBucketReadyObserver() {
        // Matches updateTabHostReceiver but arrives through NotificationCenter, with the Intent
        // passed as the payload.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.STICKER_BUCKET_IS_READY) { obj ->
            val intent = obj as Intent
            Log.i("tavo", "   ddddd1111 " + intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false))
            if (intent.getBooleanExtra(Constants.UPDATE_VIEW_AFTER_DOWNLOAD, false)) {
                loadAsync(false, Constants.IS_STICKER_MARKET_ENABLED)
            }
        }
    }

    /**
     * Each attach reloads with the retry check when the market is enabled and restores anything
     * removed at the last detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadAsync(Constants.IS_STICKER_MARKET_ENABLED, false)
        // Receivers unregistered at detach are registered again.
        if (featuredBucketDownloadReceiver !in registeredReceivers) {
            registerBroadcast(featuredBucketDownloadReceiver, IntentFilter(Constants.STICKER_FEATURED_BUCKET_COMPLETE))
        }
        if (stickerDownloadReceiver !in registeredReceivers) {
            registerBroadcast(stickerDownloadReceiver, IntentFilter(Constants.DOWNLOAD_SINGL_STICKER))
        }
        // The flag avoids adding the observer twice when attach follows the constructor without a
        // detach in between.
        if (bucketObserverRemoved) {
            bucketObserverRemoved = false
            addBucketReadyObserver()
        }
        // Added on every attach because detach removes it. It refreshes only the recent grid from
        // the service's recent list.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.ADD_NEW_RECENT_STICKER) {
            viewPagerAdapter?.recentStickersGridAdapter?.setData(ZangiStickerServiceImpl.getInstance().recentStickersItemArrayList)
            viewPagerAdapter?.recentStickersGridAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Undoes what attach and the constructor set up. The order matters less than that every step
     * runs, so no task, observer or receiver outlives the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTask()
        NotificationCenter.removeObserver(this)
        bucketObserverRemoved = true
        // remove() returns true only for a receiver that was registered, so unregisterReceiver
        // never gets one it does not hold, which would throw.
        if (featuredBucketDownloadReceiver != null && (ConversationManager.activity?.get() as FragmentActivity?) != null && registeredReceivers.remove(featuredBucketDownloadReceiver)) {
            (ConversationManager.activity?.get() as FragmentActivity?)!!.unregisterReceiver(featuredBucketDownloadReceiver)
        }
        if (stickerDownloadReceiver != null && (ConversationManager.activity?.get() as FragmentActivity?) != null && registeredReceivers.remove(stickerDownloadReceiver)) {
            (ConversationManager.activity?.get() as FragmentActivity?)!!.unregisterReceiver(stickerDownloadReceiver)
        }
    }

    /**
     * Position 0 opens the sticker store after network and storage-permission checks. Any other
     * position opens the drag-and-drop list and keeps the page on the next reload.
     */
    fun openActivitis(position: Int) {
        if (position != 0) {
            settingsItemSelected = true
            val intent = Intent(ConversationManager.activity?.get() as FragmentActivity?, DragNDropListActivity::class.java)
            (ConversationManager.activity?.get() as FragmentActivity?)!!.startActivity(intent)
        } else {
            if (ZangiNetworkService.isOnline()) {
                // When hasPermission returns true the store opens at once; otherwise its callback
                // opens it once permission is granted.
                if (ZangiPermissionUtils.hasPermission(ConversationManager.activity?.get() as FragmentActivity?,   ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _,  permissionResult ->
                            if (permissionResult) {
                                openStickersTabActivity()
                            }
                        }) {
                    openStickersTabActivity()
                }
            } else {
                BaseScreen.showCustomToast(context, StringResourceIds.not_connected)
            }
        }

    }

    /**
     * Needs a live activity, since the result of get() is dereferenced.
     */
    private fun openStickersTabActivity() {
        val intent = Intent(ConversationManager.activity?.get() as FragmentActivity?, StickersTabActivity::class.java)
        (ConversationManager.activity?.get() as FragmentActivity?)!!.startActivity(intent)
    }

    /**
     * Example: with the recent tab visible, items [RECENT, b1, b2] become [RECENT]; with it
     * hidden, the list becomes empty.
     */
    fun removeAllBuckets() {
        viewPagerAdapter?.items?.subList(0, unRemovableItemCount)?.let { viewPagerAdapter?.setItems(it) }
    }

    /**
     * pos indexes the adapter's page list, so the RECENT page, when present, sits at 0.
     */
    override fun removeItem(pos: Int) {
        viewPagerAdapter?.items?.removeAt(pos)
        viewPagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Uses the current conversation activity, not this view's context, to register. It records the
     * receiver only after registration succeeds.
     */
    private fun registerBroadcast(broadcastReceiver: BroadcastReceiver?, filter: IntentFilter) {
        var activity = ConversationManager.activity?.get() as? FragmentActivity
        activity ?: return
        activity = ConversationManager.activity?.let { activityRef -> activityRef.get() as? FragmentActivity }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside the app.
        activity!!.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        registeredReceivers.add(broadcastReceiver)
    }

    /**
     * Same check as the pager's showCollapsingToolbar: it expands with animation only when the bar
     * is partly or fully collapsed.
     */
    internal fun setExpanded() {
        val height = appBar?.height ?: 0
        val delta = height - (appBar?.bottom ?: 0)
        if (delta != 0) {
            appBar?.setExpanded(true, true)
        }
    }

    /**
     * Shows a non-cancellable prompt for one bucket, using connecting as the message resource. It
     * returns silently when there is no live activity.
     */
    fun showRetryDownloadBucketAlert(connecting: Int, bucketItem: Bucket) {
        if (ConversationManager.activity == null) {
            return
        }
        val activity = ConversationManager.activity!!.get() as FragmentActivity? ?: return
        val alertDialogBuilder = AlertDialogUtils.getAlertDialog(activity)
        alertDialogBuilder.setTitle(StringResourceIds.titel_zangi)
        alertDialogBuilder.setMessage(connecting)
        alertDialogBuilder.setCancelable(false)
        // "Later" stores BUCKET_REDOWNLOAD_SHOWN, which the check in doInBackground reads to stop
        // offering this prompt again.
        alertDialogBuilder.setNegativeButton(activity.getString(StringResourceIds.later_txt).uppercase(Locale.getDefault())) { dialog: DialogInterface, which: Int -> StorageService.setSettings(Constants.BUCKET_REDOWNLOAD_SHOWN, "true") }
        // "Retry" downloads the whole bucket archive, named key + ".zip", from the key + density
        // location.
        alertDialogBuilder.setPositiveButton(activity.getString(StringResourceIds.retry_btn).uppercase(Locale.getDefault())) { dialog: DialogInterface, which: Int -> ZangiStickerServiceImpl.getInstance().loadStickersBucket(bucketItem.key.toString() + ZangiFileUtils.getDensityName(activity), bucketItem.key.toString() + ".zip", "", bucketItem.key, activity, null) }
        val currentDialog = alertDialogBuilder.create()
        currentDialog.show()
        val window = currentDialog.window
        // The width comes from AlertDialogUtils and the height wraps the content; the window
        // exists only after show().
        window!!.setLayout(AlertDialogUtils.getAlertSize(), LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(currentDialog)
    }

    /**
     * Expects SmileItem instances, because the adapter stores that concrete type.
     */
    override fun addItem(_item: ISmileItem) {
        viewPagerAdapter?.addItem(_item as SmileItem)
    }

    /**
     * An empty list is ignored. isSmiliesAdapter has no effect here.
     */
    override fun addItems(_items: List<ISmileItem>, isSmiliesAdapter: Boolean) {
        if (_items.isEmpty()) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        viewPagerAdapter?.addItems(_items as List<SmileItem>)
    }

    override fun updateItem(item: ISmileItem?) {
        item ?: return
        val items = viewPagerAdapter?.items
        // Only BUCKET items match, and they match by bucket key. The match is replaced with an
        // EMOJI item rather than removed.
        val position = items!!.indexOfFirst { item.smileType == it.smileType && (it.smileType == SmileType.BUCKET && (it as SmileItem).bucket.key == (item as SmileItem).bucket.key) }
        if (position != -1) {
            viewPagerAdapter?.items?.set(position, SmileItem(SmileType.EMOJI))
            viewPagerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Implemented by the host. The pager calls these through this view for clicks, layout sizes
     * and scroll checks.
     */
    interface StickerViewDelegate {
        fun onStickerClick(code: String)
        fun getBottomPadding(): Int
        fun getCurrentWidth(): Int
        fun checkBottomTabScroll(toY: Float)
    }
}
