/*
 * Builds the data-and-storage settings screen in code and passes its navigation taps to a host
 * through a delegate. The constructor stacks two layers in the root: a ScrollView holding the
 * settings list, then an empty full-size container for sub-screen fragments. Taps on a row do one
 * of three things. Some open a dialog. Some write auto-download preferences to
 * ZangiConfigurationService. The rest hide the list, show the container and ask the delegate for a
 * fragment named by FragmentTyp. configure() loads the stored auto-download flags and size indexes
 * into the two network rows, and the reset dialog calls it again after rewriting those values.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.LiveDuration
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.ArrayResources
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

/**
 * Root view of the screen. It fills its parent and builds its whole tree during construction, so
 * every row field below is set once the constructor returns.
 */
class DataStorageActivityUi(context: Context) : RelativeLayout(context) {

    /**
     * Host for sub-screen fragments. Its id is passed to replaceFragment on every navigation
     * click, and it is shown while containerViews is hidden.
     */
    var containerFragment: RelativeLayout? = null
    /**
     * Vertical list of all settings rows. Rows appear in the order they are added in
     * createContainerViews.
     */
    var containerViews: LinearLayout? = null
    /**
     * The only child of scrollView, because a ScrollView accepts a single direct child. It holds
     * containerViews.
     */
    var mainView: RelativeLayout? = null
    var scrollView: ScrollView? = null
    var viaFiFiAndMobileNetworkLayout: RelativeLayout? = null
    /**
     * Both network rows are built during init, so configure can use them right after construction.
     */
    var dataStorageWiFiNetworkDataItem: DataStorageNetworkDataItem? = null
    var dataStorageMobileNetworkDataItem: DataStorageNetworkDataItem? = null
    var resetAutoDownloadMediaLayout: RelativeLayout? = null
    var keepMedia: RelativeLayout? = null
    var cacheUsage: RelativeLayout? = null
    /**
     * The cache row starts in its loading state, with cacheSize GONE and cacheProgress VISIBLE. No
     * method in this class changes either afterwards.
     */
    var cacheProgress: ZProgressBar? = null
    var keepMediaMode: TextView? = null
    var cacheSize: TextView? = null
    /**
     * Read once at construction and used only to choose padding for the two note texts in
     * createContainerViews.
     */
    val isRTL = OrientationManager.isRtl

