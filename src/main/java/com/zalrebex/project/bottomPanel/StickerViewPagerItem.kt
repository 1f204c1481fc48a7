/*
 * Shows one sticker bucket as a bottom-panel page in one of two modes: a scrolling list of sticker
 * grids when the bucket is downloaded and not info-only, or an info page with the bucket title,
 * preview image and a download row. configureItem picks the mode, fills the page, subscribes to
 * NotificationCenter download events that switch the download row between button and progress, and
 * registers a broadcast receiver that reloads the preview once its single-file download ends.
 * Scroll deltas, sticker clicks and toolbar requests go out through delegateStickerViewPager.
 * Attach and detach add and remove the observers and the receiver, so they pair with
 * configureItem.
 */
package com.zalrebex.project.bottomPanel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.StickerMarketActivity
import com.zalrebex.project.adapter.StickersAdapter
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.StickerListItem
import com.zalrebex.project.core.model.sticker.Bucket
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.stikers.StickerGridItem
import com.zalrebex.project.screens.utils.ImageLoader
import com.zalrebex.project.screens.utils.setButtonTintPressed
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ZProgressBar

import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Two children are built here: the sticker list view and a NestedScrollView that holds the info
 * page. Both start GONE, and configureItem makes at most one of them visible. Sticker clicks from
 * the adapter and scrolls from the list arrive through the two implemented interfaces and are
 * passed to the delegate.
 */
class StickerViewPagerItem(context: Context) : CoordinatorLayout(context), StickersAdapter.StickersAdapterDelegate, ObservableListView.ListViewObserver {
    /**
     * First element of ProjectUtils.getRealSize, used as the minimum scale target for preview
     * bitmaps; if it is null, 0 is passed instead.
     */
    private var realSizes: Int? = null
    private var imageLoader: ImageLoader? = null

    /**
     * Every use is null-safe: with no delegate the bottom padding falls back to 0 and scroll,
     * click and toolbar events are dropped.
     */
    var delegateStickerViewPager: StickerViewPagerItemDelegate? = null

    private var scrollView: NestedScrollView? = null
    private var forInfoContainer: LinearLayout? = null
    private var tvStickerName: TextView? = null
    private var downloadBtn: AppCompatButton? = null
    internal var downloadProgressBar: ZProgressBar? = null
    internal var tvProgress: TextView? = null
    var imageView: ImageView? = null
    /**
     * Suffix placed after the bucket key to form the preview folder, so key 12 gives STICKERS_DIR
     * + "12" + densityName + "/preview.jpg".
     */
    private val densityName: String

    private var stickersListView: ObservableListView? = null

    private var bucket: Bucket? = null
    /**
     * Bucket key, or -1 when configureItem gets a null bucket; it is passed to StickersAdapter as
     * a Long.
     */
    private var _id = -1
    private var stickerDownloadReciver: BroadcastReceiver? = null
    /**
     * Tracks whether stickerDownloadReciver is currently registered, so attach does not register
     * it twice and unregister only runs after a successful register.
     */
    private var stickerReceiverRegistered = false

    /**
     * The list view is added before the scroll view. realSizes is read before any image load,
     * because loads only start from configureItem.
     */
    init {
        densityName = ZangiFileUtils.getDensityName(MainApplication.mainContext)
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        createStickersListView()
        createIsNotDownloadedView(context)
        realSizes = ProjectUtils.getRealSize(context)[0]
        // The loader receives the absolute preview path as its data and returns null when scaling
        // throws IOException.
        imageLoader = object : ImageLoader(false) {
            override fun processBitmap(data: Any): Bitmap? {
                try {
                    return ZangiFileUtils.scaleImageMinimum(data as String, realSizes ?:0)
                } catch (e: IOException) {
                }

                return null
            }
        }
    }

    /**
     * checkBottomTabScroll receives a vertical scroll delta in pixels. bottomPadding is read
     * whenever configureItem runs or STICKER_ITEM_PARAMS_CHANGED fires.
     */
    interface StickerViewPagerItemDelegate {
        fun checkBottomTabScroll(y: Float)
        val bottomPadding: Int
        fun onStickerClick(name: String)
        fun showCollapsingToolbar()
    }

    /**
     * Runs on each attach; it reapplies the delegate's bottom padding whenever the item parameters
     * change.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationType.STICKER_ITEM_PARAMS_CHANGED) {
            setPadding(0, 0, 0, delegateStickerViewPager?.bottomPadding ?: 0)
        }
    }

    private fun createIsNotDownloadedView(context: Context) {
        scrollView = object : NestedScrollView(context) {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Sends the change in vertical offset, so scrolling from 100 to 140 sends 40 and
                // scrolling back from 140 to 100 sends -40.
                delegateStickerViewPager?.checkBottomTabScroll((t - oldt).toFloat())
            }
        }
        scrollView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        scrollView?.visibility = View.GONE
        forInfoContainer = LinearLayout(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        forInfoContainer?.layoutParams = params
        forInfoContainer?.orientation = LinearLayout.VERTICAL
        // The call order fixes the vertical order inside the container: progress bar, title,
        // download row, preview image.
        createProgressBar()
        createTvStickerName()
        createDownloadState()
        createImageView()
        scrollView?.addView(forInfoContainer!!)
        addView(scrollView)
    }

    /**
     * tvProgress and downloadBtn are both centred in the same RelativeLayout, so they overlap;
     * setDownloadAndProgressVisibility keeps only one of them visible.
     */
    private fun createDownloadState() {
        val relativeLayout = RelativeLayout(context)
        relativeLayout.id = ResourceIds.bottom_sheet_sticker_download
        relativeLayout.minimumHeight = ProjectUtils.dpToPx(50)
        relativeLayout.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        relativeLayout.layoutParams = params
        forInfoContainer?.addView(relativeLayout)

        tvProgress = TextView(context)
        tvProgress?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        tvProgress?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val progressParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        tvProgress?.layoutParams = progressParams
        relativeLayout.addView(tvProgress)

        downloadBtn = AppCompatButton(context)
        downloadBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        // The label is uppercased with the device's default locale.
        downloadBtn?.text = resources.getString(StringResourceIds.download_button_txt).uppercase(Locale.getDefault())
        val downBtnlParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        downBtnlParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        downloadBtn?.layoutParams = downBtnlParams
        relativeLayout.addView(downloadBtn)
        downloadBtn?.let { setButtonTintPressed(it, context, ColorResources.app_main_blue_color, ColorResources.app_gray_2) }
    }