    /**
     * Order matters here. createMainView must run before createContainerViews, which adds the list
     * into mainView. createContainerFragment runs last, so its container is added after the
     * ScrollView and drawn above it.
     */
    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        createMainView()
        createContainerViews()
        createContainerFragment()
    }

    /**
     * Sets a network row's subtitle. When checked, the text is the entry at index position of
     * data_storage_seekbar_array; otherwise it is the disabled string. For example, position 4 and
     * checked gives the fifth array entry, so the callers' default of 4 needs at least five
     * entries. A position outside the array throws ArrayIndexOutOfBoundsException. A null item
     * skips the update, though both strings are still loaded.
     */
    private fun configureNetworkItem(item: DataStorageNetworkDataItem?, position: Int, checked: Boolean) {
        val stringArray = context.resources.getStringArray(ArrayResources.data_storage_seekbar_array)
        val disabled = context.resources.getString(StringResourceIds.disabled)
        item?.setDescription(if (checked) stringArray[position] else disabled)
    }

    /**
     * Builds the cache-usage row: a title at the start, and at the end a size text and a progress
     * spinner. The spinner's ALIGN_TOP and ALIGN_BOTTOM rules line it up vertically with the
     * title.
     */
    private fun createCacheUsage() {
        cacheUsage = RelativeLayout(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = getDp(12)
        cacheUsage?.layoutParams = layoutParams
        cacheUsage?.id = ResourceIds.cache_container
        // A disabled view does not run its click listener, so the listener below has no effect
        // until isEnabled is set to true on cacheUsage.
        cacheUsage?.isEnabled = false
        cacheUsage?.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin_for_text),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin))
        cacheUsage?.setDefaultSelectableBackground()
        // Same navigation pattern as the network rows: reveal containerFragment, hide the whole
        // list, then ask the delegate for the CASHEUSAGE screen. The !! relies on init having
        // built both containers first.
        cacheUsage?.setOnClickListener {
            containerFragment!!.visibility = VISIBLE
            containerViews!!.visibility = GONE
            delegate?.replaceFragment(ResourceIds.container_cache_usage_fragment, FragmentTyp.CASHEUSAGE)
        }

        // Title text. The single-line and ellipsize settings below cut a long label with an
        // ellipsis instead of wrapping it.
        val cache = TextView(context)
        val layoutParams1 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        layoutParams1.addRule(ALIGN_PARENT_START)
        layoutParams1.addRule(LEFT_OF, ResourceIds.cache_size)
        cache.layoutParams = layoutParams1
        cache.id = ResourceIds.cache

        cache.text = resources.getString(StringResourceIds.cache_usage)
        cache.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        cache.textSize = 16f

        cache.isSingleLine = true
        cache.ellipsize = TextUtils.TruncateAt.END

        cacheUsage?.addView(cache)

        // Size text, hidden at first. It uses the app's main blue so the value stands apart from
        // the black title.
        cacheSize = TextView(context)
        val layoutParams2 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams2.addRule(RIGHT_OF, ResourceIds.cache_size)
        layoutParams2.addRule(ALIGN_PARENT_END)

        cacheSize?.layoutParams = layoutParams2
        cacheSize?.gravity = Gravity.END
        cacheSize?.id = ResourceIds.cache_size
        cacheSize?.setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        cacheSize?.textSize = 16f
        cacheSize?.visibility = View.GONE
        cacheSize?.isSingleLine = true
        cacheSize?.ellipsize = TextUtils.TruncateAt.END

        cacheUsage?.addView(cacheSize)

        // Spinner shown in place of the size while the row is in its initial state.
        cacheProgress = ZProgressBar(context)
        val layoutParams3 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams3.addRule(ALIGN_PARENT_END)
        layoutParams3.addRule(ALIGN_BOTTOM, ResourceIds.cache)
        layoutParams3.addRule(ALIGN_TOP, ResourceIds.cache)
        cacheProgress?.layoutParams = layoutParams3
        cacheProgress?.id = ResourceIds.cache_progress
        cacheProgress?.visibility = View.VISIBLE
        cacheUsage?.addView(cacheProgress)
        containerViews?.addView(cacheUsage)
    }

    /**
     * Added after the ScrollView, so it is drawn on top of the list. It starts VISIBLE but holds
     * no children.
     */
    private fun createContainerFragment() {
        containerFragment = RelativeLayout(context)
        containerFragment?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        containerFragment?.id = ResourceIds.container_cache_usage_fragment
        containerFragment?.visibility = VISIBLE;
        addView(containerFragment)
    }

    /**
     * Adds the rows to the vertical list in display order: auto-download section, reset row,
     * divider, keep-media row, delete-info note, cache row and cache note. It then attaches the
     * finished list to mainView.
     */
    private fun createContainerViews() {
        containerViews = LinearLayout(context)
        containerViews?.orientation = LinearLayout.VERTICAL
        containerViews?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        containerViews?.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        createViaWiFiAndMobileNetworkLayout()
        createResetAutoDownloadMediaLayout()
        createDividerView()
        createKeepMedia()
        val textView = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textView.layoutParams = layoutParams
        // For RTL, the left and right padding values are swapped, and the top and bottom values
        // are swapped as well. LTR puts the settings left margin at the start.
        if (isRTL) {
            textView.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_long_text_right_margin_style_6),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
                resources.getDimensionPixelOffset(DimensionIds.alert_dialog_style_6_text_top_margin))
        } else {
            textView.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
                resources.getDimensionPixelOffset(DimensionIds.alert_dialog_style_6_text_top_margin),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_long_text_right_margin_style_6),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin))
        }

        textView.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        textView.text = resources.getString(StringResourceIds.data_delete_from_storage_info)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        containerViews?.addView(textView)
        createCacheUsage()
        val textView1 = TextView(context)
        val layoutParams1 = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textView1.layoutParams = layoutParams1

        // Same mirrored padding choice as the first note above, applied to the cache note.
        if (isRTL) {
            textView1.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_long_text_right_margin_style_6),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
                resources.getDimensionPixelOffset(DimensionIds.alert_dialog_style_6_text_top_margin))
        } else {
            textView1.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
                resources.getDimensionPixelOffset(DimensionIds.alert_dialog_style_6_text_top_margin),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_long_text_right_margin_style_6),
                resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_bottom_margin))
        }

        textView1.setBackgroundColor(ContextCompat.getColor(context, ColorsManger.background_color))
        textView1.text = resources.getString(StringResourceIds.detailed_information_about_cache)
        textView1.setTextColor(ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page))
        containerViews?.addView(textView1)
        mainView?.addView(containerViews)
    }

    /**
     * Draws a 1dp line from its drawable background, inset 16dp on both sides with 8dp of space
     * above and below.
     */
    private fun createDividerView() {
        val view = View(context)
        view.id = ResourceIds.auto_download_media_divider
        view.setPadding(getDp(2), getDp(6), getDp(2), getDp(6))

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getDp(1))
        layoutParams.addRule(BELOW, ResourceIds.reset_auto_download_media_container)
        layoutParams.topMargin = getDp(8)
        layoutParams.bottomMargin = getDp(8)
        layoutParams.setSafeMarginEnd(getDp(16))
        layoutParams.setMarginStart(getDp(16))
        view.layoutParams = layoutParams
        view.setBackgroundResource(DrawableIds.data_storage_via_wifi_line_shape)
        containerViews?.addView(view)
    }

    /**
     * Builds the keep-media row. The title sits at the start, the current retention label at the
     * end, and a tap forwards to the delegate's keepMediaDialog.
     */
    private fun createKeepMedia() {
        keepMedia = RelativeLayout(context)
        keepMedia?.id = ResourceIds.keep_media_container

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(BELOW, ResourceIds.auto_download_media_divider)
        keepMedia?.layoutParams = layoutParams
        // Set after the params were assigned, but it changes the same object, so the margin still
        // takes effect at the next layout.
        layoutParams.marginEnd = getDp(12)

        keepMedia?.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin_for_text),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin))
        keepMedia?.setDefaultSelectableBackground()
        keepMedia?.setOnClickListener {
            delegate?.keepMediaDialog()
        }

        var textView = TextView(context)
        textView.id = ResourceIds.keep_media
        var layoutParams1 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams1.addRule(LEFT_OF, ResourceIds.keep_media_current_mode)
        layoutParams1.addRule(ALIGN_BOTTOM, ResourceIds.keep_media_current_mode)
        layoutParams1.addRule(ALIGN_TOP, ResourceIds.keep_media_current_mode)
        layoutParams1.addRule(ALIGN_PARENT_START)
        textView.layoutParams = layoutParams1
        textView.text = resources.getString(StringResourceIds.keep_media)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        textView.textSize = 16f
        textView.isSingleLine = true
        keepMedia?.addView(textView)

        keepMediaMode = TextView(context)
        keepMediaMode?.id = ResourceIds.keep_media_current_mode
        layoutParams1 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams1.addRule(ALIGN_PARENT_END)
        keepMediaMode?.layoutParams = layoutParams1
        keepMediaMode?.gravity = Gravity.END
        keepMediaMode?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        keepMediaMode?.textSize = 16f
        // Reads the stored retention value, defaulting to FOREVER. Each of the four known values
        // maps to its label, and any other stored value leaves the label empty.
        val liveDuration = ZangiConfigurationService.getLong("LIVE_DURATION_SETTINGS", LiveDuration.KeepMediaEnums.FOREVER.value)
        if (liveDuration == LiveDuration.KeepMediaEnums.THREE_DAY.value) {
            keepMediaMode?.text = resources.getString(StringResourceIds.three_days)
        } else if (liveDuration == LiveDuration.KeepMediaEnums.ONE_WEEK.value) {
            keepMediaMode?.text = resources.getString(StringResourceIds.one_week)
        } else if (liveDuration == LiveDuration.KeepMediaEnums.ONE_MONTH.value) {
            keepMediaMode?.text = resources.getString(StringResourceIds.one_month)
        } else if (liveDuration == LiveDuration.KeepMediaEnums.FOREVER.value) {
            keepMediaMode?.text = resources.getString(StringResourceIds.forever)
        }
        keepMedia?.addView(keepMediaMode)
        containerViews?.addView(keepMedia)
    }

    /**
     * The ScrollView becomes the root's first child, and mainView its only child.
     */
    private fun createMainView() {
        scrollView = ScrollView(context)
        scrollView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(scrollView)
        mainView = RelativeLayout(context)
        mainView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scrollView?.addView(mainView)
    }

    /**
     * Builds the red reset row. Tapping it opens a confirmation dialog inflated from
     * reset_auto_download_dialog_layout.
     */
    private fun createResetAutoDownloadMediaLayout() {
        resetAutoDownloadMediaLayout = RelativeLayout(context)
        resetAutoDownloadMediaLayout?.id = ResourceIds.reset_auto_download_media_container

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(BELOW, ResourceIds.via_wi_fi_and_mobile_network)
        resetAutoDownloadMediaLayout?.layoutParams = layoutParams

        resetAutoDownloadMediaLayout?.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin_for_text),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin))
        resetAutoDownloadMediaLayout?.setDefaultSelectableBackground()
        resetAutoDownloadMediaLayout?.setOnClickListener {
            // The dialog is created and shown before the button listeners are attached. Both
            // listeners capture viewAlertDialog so either button can close it.
            val alertDialog = AlertDialogUtils.getAlertDialog(context)
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(LayoutIds.reset_auto_download_dialog_layout, null)
            alertDialog.setView(view)
            val deleteBtn = view.findViewById<TextView>(ResourceIds.delete_btn)
            val cancelBtn = view.findViewById<TextView>(ResourceIds.cancel_btn)
            val viewAlertDialog = alertDialog.create()
            viewAlertDialog.show()
            cancelBtn.setOnClickListener {
                viewAlertDialog.dismiss()
            }
            // Confirming turns both auto-download flags on and sets both size indexes to 4, the
            // same defaults configure reads when nothing is stored. configure then pushes these
            // values into the two rows before the dialog closes.
            deleteBtn.setOnClickListener {
                ZangiConfigurationService.putBoolean("AUTOMATICALY_DOWNLOAD_VIA_CELURAL", true)
                ZangiConfigurationService.putBoolean("AUTOMATICALY_DOWNLOAD_VIA_WIFI", true)
                ZangiConfigurationService.putInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", 4, true)
                ZangiConfigurationService.putInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", 4, true)
                configure()
                viewAlertDialog.dismiss()
            }
        }

        // Row label, kept to one line and cut with an ellipsis when too long.
        val textView = TextView(context)
        textView.id = ResourceIds.keep_media
        val layoutParams1 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams1.addRule(CENTER_VERTICAL)
        layoutParams1.addRule(ALIGN_PARENT_START)
        textView.layoutParams = layoutParams1
        textView.text = context.getString(StringResourceIds.reset_auto_download_settings)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.app_red_1))
        textView.textSize = 16f

        textView.isSingleLine = true
        textView.ellipsize = TextUtils.TruncateAt.END
        resetAutoDownloadMediaLayout?.addView(textView)
        // End-side label that gets no text here, so it displays nothing.
        val textView2 = TextView(context)
        textView2.id = ResourceIds.keep_media_current_mode
        val layoutParams2 = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams2.addRule(ALIGN_PARENT_END)
        textView2.layoutParams = layoutParams2
        textView2.gravity = Gravity.END
        textView2.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        textView2.textSize = 16f
        resetAutoDownloadMediaLayout?.addView(textView2)
        containerViews?.addView(resetAutoDownloadMediaLayout)
    }

    /**
     * Builds the mobile row, placed below the section title. Its id is the anchor the Wi-Fi row is
     * positioned below.
     */
    private fun createViaMobileNetwork() {
        dataStorageMobileNetworkDataItem = DataStorageNetworkDataItem(context)
        val viaMobileNetwork = resources.getString(StringResourceIds.via_mobile_network)
        dataStorageMobileNetworkDataItem?.setTitle(viaMobileNetwork)
        dataStorageMobileNetworkDataItem?.id = ResourceIds.via_mobile_network
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = getDp(12)
        layoutParams.addRule(BELOW, ResourceIds.via_wi_fi_and_mobile_network_title)
        dataStorageMobileNetworkDataItem?.layoutParams = layoutParams
        // Tapping the row body opens the mobile-network detail screen through the delegate.
        // Changes to its checked state are handled by the listener below.
        dataStorageMobileNetworkDataItem?.setOnClickListener {
            containerFragment!!.visibility = VISIBLE
            containerViews!!.visibility = GONE
            delegate?.replaceFragment(ResourceIds.container_cache_usage_fragment, FragmentTyp.VIMOBILENETWORK)
        }
        // Saves the new state, then rebuilds the subtitle from the stored cellular size index,
        // default 4. Unchecking therefore shows the disabled text, and checking again brings back
        // the size label.
        dataStorageMobileNetworkDataItem?.setOnCheckedChangeListener { _, b ->
            ZangiConfigurationService.putBoolean("AUTOMATICALY_DOWNLOAD_VIA_CELURAL", b)
            val size = ZangiConfigurationService.getInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", 4)
            configureNetworkItem(dataStorageMobileNetworkDataItem, size, b)
        }
        viaFiFiAndMobileNetworkLayout?.addView(dataStorageMobileNetworkDataItem)
    }

    /**
     * Mirror of createViaMobileNetwork for Wi-Fi, using the Wi-Fi preference keys and VIAWIFI. The
     * row sits below the mobile row and gets no id of its own.
     */
    private fun createViaWiFi() {
        dataStorageWiFiNetworkDataItem = DataStorageNetworkDataItem(context)
        val viaWiFi = resources.getString(StringResourceIds.via_wi_fi)
        dataStorageWiFiNetworkDataItem?.setTitle(viaWiFi)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.marginEnd = getDp(12)
        layoutParams.addRule(BELOW, ResourceIds.via_mobile_network)
        dataStorageWiFiNetworkDataItem?.layoutParams = layoutParams
        dataStorageWiFiNetworkDataItem?.setOnClickListener {
            containerFragment!!.visibility = VISIBLE
            containerViews!!.visibility = GONE
            delegate?.replaceFragment(ResourceIds.container_cache_usage_fragment, FragmentTyp.VIAWIFI)
        }
        // Saves the Wi-Fi flag and refreshes the subtitle from the Wi-Fi size index, following the
        // same rule as the mobile row.
        dataStorageWiFiNetworkDataItem?.setOnCheckedChangeListener { _, b ->
            ZangiConfigurationService.putBoolean("AUTOMATICALY_DOWNLOAD_VIA_WIFI", b)
            val size = ZangiConfigurationService.getInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", 4)
            configureNetworkItem(dataStorageWiFiNetworkDataItem, size, b)
        }
        viaFiFiAndMobileNetworkLayout?.addView(dataStorageWiFiNetworkDataItem)
    }

    /**
     * The section is a RelativeLayout, so its BELOW rules set the row order: title, then mobile,
     * then Wi-Fi.
     */
    private fun createViaWiFiAndMobileNetworkLayout() {
        viaFiFiAndMobileNetworkLayout = RelativeLayout(context)
        viaFiFiAndMobileNetworkLayout?.id = ResourceIds.via_wi_fi_and_mobile_network
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        viaFiFiAndMobileNetworkLayout?.layoutParams = layoutParams
        createViaWiFiAndMobileNetworkTitle()
        createViaMobileNetwork()
        createViaWiFi()
        containerViews?.addView(viaFiFiAndMobileNetworkLayout)
    }

    /**
     * Section header above the two network rows, padded like the other settings rows.
     */
    private fun createViaWiFiAndMobileNetworkTitle() {
        val textView = TextView(context)
        textView.id = ResourceIds.via_wi_fi_and_mobile_network_title
        textView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.file_size_text_color))
        textView.setPadding(resources.getDimensionPixelOffset(DimensionIds.settings_pages_left_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin_for_text),
            resources.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin))
        textView.textSize = 16f
        textView.text = resources.getString(StringResourceIds.autoload_media)
        viaFiFiAndMobileNetworkLayout?.addView(textView)
    }

    /**
     * Loads both network rows from stored preferences. The checked state defaults to true and the
     * size index to 4 when unset. Each subtitle is built from isChecked() read after setChecked,
     * so it follows the state the row reports. For example, Wi-Fi on with index 2 shows the third
     * array label, while Wi-Fi off shows the disabled text.
     */
    fun configure() {
        dataStorageWiFiNetworkDataItem?.setChecked(ZangiConfigurationService.getBoolean("AUTOMATICALY_DOWNLOAD_VIA_WIFI", true))
        dataStorageMobileNetworkDataItem?.setChecked(ZangiConfigurationService.getBoolean("AUTOMATICALY_DOWNLOAD_VIA_CELURAL", true))
        val sizeWiFi = ZangiConfigurationService.getInt("DOWNLOAD_FROM_WI_FI_MAX_SIZE", 4)
        val sizeCellular = ZangiConfigurationService.getInt("DOWNLOAD_FROM_CELLULAR_MAX_SIZE", 4)
        configureNetworkItem(dataStorageWiFiNetworkDataItem, sizeWiFi, dataStorageWiFiNetworkDataItem?.isChecked() == true)
        configureNetworkItem(dataStorageMobileNetworkDataItem, sizeCellular, dataStorageMobileNetworkDataItem?.isChecked() == true)
    }

    /**
     * Receives navigation requests from the rows. When null, the delegate calls are skipped, but
     * the click handlers still hide the list and show the container.
     */
    var delegate: DataStorageActivityUiDelegate? = null

    /**
     * Host callbacks: keepMediaDialog for the retention row, and replaceFragment with the
     * container id and the sub-screen to show.
     */
    interface DataStorageActivityUiDelegate {
        fun keepMediaDialog()
        fun replaceFragment(id: Int, type: FragmentTyp)
    }

    /**
     * Passed as the type argument of replaceFragment: CASHEUSAGE from the cache row, VIAWIFI from
     * the Wi-Fi row and VIMOBILENETWORK from the mobile row.
     */
    enum class FragmentTyp() {
        CASHEUSAGE, VIAWIFI, VIMOBILENETWORK
    }
}