    private fun createProgressBar() {
        downloadProgressBar = ZProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        downloadProgressBar?.progressDrawable = resources.getDrawable(DrawableIds.custom_progress_bar_horizontal, context.theme)
        downloadProgressBar?.minimumHeight = ProjectUtils.dpToPx(2)
        // A maximum of 100 lets the percentage from progress notifications be assigned directly.
        downloadProgressBar?.max = 100
        downloadProgressBar?.visibility = View.GONE
        downloadProgressBar?.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ProjectUtils.dpToPx(2))
        forInfoContainer?.addView(downloadProgressBar)
    }

    /**
     * The image fills the container width and FIT_CENTER keeps the preview's aspect ratio.
     */
    private fun createImageView() {
        imageView = ImageView(context)
        val imgParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView?.layoutParams = imgParams
        forInfoContainer?.addView(imageView)
    }

    private fun createTvStickerName() {
        tvStickerName = TextView(context)
        tvStickerName?.id = ResourceIds.bottom_sheet_sticker_image
        val tvDesParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvDesParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        tvDesParams.topMargin = ProjectUtils.dpToPx(12)
        tvStickerName?.layoutParams = tvDesParams
        tvStickerName?.setTextColor(ContextCompat.getColor(context, ColorResources.color_text_dark))
        tvStickerName?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        forInfoContainer?.addView(tvStickerName)
    }

    private fun createStickersListView() {
        stickersListView = ObservableListView(context)
        stickersListView?.id = ResourceIds.stickers_list_view
        val listParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        stickersListView?.layoutParams = listParams
        // Adds 26dp to the existing bottom padding. With clipToPadding off, the last rows can
        // scroll up out of that padded strip.
        stickersListView?.setPadding(stickersListView?.paddingLeft ?: 0, stickersListView?.paddingTop ?: 0, stickersListView?.paddingRight ?: 0, (stickersListView?.paddingBottom ?: 0) + getDp(26))
        stickersListView?.clipToPadding = false
        // Forced left-to-right so the grid keeps the same placement in right-to-left locales.
        stickersListView?.layoutDirection = View.LAYOUT_DIRECTION_LTR

        stickersListView?.isClickable = false
        stickersListView?.divider = ContextCompat.getDrawable(context, ColorResources.color_dark_gray_full_trans)
        stickersListView?.visibility = View.GONE
        stickersListView?.setObserver(this)

        stickersListView?.isNestedScrollingEnabled = true

        addView(stickersListView)
        stickersListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var mLastFirstVisibleItem = 0
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // The toolbar is requested only when the first visible row index goes down, for
                // example from 5 to 3 while scrolling back toward the top; downward scrolling only
                // updates the stored index.
                if (this.mLastFirstVisibleItem > firstVisibleItem) {
                    delegateStickerViewPager?.showCollapsingToolbar()
                }
                this.mLastFirstVisibleItem = firstVisibleItem
            }
        })
    }

    /**
     * Runs again from onConfigurationChanged. A null bucket still applies the padding and replaces
     * the receiver, but it changes neither view's visibility and adds no download observers.
     */
    fun configureItem(bucket: Bucket?) {
        _id = bucket?.key ?: -1
        this.bucket = bucket
        setPadding(0, 0, 0, delegateStickerViewPager?.bottomPadding ?: 0)
        val stickersGridItemViewlist = ArrayList<ArrayList<StickerGridItem>>()
        if (bucket != null) {
            // Grid mode needs both a finished download and a bucket that is not marked info-only;
            // every other case falls through to the info page.
            if (bucket.isDownloaded && !bucket.isForInfoOnly) {
                scrollView?.visibility = View.GONE
                stickersListView?.visibility = View.VISIBLE
                // The database read for the bucket boxes runs on the shared pool, and the rows are
                // built and the adapter is set on the main thread.
                AsyncTask.THREAD_POOL_EXECUTOR.execute {
                    val items = ZangiStickerServiceImpl.getInstance().getAllBucketBoxesByBucketId(bucket.id)

                    MainApplication.mainHandler.post {
                        // Each bucket box becomes one list row holding one StickerGridItem per
                        // image.
                        for (item in items) {
                            val bucketBoxImages = item.images
                            val array = ArrayList<StickerGridItem>()
                            for (bucketBoxImage in bucketBoxImages) {
                                val it = StickerGridItem()

                                // Each image's grid position goes to posX/posY and its cell counts
                                // go to fileHeight/filewidht. The y count becomes the height and
                                // the x count the width.
                                it.posX = bucketBoxImage.getxPosition()
                                it.posY = bucketBoxImage.getyPosition()
                                it.fileHeight = bucketBoxImage.getyCount()
                                it.filewidht = bucketBoxImage.getxCount()
                                it.filePath = bucketBoxImage.filePath
                                array.add(it)
                                // A row is added only once its last image has been added, so a box
                                // with 3 images adds its row on the third pass and a box with no
                                // images adds no row.
                                if (array.size == bucketBoxImages.size) {
                                    stickersGridItemViewlist.add(array)
                                }
                            }
                        }

                        // The adapter gets the application context, the current conversation
                        // activity (null if none) and the bucket key as its id.
                        val stickersAdapter = StickersAdapter(MainApplication.mainContext, stickersGridItemViewlist, ConversationManager.activity?.get(), _id.toLong())
                        stickersAdapter.delegate = this
                        stickersListView?.adapter = stickersAdapter
                        stickersAdapter.notifyDataSetChanged()
                    }
                }
            } else {
                // The preview is read from the local sticker folder for this density. If it is
                // missing, only that file is requested, and the broadcast receiver set below shows
                // it when it arrives.
                val mStickerFile = File(PathManager.STICKERS_DIR + bucket.key + densityName + "/preview.jpg")
                if (mStickerFile.exists() && mStickerFile.absolutePath.isNotEmpty()) {
                    imageLoader?.loadImage(mStickerFile.absolutePath, imageView, 0)
                } else {
                    ZangiStickerServiceImpl.getInstance().downloadSingleSticker(bucket.key.toString() + densityName, "preview.jpg", "")
                }
                tvStickerName?.text = bucket.title
                // Key compared with notification.bucket; its density name is taken from the
                // current activity rather than from the application context used for densityName.
                val bucketPackKey = "" + bucket.key + ZangiFileUtils.getDensityName(ConversationManager.activity?.get())
                // Archive name of the bucket, for example key 12 gives "12.zip".
                val zipName = "" + bucket.key + ".zip"
                NotificationCenter.addObserver(this, NotificationType.STICKER_DOWNLOAD_COMPLETE) { data: Any? ->
                    val startServiceNotification : ZangiStickerServiceImpl.SitckerNotification = (data as ZangiStickerServiceImpl.SitckerNotification)
                    // An unfinished completion event for this pack puts the download button back;
                    // complete events change nothing here.
                    if (!startServiceNotification.isComplete && startServiceNotification.bucket == bucketPackKey) {
                        setDownloadAndProgressVisibility(true)
                    }
                }
                NotificationCenter.addObserver(this, NotificationType.STICKER_DOWNLOAD_PROGRESS) { data: Any? ->
                    val notification = data as ZangiStickerServiceImpl.SitckerNotification
                    if (bucketPackKey == notification.bucket) {
                        // "%2d" pads to two characters, so 7 becomes " 7%" and 45 becomes "45%".
                        // Locale.ENGLISH keeps ASCII digits.
                        val progressInStr = String.format(Locale.ENGLISH, "%2d%%", notification.progress)
                        // Only increases move the bar and label: with the bar at 40, a report of
                        // 35 is ignored. The progress views are still shown for every event of
                        // this pack.
                        if ((downloadProgressBar?.progress ?: 0) < notification.progress) {
                            tvProgress?.text = progressInStr
                            downloadProgressBar?.progress = notification.progress.toInt()
                        }
                        setDownloadAndProgressVisibility(false)
                    }
                }
                // When offline only a toast is shown. When online and hasPermission returns true,
                // the UI is reset to 0% and progress mode before the check starts. If permission
                // is granted later in the callback, the check starts without that reset.
                downloadBtn?.setOnClickListener {
                    if (ZangiNetworkService.isOnline()) {
                        val permissionGranted = ZangiPermissionUtils.hasPermission(ConversationManager.activity?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, ZangiPermissionUtils.OnPermissionResult { permission, isGranted ->
                            if (isGranted) {
                                checkIsFreeToDownload(bucketPackKey, zipName, "", bucket.key, ConversationManager.activity?.get(), null)
                            }
                        })
                        if (permissionGranted) {
                            val progressInStr = String.format(Locale.ENGLISH, "%2d%%", 0)
                            tvProgress?.text = progressInStr
                            downloadProgressBar?.progress = 0
                            setDownloadAndProgressVisibility(false)
                            checkIsFreeToDownload(bucketPackKey, zipName, "", bucket.key, ConversationManager.activity?.get(), null)
                        }
                    } else {
                        BaseScreen.showCustomToast(context, StringResourceIds.not_connected)
                    }
                }
                scrollView?.visibility = View.VISIBLE
                stickersListView?.visibility = View.GONE
            }
        }

        // A new receiver is registered on every configureItem call, replacing the one registered
        // before; onDetachedFromWindow unregisters the one held last and onAttachedToWindow
        // registers it again.
        unregisterStickerReceiver()
        // Reacts only to broadcasts whose "download_complite" extra is true and whose fileName is
        // "preview.jpg". Any such broadcast reloads this bucket's preview if the file exists,
        // decoding it at full size rather than through imageLoader.
        stickerDownloadReciver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val finish = intent.getBooleanExtra("download_complite", false)
                if (finish) {
                    val fileName = intent.getStringExtra("fileName")
                    if (fileName == "preview.jpg") {
                        val mStickerFile = File(PathManager.STICKERS_DIR + bucket?.key + densityName + "/preview.jpg")
                        if (mStickerFile.exists()) {
                            val bitmap = BitmapFactory.decodeFile(mStickerFile.absolutePath)
                            imageView?.setImageBitmap(bitmap)
                        }
                    }
                }
            }
        }
        // The receiver listens for DOWNLOAD_SINGL_STICKER broadcasts through the current
        // conversation activity.
        registerBroadcast(stickerDownloadReciver!!, IntentFilter(Constants.DOWNLOAD_SINGL_STICKER))
    }

    /**
     * Adapter callback; the clicked sticker's name is passed unchanged to the delegate.
     */
    override fun onStickerCilck(name: String) {
        delegateStickerViewPager?.onStickerClick(name)
    }

    /**
     * Scroll delta reported by ObservableListView, forwarded the same way as the info page's
     * scroll deltas.
     */
    override fun onScroll(y: Float) {
        delegateStickerViewPager?.checkBottomTabScroll(y)
    }

    private fun registerBroadcast(mStickerDownloadReciver: BroadcastReceiver, intentFilter: IntentFilter) {
        // With no current activity the receiver is not registered, and previews downloaded later
        // are not shown until the item is configured or attached again.
        val activity = ConversationManager.activity?.get() ?: return
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The flag
        // is set only after the call returns.
        activity.registerReceiver(mStickerDownloadReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        stickerReceiverRegistered = true
    }

    /**
     * Does nothing unless a receiver exists and is flagged as registered. The flag is cleared
     * before unregistering, so it stays cleared even when no activity is available or the activity
     * rejects the receiver with IllegalArgumentException.
     */
    private fun unregisterStickerReceiver() {
        val receiver = stickerDownloadReciver ?: return
        if (!stickerReceiverRegistered) return
        stickerReceiverRegistered = false
        try {
            ConversationManager.activity?.get()?.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Asks the server whether the pack is free or already bought, then either starts the bucket
     * download or opens the sticker market. From this file msgId is "" and callback is null.
     */
    private fun checkIsFreeToDownload(buckName: String, sName: String, msgId: String, groupId: Int,
                                      activity: Activity?, callback: AwsEventCallback?) {
        object : AsyncTask<Void, Void, ServiceResult<StickerListItem>>() {

            override fun onPreExecute() {
                // With a callback, -1 reports that the request has started before any real
                // progress exists.
                if (callback != null) callback.onProgress(-1, 0)
            }

            override fun doInBackground(vararg params: Void?): ServiceResult<StickerListItem>? {
                var deviceLanguage = DeviceManager.getDeviceLanguage
                // A "default" device language is replaced with English and then passed through
                // checkLocaleLanguage before the request.
                if ("default" == deviceLanguage) {
                    deviceLanguage = Locale.ENGLISH.language
                    deviceLanguage = ZangiEngineUtils.checkLocaleLanguage(deviceLanguage)
                }
                // Requests pack details for the bucket key as a string, with the platform set to
                // "android".
                return ZangiHTTPServices.getInstance().getStickerPackage(groupId.toString(), deviceLanguage, false, "android")
            }

            override fun onPostExecute(serviceResult: ServiceResult<StickerListItem>?) {
                super.onPostExecute(serviceResult)
                // A missing result or body counts as a failed request: an error toast appears and
                // the download button comes back.
                if (serviceResult == null || serviceResult.body == null) {
                    BaseScreen.showCustomToast(ConversationManager.activity?.get(), StringResourceIds.not_connected_system_error)
                    setDownloadAndProgressVisibility(true)
                    return
                }

                // Free or purchased packs are loaded directly; after that the progress and
                // completion notifications drive the download row.
                if (serviceResult.body?.free == true || serviceResult.body?.purchased == true) {
                    ZangiStickerServiceImpl.getInstance().loadStickersBucket(buckName, sName, msgId, groupId, activity, callback)
                } else {
                    // Nothing happens when the activity is gone or finishing.
                    if (activity == null || activity.isFinishing) return
                    if (callback != null) callback.onFailed(-1)
                    // The group id is stored under STICKERS_GROUP_ID before StickerMarketActivity
                    // is started in a new task.
                    ZangiConfigurationService.putInt(Constants.STICKERS_GROUP_ID, groupId)
                    val intent = Intent(activity, StickerMarketActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                }
            }
        }.executeOnExecutor(MainApplication.requestServiceExecutor)
    }

    // true shows the download button, false shows the progress views instead
    internal fun setDownloadAndProgressVisibility(showDownloadButton: Boolean) {
        // Callers include NotificationCenter callbacks and onPostExecute, so the visibility switch
        // is posted through the screen service's UI thread.
        BaseScreen.getScreenService().runOnUiThread {
            if (showDownloadButton) {
                tvProgress?.visibility = View.GONE
                downloadProgressBar?.visibility = View.GONE
                downloadBtn?.visibility = View.VISIBLE
            } else {
                tvProgress?.visibility = View.VISIBLE
                downloadProgressBar?.visibility = View.VISIBLE
                downloadBtn?.visibility = View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the padding observer is added here; download observers come from configureItem.
        addObservers()
        val receiver = stickerDownloadReciver
        // Registers the receiver again after a detach. The flag check stops a second registration
        // when configureItem has already registered it.
        if (receiver != null && !stickerReceiverRegistered) {
            registerBroadcast(receiver, IntentFilter(Constants.DOWNLOAD_SINGL_STICKER))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Rebuilds the whole page for the new configuration, including a new list adapter and a
        // new receiver, before the base handling runs.
        configureItem(bucket)
        super.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes every NotificationCenter observer of this view, including the download observers
        // from configureItem. They stay removed after a later attach until configureItem runs
        // again.
        unregisterStickerReceiver()
        NotificationCenter.removeObserver(this)
    }
}
