/*
 * Builds a chat bottom panel with a horizontal strip of recent gallery photos and videos, a row of
 * five hand-drawn action buttons, a send-by-original-size switch and an optional limited-access
 * banner. Items come from GalleryServiceImpl into itemsLoaded, which either feeds the adapter or
 * switches to an empty-gallery or storage-permission message; onLayout positions those text blocks
 * and dispatchDraw paints them. The adapter reports selection changes through its delegate, and a
 * non-empty selection sets isSelectedMode, which picks the button row that is measured, laid out,
 * drawn and given touches. Button taps reach onImageTextViewTap, which calls the weakly held
 * ChatGalleryCallback, often after a permission check.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StringIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.SendingFileSizeManager
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.interfaces.ChatGalleryFragmentListener
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ImageTextView
import com.zalrebex.project.screens.ImageTextViewDelegate
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.sms.gallery.GalleryServiceImpl
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.StaticLayoutUtils
import java.lang.ref.WeakReference

/**
 * The view receives adapter selection and scroll events, chat-gallery listener calls, taps from
 * its ImageTextView buttons and its own touches. It is built with a fixed height (thisHeight),
 * which serves as the bottom edge for layout instead of the measured height.
 */
class ChatGalleryView(context : Context, thisHeight : Int, _chatGalleryCallback : ChatGalleryCallback) : FrameLayout(context), ConversationGalleryViewAdapter.ConversationGalleryViewAdapterDelegate, ChatGalleryFragmentListener, ImageTextViewDelegate, View.OnTouchListener {
    companion object {
     val ACCESS_LIMIT_VIEW_SIZE : Int
        get() {
            // Banner height cap used in onMeasure: the getDp(50) value scaled by the stored
            // FONT_SCALE_SIZE, which defaults to 1. For example, 150 px at a scale of 1.2 gives
            // 180 px, truncated toward zero by toInt.
            return (getDp(50) * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        }
}
    /**
     * Snapshot of the adapter selection, taken when the gallery or preview screen is opened. It is
     * emptied when the edit-screen notification arrives without a shared selection.
     */
    private var mSelectedItems: ArrayList<ImageVideoTransferModel>? = null
    private val adapterPadding: Int
    private val descriptionsTextPadding: Int
    /**
     * Starts at getDp(15) in init but is overwritten with getDp(105) in createView, and that later
     * value is the strip height and the item width that getScrolledSpace uses.
     */
    private var adapterWithHeight: Int
    private val textsHeight: Int
    private val drawablesSize: Int
    /**
     * Full width of this view, refreshed on every onLayout; the button row is centred within it.
     */
    private var deviceWidth: Int = 0
    private var sizes = ProjectUtils.getRealSize(MainApplication.mainContext)
    /**
     * Shorter side of the real screen size, so the button row keeps the same spacing in portrait
     * and landscape.
     */
    private var deviceMinWidth: Int = Math.min(sizes[0], sizes[1])
    /**
     * Starts as getDp(10), then init replaces it with the even gap that fits five buttons across
     * deviceMinWidth.
     */
    private var drawablePadding: Int
    private var titlesTextLeft: Int = 0
    private var descriptionsLayoutTop = 0
    private var descriptionsLayoutBottom = 0
    private var descriptionsLayoutLeft = 0
    private var descriptionsLayoutRight = 0
    /**
     * Top edge of the button row; onLayout may move it down below the limited-access banner.
     */
    private var allDrawablesTop = 0
    private var allDrawablesBottom = 0
    private var allDrawablesLeft = 0
    private var allDrawablesRight = 0
    private var titlesTextTop = 0
    private var descriptionLayout: StaticLayout? = null
    private var emptyViewTitleLayout: StaticLayout? = null
    private var emptyViewDescriptionLayout: StaticLayout? = null
    private var chatGalleryRecycler: RecyclerView? = null
    private var adapter: ConversationGalleryViewAdapter? = null
    private var permissionBtnBackground: Drawable? = null
    var originalFileSizeSwitcher: SwitchCompat? = null
    private var switcherText: TextView? = null
    private val textMaxPadding: Int
    /**
     * Row shown while items are selected: cancel, which shows the count, then gallery, preview,
     * file and send.
     */
    private var buttonsInSelectedMode: ArrayList<ImageTextView>
    /**
     * Row shown with no selection: camera, gallery, location, file and contact.
     */
    private var unselectedModeButtons: ArrayList<ImageTextView>


    /**
     * First button of the selected-mode row; its text is the number of selected items, or empty
     * when nothing is selected.
     */
    private var cancelItem: ImageTextView? = null
    private var selectedStateBackground: Drawable? = DrawableManager.chatGalleryItemBackground
    /**
     * A non-empty value turns on the storage-permission message in onLayout and dispatchDraw.
     */
    private var permissionText: String? = null
    private var permissionDescriptionPadding: Int
    /**
     * A non-empty value turns on the empty-gallery message and moves the button row down by a
     * fixed 70 pixels.
     */
    private var noPhotoVideoTitle: String? = null
    private var noPhotoVideoDescription: String? = null
    private var permissionBtnText: String? = null
    /**
     * The host callback is held weakly, so this view never keeps it alive; each call goes through
     * get() and does nothing once the host is gone.
     */
    private var mChatGalleryCallback: WeakReference<ChatGalleryCallback>? = null
    /**
     * True while the adapter reports at least one selected item. Measuring, layout, drawing and
     * touch all read it to choose between the two button rows.
     */
    private var isSelectedMode = false
    /**
     * Selection count seen at the previous change, compared in isDifferenceSelectedItemsCount to
     * decide whether the rows cross-fade.
     */
    private var lastSelectedItemCount = 0
    private var items = ArrayList<ObjectType>()
    /**
     * False only when the gallery is empty and storage permission is missing. In that case the
     * buttons and the switch are neither measured, laid out nor drawn.
     */
    private var hasPermissionAndFiles = true
    var hasStoragePermissionDeny = false
    private var turnOnLayout: StaticLayout? = null
    private var accessLimitView: AccessLimitView? = null
     /**
      * Set only when the selection count moves between 0 and 1, which makes dispatchDraw
      * cross-fade the two button rows instead of drawing one row at full opacity.
      */
     var isAnimation = false
    var thisHeight = 0
    /**
     * Implemented by the host screen; this view turns button taps into these calls.
     */
    interface ChatGalleryCallback {
        fun takePhotoVideoFunctionality()
        fun openNativeFiles()
        fun openLocationActivity()
        fun openSendContactActivity()
        fun openEditGalleryActivity(bundle: Bundle)
        fun openFileGalleryActivity(bundle: Bundle)
        fun sendSelectedFiles()
        /**
         * Read once, when the banner is created, to decide whether it starts visible;
         * hideOrShowAccessLimitView changes it later.
         */
        fun isShowPartialPermissionView(): Boolean
    }

    init {
        textMaxPadding = context.resources?.getDimension(DimensionIds.bottom_sheet_gallery_view_margin)?.toInt() ?: 0
        permissionDescriptionPadding = getDp(16)
        descriptionsTextPadding = getDp(10)
        drawablesSize = context.resources.getDimensionPixelOffset(DimensionIds.bottom_sheet_icons_background_size)
        drawablePadding = getDp(10)
        adapterPadding = getDp(11)
        textsHeight = getDp(30)
        adapterWithHeight = getDp(15)
        buttonsInSelectedMode = arrayListOf()
        unselectedModeButtons = arrayListOf()
        layoutDirection = if (OrientationManager.isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        // The callback must be stored before createView runs, because createAccessLimitView reads
        // it to decide whether the banner is shown.
        setChatGalleryListener(_chatGalleryCallback)
        // Clears the ViewGroup default that skips this view's own drawing pass.
        setWillNotDraw(false)
        this.thisHeight = thisHeight
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        // Splits the leftover width into six equal gaps around five buttons. For example, with
        // deviceMinWidth 1080 and drawablesSize 150: (1080 - 750) / 6 = 55 px.
        drawablePadding = (deviceMinWidth - drawablesSize * 5) / (5 + 1)
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setOnTouchListener(this)
        createView()
        loadGalleryPhotosAlbums()
        // Reloads the strip whenever the gallery changes; the observer is registered for the whole
        // life of the view, not only while it is attached.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.GALLERY_CHANGED){
            loadGalleryPhotosAlbums()
        }
    }

    /**
     * Creates the children in a fixed order: the recycler first, then the hand-drawn button lists,
     * then the switch and its label, then the banner. Later children are drawn above earlier ones.
     */
    private fun createView() {
        chatGalleryRecycler = RecyclerView(context)
        addView(chatGalleryRecycler)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapterWithHeight = getDp(105)
        adapter = ConversationGalleryViewAdapter(context, adapterWithHeight)
        // The adapter and the recycler share one horizontal LinearLayoutManager, so the adapter
        // can query the same visible positions the recycler uses.
        adapter?.layoutManager = linearLayoutManager
        chatGalleryRecycler?.layoutManager = linearLayoutManager
        chatGalleryRecycler?.adapter = adapter
        // The adapter holds this view weakly as its delegate for selection and scroll callbacks.
        adapter?.delegate = WeakReference(this)
        initButtonsList()
        createSwitcher()
        createAccessLimitView()
    }

    /**
     * Each of these four helpers stores a StaticLayout from StaticLayoutUtils into its field. The
     * Boolean result is always true.
     */
    private fun createEmptyViewTitleLayout(width : Int,text : String,textPaint : TextPaint): Boolean {
        emptyViewTitleLayout = StaticLayoutUtils.createLayout(width, text, textPaint)
        return true
    }

    private fun createEmptyViewDescriptionLayout(width : Int,text : String,textPaint : TextPaint): Boolean {
        emptyViewDescriptionLayout = StaticLayoutUtils.createLayout(width, text, textPaint)
        return true
    }

    private fun createTurnOnLayout(width : Int,text : String,textPaint : TextPaint): Boolean {
        turnOnLayout = StaticLayoutUtils.createLayout(width, text, textPaint)
        return true
    }

    private fun createDescLayout(width : Int,text : String,textPaint : TextPaint): Boolean {
        descriptionLayout = StaticLayoutUtils.createLayout(width, text, textPaint)
        return true
    }

    private fun initButtonsList() {
        // The Bitmap-based icons are wrapped in BitmapDrawable so that every ImageTextView gets a
        // Drawable; this view is passed in as the tap delegate.
        unselectedModeButtons.add(ImageTextView(context, context.getString(StringResourceIds.camera), BitmapDrawable(resources, DrawableManager.takePhotoBtnIcon), DrawableManager.takePhotoBackground, ImageTextView.ButtonsType.CAMERA, this))
        unselectedModeButtons.add(ImageTextView(context, context.getString(StringResourceIds.gallery_title), BitmapDrawable(resources, DrawableManager.galleryFloatingDrawable), selectedStateBackground, ImageTextView.ButtonsType.GALLERY, this))
        unselectedModeButtons.add(ImageTextView(context, context.getString(StringResourceIds.locaion), BitmapDrawable(resources, DrawableManager.createLocationDrawable), DrawableManager.locationBackground, ImageTextView.ButtonsType.LOCATION, this))
        unselectedModeButtons.add(ImageTextView(context, context.getString(StringResourceIds.file_title), BitmapDrawable(resources, DrawableManager.filesOpenDrawable), DrawableManager.fileBackground, ImageTextView.ButtonsType.FILE, this))
        unselectedModeButtons.add(ImageTextView(context, context.getString(StringResourceIds.contact_message), BitmapDrawable(resources, DrawableManager.createContactsDrawable), DrawableManager.contactBackground, ImageTextView.ButtonsType.CONTACT, this))

        // The cancel button has no icon text at first. Its label becomes the selection count,
        // drawn bold at size 18, with the text pushed down by getDp(6) plus its own drawable
        // padding.
        cancelItem = ImageTextView(context, "", DrawableManager.cancelSelectedDrawable, DrawableManager.cancelBackground, ImageTextView.ButtonsType.CANCEL, this)
        cancelItem?.textSize = 18
        cancelItem?.drawablePadding = getDp(12)
        cancelItem?.textTop = getDp(6) + (cancelItem?.drawablePadding ?: 0)
        cancelItem?.isBold = true
        cancelItem?.isCancelButton = true
        // The force-unwrap cannot fail, because cancelItem was assigned just above.
        buttonsInSelectedMode.add(cancelItem!!)
        buttonsInSelectedMode.add(ImageTextView(context, context.getString(StringResourceIds.gallery_title), BitmapDrawable(resources, DrawableManager.galleryFloatingDrawable), selectedStateBackground, ImageTextView.ButtonsType.GALLERY, this))
        buttonsInSelectedMode.add(ImageTextView(context, context.getString(StringResourceIds.preview), BitmapDrawable(resources, DrawableManager.editFloatingBtnIcon), selectedStateBackground, ImageTextView.ButtonsType.PREVIEW, this))
        buttonsInSelectedMode.add(ImageTextView(context, context.getString(StringResourceIds.file_title), BitmapDrawable(resources, DrawableManager.filesOpenDrawable), selectedStateBackground, ImageTextView.ButtonsType.FILE, this))
        buttonsInSelectedMode.add(ImageTextView(context, context.getString(StringResourceIds.send), BitmapDrawable(resources, DrawableManager.sendMessageDrawable), DrawableManager.sendBtnBackgroundDrawable, ImageTextView.ButtonsType.SEND, this))
    }

    private fun loadGalleryPhotosAlbums() {
        // A null result is treated as an empty list, so itemsLoaded then chooses between the
        // empty-gallery and permission messages.
        GalleryServiceImpl.getItems{_items ->
            items = if (_items == null) arrayListOf() else _items as ArrayList<ObjectType>
            itemsLoaded()
        }
    }

    /**
     * Measures the tight pixel bounds of the text and adds getDp(2) of slack. For example, bounds
     * 300 px wide give 300 + getDp(2). The result is used as the layout width, so a short title or
     * button label is not wrapped.
     */
    fun getTextWidth(text: String, textPaint: TextPaint, bounds: Rect): Int {
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width() + getDp(2)
    }

    /**
     * Chooses one of three states. With items, it shows the strip and switch and clears all
     * message text. With no items but storage permission, it shows the empty-gallery title and
     * description. With no items and no permission, it shows the permission text and a turn-on
     * button. Visibility and text fields are set first; onLayout and dispatchDraw then read them.
     */
    private fun itemsLoaded() {
        try {
            if (items.isEmpty()) {
                // Checks storage permission with no callback, so nothing is requested here; the
                // turn-on button in onTouch and dispatchTouchEvent asks with true instead.
                if (ZangiPermissionUtils.hasPermission(ConversationManager.activity?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)) {
                    hasPermissionAndFiles = true
                    chatGalleryRecycler?.visibility = View.GONE
                    originalFileSizeSwitcher?.visibility = View.GONE
                    switcherText?.visibility = View.GONE
                    // The strings are non-null after these assignments, so the later force-unwraps
                    // of noPhotoVideoTitle hold.
                    noPhotoVideoTitle = resources.getString(StringResourceIds.no_data_available_gallery_title)
                    noPhotoVideoDescription = resources.getString(StringResourceIds.no_data_available_gallery_body)
                    permissionText = null
                    permissionBtnText = null
                    permissionBtnBackground = null
                    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = ContextCompat.getColor(context, ColorResources.color_black)
                    paint.textSize = 45f
                    paint.typeface = Typeface.DEFAULT_BOLD
                    paint.textAlign = Paint.Align.CENTER
                    paint.style = Paint.Style.FILL
                    // The bold title layout is exactly as wide as its measured text, plus slack,
                    // so it stays on one line.
                    val width = getTextWidth(noPhotoVideoTitle!!, paint, Rect())
                    createEmptyViewTitleLayout(width, noPhotoVideoTitle!!, paint)
                    val paint1 = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    paint1.color = ContextCompat.getColor(context, ColorResources.color_black)
                    paint1.textSize = 35f
                    paint1.textAlign = Paint.Align.CENTER
                    paint1.style = Paint.Style.FILL
                    // The description wraps within the shorter screen side minus
                    // permissionDescriptionPadding on both sides.
                    val width1 = deviceMinWidth - permissionDescriptionPadding * 2
                    createEmptyViewDescriptionLayout(width1, noPhotoVideoDescription!!, paint1)
                } else {
                    hasStoragePermissionDeny = true
                    chatGalleryRecycler?.visibility = View.GONE
                    originalFileSizeSwitcher?.visibility = View.GONE
                    switcherText?.visibility = View.GONE
                    hasPermissionAndFiles = false
                    noPhotoVideoTitle = null
                    permissionText = resources.getString(StringResourceIds.chat_gallery_fragment_storage_perm_message)
                    permissionBtnText = resources.getString(StringResourceIds.permission_contacts_button_text)
                    // A non-null permissionBtnBackground also makes onTouch and dispatchTouchEvent
                    // treat taps inside its bounds as a permission request.
                    permissionBtnBackground = DrawableManager.permissionBtnBackground
                    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = ContextCompat.getColor(context, ColorResources.color_black)
                    paint.textSize = 40f
                    paint.textAlign = Paint.Align.CENTER
                    paint.style = Paint.Style.FILL
                    val width = deviceMinWidth - permissionDescriptionPadding * 2
                    createDescLayout(width, permissionText!!, paint)
                    val paint1 = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    paint1.color = Color.WHITE
                    paint1.textSize = 40f
                    paint1.style = Paint.Style.FILL
                    // The white button label is sized to its own text width so that the rounded
                    // background can hug it.
                    val width1 = getTextWidth(permissionBtnText!!, paint1, Rect())
                    createTurnOnLayout(width1, permissionBtnText!!, paint1)
                }
            } else {
                hasPermissionAndFiles = true
                chatGalleryRecycler?.visibility = View.VISIBLE
                originalFileSizeSwitcher?.visibility = View.VISIBLE
                switcherText?.visibility = View.VISIBLE
                // Clears the permission text state so that onLayout and dispatchDraw skip both
                // message blocks once items exist.
                descriptionLayout = null
                noPhotoVideoTitle = null
                permissionText = null
                permissionBtnText = null
                permissionBtnBackground = null

            }
            // The adapter gets the new list only while the conversation activity reference exists;
            // otherwise the list is stored here and the strip keeps its old contents.
            if (ConversationManager.activity != null) {
                adapter?.setItems(items)
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            Log.e(ZangiPermissionUtils.TAG, "Exception = $ex")
        }
    }

    fun createAccessLimitView() {
        accessLimitView = AccessLimitView(context)
        accessLimitView?.visibility = View.GONE
        // Hidden unless the host says the partial-permission banner should show; a missing host
        // counts as no.
        if (mChatGalleryCallback?.get()?.isShowPartialPermissionView() == true) {
            accessLimitView?.visibility = View.VISIBLE
        }
        // The manage action opens StoragePermissionBottomSheet on the current conversation
        // activity, only when it is a FragmentActivity with a fragment manager.
        accessLimitView?.setOnManageClickListener {
            val sheet = StoragePermissionBottomSheet()
            if ((ConversationManager.activity?.get() as FragmentActivity?)?.supportFragmentManager != null) {
                sheet.show((ConversationManager.activity?.get() as FragmentActivity?)?.supportFragmentManager!!, sheet.tag)
            }
        }
        addView(accessLimitView)
    }

    /**
     * Builds the one-line, ellipsized label first and then the switch, so the switch is added to
     * the view after its label.
     */
    private fun createSwitcher() {
        switcherText = TextView(context)
        switcherText?.ellipsize = TextUtils.TruncateAt.END
        switcherText?.maxLines = 1
        switcherText?.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        switcherText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        switcherText?.setText(StringResourceIds.send_by_original_size)
        switcherText?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        switcherText?.compoundDrawablePadding = 0
        // For premium users, tapping the label toggles the switch, which fires its checked-change
        // listener and stores the choice. Other users get the premium dialog instead.
        switcherText?.setOnClickListener {
            if (PremiumManager.isPremium) {
                originalFileSizeSwitcher?.isChecked = !(originalFileSizeSwitcher?.isChecked ?: false)
            } else {
                onSwitcherClick()
            }
        }
        addView(switcherText)

        originalFileSizeSwitcher = SwitchCompat(context)
        originalFileSizeSwitcher?.textOff = ""
        originalFileSizeSwitcher?.textOn = ""


        // The first state matches unchecked (negated attribute) and the second matches checked,
        // pairing with the first and second entries of the colour arrays.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(ContextCompat.getColor(context, ColorsManger.color_white), ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
        val trackColors = intArrayOf(ContextCompat.getColor(context, ColorsManger.app_gray_4), ContextCompat.getColor(context, ColorsManger.app_main_color_transparent_50))

        DrawableCompat.setTintList(DrawableCompat.wrap(originalFileSizeSwitcher!!.thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(originalFileSizeSwitcher!!.trackDrawable), ColorStateList(states, trackColors))

        originalFileSizeSwitcher!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Non-premium users have any stored original-size preference turned off before it is read,
        // so their switch always starts unchecked.
        if(!PremiumManager.isPremium){
            if(SendingFileSizeManager.getSendFileByOriginalSize()){
                SendingFileSizeManager.changeFileTransferByOriginalSize(false)
            }
        }
        // The checked state is set before the listeners are attached, so this initial value is not
        // written back as a user change.
        originalFileSizeSwitcher!!.isChecked = SendingFileSizeManager.getSendFileByOriginalSize()


        // The click path enforces premium: a non-premium tap unchecks the switch and shows the
        // dialog.
        originalFileSizeSwitcher?.setOnClickListener {
            onSwitcherClick()
        }
        // Only premium users' changes are stored. Each change resets the selected models so they
        // pick up the new file-size mode.
        originalFileSizeSwitcher?.setOnCheckedChangeListener { _, checked ->
            if (PremiumManager.isPremium) {
                SendingFileSizeManager.changeFileTransferByOriginalSize(checked)
                GallerySelectedManager.resetAllModelsWhenChangeOriginalFileSizeMode()
            }
        }
        addView(originalFileSizeSwitcher)
    }

    /**
     * No-op for premium users; otherwise it forces the switch off and shows the premium dialog for
     * the original-size feature.
     */
    private fun onSwitcherClick() {
        if (!PremiumManager.isPremium) {
            originalFileSizeSwitcher?.isChecked = false
            PremiumManager.showDialogForPremium(ConversationManager.activity?.get() as FragmentActivity?, StringResourceIds.use_transfer_by_original_size_info_message)
        }
    }

    /**
     * The selected mode follows the new selection size. The cancel button shows
     * selectedItemsCount, which is read from the adapter, not from the items argument. The redraw
     * is requested after the animation flag is updated.
     */
    override fun onSelectionChanged(items: ArrayList<ImageVideoTransferModel>) {
        if ((items?.size ?: 0) > 0) {
            isSelectedMode = true
            cancelItem?.text = selectedItemsCount.toString()
        } else {
            isSelectedMode = false
            cancelItem?.text = ""
        }
        isDifferenceSelectedItemsCount()
        invalidate()
    }

    /**
     * Updates lastSelectedItemCount and the animation flag. The rows cross-fade only when the
     * count goes 0 → 1 or 1 → 0. For example, 0 → 1 sets isAnimation true, 1 → 3 sets it false,
     * and 2 → 2 returns early and leaves both unchanged.
     */
    fun isDifferenceSelectedItemsCount() {
        val selectedItemsCount = selectedItemsCount
        if (lastSelectedItemCount == selectedItemsCount) {
            return
        } else if (lastSelectedItemCount == 0 && selectedItemsCount == 1 || lastSelectedItemCount == 1 && selectedItemsCount == 0) {
            lastSelectedItemCount = selectedItemsCount
            isAnimation = true
        } else {
            lastSelectedItemCount = selectedItemsCount
            isAnimation = false
        }
    }

    val selectedItems: List<ImageVideoTransferModel>
        get() = adapter?.getSelectedItems()!!

    /**
     * Returns 0 when there is no adapter.
     */
    val selectedItemsCount: Int
        get() {
            val selectedItems = adapter?.getSelectedItems()
            return selectedItems?.size ?: 0
        }

    override fun clearSelectedItems(reset: Boolean) {
        adapter?.clearSelectedItems(reset)
    }

    /**
     * True as soon as any selected item is larger than the allowed maximum; false with no adapter
     * or no selection.
     */
    override fun hasSelectedItemsMaxFileSize(): Boolean {
        val selectedItems = adapter?.getSelectedItems()
        if (selectedItems != null) {
            for (model in selectedItems) {
                if (model.isFileSizeLargeThanMaxSize()) {
                    return true
                }
            }
        }
        return false
    }

    override fun updateGalleryAlbom() {
        loadGalleryPhotosAlbums()
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Leaves selected mode only when a snapshot exists and is empty; a null snapshot leaves
        // the flag unchanged.
        if (mSelectedItems?.size == 0) {
            isSelectedMode = false
        }
        // When the edit screen reports back with an Intent and the shared selection is non-empty,
        // that selection is pushed into the adapter and the shared store is cleared. Any other
        // result drops the local snapshot and the adapter's selection.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.IMAGE_VIDEO_EDIT_ACTIVITY) { args ->
            if(args is Intent && !GallerySelectedManager.getGallerySelectedArray().isNullOrEmpty()){
                adapter?.notifySelectedItems(GallerySelectedManager.getGallerySelectedArray())
                GallerySelectedManager.clearAll()
            }else{
                mSelectedItems?.clear()
                adapter?.removeSelected()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Removes the edit-screen observer added in onAttachedToWindow, so repeated attach and detach
     * does not stack observers.
     */
    override fun onDetachedFromWindow() {
        NotificationCenter.removeObserver(this, NotificationCenter.NotificationType.IMAGE_VIDEO_EDIT_ACTIVITY)
        super.onDetachedFromWindow()
    }


    /**
     * Lays out children by hand from the bottom edge thisHeight upward. The strip is placed first,
     * then the optional banner and the active button row, then the switch and its label, and then
     * the message anchors that dispatchDraw uses.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        deviceWidth = right - left
        // The strip is laid out only when its visibility matches this view's own, so a strip
        // hidden by itemsLoaded is skipped while the panel is visible. It sits adapterPadding
        // above thisHeight.
        if (chatGalleryRecycler != null && chatGalleryRecycler!!.visibility == visibility) {
            val bottomH = chatGalleryRecycler!!.measuredHeight
            val pTop = thisHeight - bottomH
            chatGalleryRecycler!!.layout(left, pTop - adapterPadding, right, thisHeight - adapterPadding)
        }

        if (!TextUtils.isEmpty(noPhotoVideoTitle)) {
            // A fixed 70 pixels, used when the empty-gallery title is shown; otherwise the row
            // starts adapterPadding from the top.
            allDrawablesTop = 70
        } else {
            allDrawablesTop = adapterPadding
        }
        accessLimitView?.let {
            if (it.visibility == View.VISIBLE) {
                it.layout(drawablePadding, allDrawablesTop, drawablePadding + it.measuredWidth, allDrawablesTop + it.measuredHeight)
                // Adds the banner height plus the current top again. For example, with top 33 and
                // a banner 150 tall, the row starts at 33 + 150 + 33 = 216, so the gap above the
                // banner is repeated below it.
                allDrawablesTop += (it.measuredHeight + allDrawablesTop)
            }
        }
        allDrawablesBottom = allDrawablesTop + drawablesSize
        // Centres the deviceMinWidth-wide row within the full width. For example, width 1920,
        // deviceMinWidth 1080 and padding 55 give startX = 420 + 55 = 475.
        var startX: Int = (deviceWidth - deviceMinWidth) / 2 + drawablePadding

        var stopX: Int = startX + drawablesSize
        if (hasPermissionAndFiles) {
            // The alphas are reset to where the cross-fade starts: the outgoing row fully opaque
            // and the incoming row transparent. Only the row that becomes active gets new frames.
            if (isSelectedMode) {
                for (imageTextView in unselectedModeButtons) {
                    imageTextView.alpha = 255
                }
                for (imageTextView in buttonsInSelectedMode) {
                    imageTextView.alpha = 0
                }
                for (imageTextView in buttonsInSelectedMode) {
                    imageTextView.onLayout(startX, allDrawablesTop, stopX, allDrawablesBottom)
                    // Each button takes drawablesSize pixels, followed by one drawablePadding gap.
                    startX = stopX + drawablePadding
                    stopX = startX + drawablesSize
                }
            } else {
                for (imageTextView in buttonsInSelectedMode) {
                    imageTextView.alpha = 255
                }
                for (imageTextView in unselectedModeButtons) {
                    imageTextView.alpha = 0
                }
                for (imageTextView in unselectedModeButtons) {
                    imageTextView.onLayout(startX + left, allDrawablesTop, stopX, allDrawablesBottom)
                    startX = stopX + drawablePadding
                    stopX = startX + drawablesSize
                }
            }

            if (originalFileSizeSwitcher != null && originalFileSizeSwitcher?.visibility == visibility) {
                val heightTop: Float
                if (isSelectedMode) {
                    // The switch area starts below the label of a reference button (index 1 in
                    // selected mode, index 0 otherwise). That point is the text size plus the
                    // button's frame bottom plus its text offset plus getDp(1).
                    heightTop = buttonsInSelectedMode.get(1).textSize.toFloat() + buttonsInSelectedMode.get(1).frame.bottom + buttonsInSelectedMode.get(1).textTop + getDp(1)
                } else {
                    heightTop = unselectedModeButtons.get(0).textSize.toFloat() + unselectedModeButtons.get(0).frame.bottom + unselectedModeButtons.get(0).textTop + getDp(1)
                }
                // The switch is centered using the text's height and the text using the switch's height
                val heightFinal = (thisHeight - heightTop - ((chatGalleryRecycler?.measuredHeight ?: 0) - ProjectUtils.dpToPx(getDp(4))) - adapterPadding - (originalFileSizeSwitcher?.measuredHeight ?: 0)) / 2 + heightTop
                val switcherTop = heightTop + (thisHeight - heightTop - ((chatGalleryRecycler?.measuredHeight ?: 0) - ProjectUtils.dpToPx(getDp(4))) - adapterPadding - (switcherText?.measuredHeight ?: 0)) / 2
                // Right-aligned with drawablePadding, using the laid-out width; the label is
                // left-aligned at drawablePadding.
                val switcherRight = width - drawablePadding
                val switcherLeft = switcherRight - originalFileSizeSwitcher!!.measuredWidth
                originalFileSizeSwitcher!!.layout(switcherLeft, switcherTop.toInt(), switcherRight, switcherTop.toInt() + originalFileSizeSwitcher!!.measuredHeight)

                if (switcherText != null) {
                    val tRight = drawablePadding + switcherText!!.measuredWidth
                    switcherText?.layout(drawablePadding, heightFinal.toInt(), tRight, heightFinal.toInt() + switcherText!!.measuredHeight)
                }
            }
        }

        if (!TextUtils.isEmpty(permissionText)) {
            // Places the permission message above the vertical middle. For example, thisHeight 800
            // and a 120 px description give (800 - 120) / 2 - getDp(40) = 340 - getDp(40). Its x
            // is half the width, because its paint aligns text to the centre.
            titlesTextTop = (thisHeight - (descriptionLayout?.height ?: 0)) / 2 - getDp(40)
            titlesTextLeft = deviceWidth / 2
            // The turn-on button is centred horizontally and placed getDp(40) below the
            // description. Its right and bottom edges add descriptionsTextPadding, and
            // dispatchDraw also extends the left and top by the same amount.
            descriptionsLayoutLeft = (deviceWidth - (turnOnLayout?.width ?: 0)) / 2
            descriptionsLayoutTop = titlesTextTop + (descriptionLayout?.height
                    ?: 0) + getDp(40)
            descriptionsLayoutRight = descriptionsLayoutLeft + (turnOnLayout?.width
                    ?: 0) + descriptionsTextPadding
            descriptionsLayoutBottom = descriptionsLayoutTop + (turnOnLayout?.height
                    ?: 0) + descriptionsTextPadding
        }
        if (!TextUtils.isEmpty(noPhotoVideoTitle)) {
            // The empty-gallery title sits below the button row, offset by the title's own height
            // plus getDp(20), with the description directly below that.
            titlesTextTop = allDrawablesBottom + (emptyViewTitleLayout?.height ?: 0) + getDp(20)
            titlesTextLeft = deviceWidth / 2
            // Simplifies to permissionDescriptionPadding - descriptionsTextPadding. For example,
            // 48 - 30 = 18 px from the left.
            descriptionsLayoutLeft = (deviceWidth - (deviceWidth - permissionDescriptionPadding * 2)) / 2 - descriptionsTextPadding
            descriptionsLayoutTop = titlesTextTop + (emptyViewDescriptionLayout?.height ?: 0)
        }
    }

    /**
     * Measures the strip, the banner, the switch with its label, and only the button row for the
     * current mode. The buttons and switch are measured only while hasPermissionAndFiles is true.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (chatGalleryRecycler != null && chatGalleryRecycler!!.visibility == visibility) {
            val width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST)
            val height = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST)
            chatGalleryRecycler!!.measure(width, height)
        }
        accessLimitView?.let {
            if (it.visibility == View.VISIBLE) {
                val width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST)
                // The banner height is capped at ACCESS_LIMIT_VIEW_SIZE.
                val height = MeasureSpec.makeMeasureSpec(ACCESS_LIMIT_VIEW_SIZE, MeasureSpec.AT_MOST)
                it.measure(width, height)
            }
        }
        if (hasPermissionAndFiles) {
            if (originalFileSizeSwitcher != null && originalFileSizeSwitcher?.visibility == visibility) {
                var width = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST)
                val height = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.AT_MOST)

                originalFileSizeSwitcher?.measure(width, height)

                if (switcherText != null) {
                    // The label's width limit leaves room for drawablePadding, another getDp(36)
                    // and the switch's measured width, so the label ellipsizes instead of running
                    // under the switch.
                    width = widthMeasureSpec - drawablePadding - getDp(36)
                    switcherText?.measure(MeasureSpec.makeMeasureSpec(width - (originalFileSizeSwitcher?.measuredWidth ?: 0), MeasureSpec.AT_MOST), height)
                }
            }

            if (isSelectedMode) {
                for (itemTextView in buttonsInSelectedMode) {
                    // Each button may be up to drawablesSize plus textMaxPadding on both sides
                    // wide and textsHeight tall, so its label can extend past the icon.
                    itemTextView.onMeasure(MeasureSpec.makeMeasureSpec(drawablesSize + (textMaxPadding * 2), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(textsHeight, MeasureSpec.AT_MOST))
                }
            } else {
                for (itemTextView in unselectedModeButtons) {
                    itemTextView.onMeasure(MeasureSpec.makeMeasureSpec(drawablesSize + (textMaxPadding * 2), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(textsHeight, MeasureSpec.AT_MOST))
                }
            }
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * The child views are drawn first by super. The hand-drawn buttons follow, because they are
     * not child views, and the permission or empty-gallery text comes last, on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (hasPermissionAndFiles) {
            if (isSelectedMode) {
                // During the cross-fade the outgoing row is drawn with the switch flag false and
                // the incoming row with it true. Another frame is posted while any outgoing button
                // is still visible or any incoming one is not fully opaque.
                if(isAnimation) {
                    for (imageTextView in unselectedModeButtons) {
                        imageTextView.isSwitchSelectedOrUnselectedMode = false
                        imageTextView.isAnimation = isAnimation
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                        if(imageTextView.alpha > 0) {
                            postInvalidate()
                        }
                    }
                    for (imageTextView in buttonsInSelectedMode) {
                        imageTextView.isSwitchSelectedOrUnselectedMode = true
                        imageTextView.isAnimation = isAnimation
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                        if(imageTextView.alpha < 255) {
                            postInvalidate()
                        }
                    }
                }else{
                    // Without animation, only the active row is drawn, forced to full opacity.
                    for (imageTextView in buttonsInSelectedMode) {
                        imageTextView.isAnimation = isAnimation
                        imageTextView.alpha = 255
                        imageTextView.isSwitchSelectedOrUnselectedMode = true
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                    }
                }
            }else {
                if(isAnimation) {
                    for (imageTextView in unselectedModeButtons) {
                        imageTextView.isSwitchSelectedOrUnselectedMode = true
                        imageTextView.isAnimation = isAnimation
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                        if (imageTextView.alpha < 255) {
                            postInvalidate()
                        }
                    }
                    for (imageTextView in buttonsInSelectedMode) {
                        imageTextView.isSwitchSelectedOrUnselectedMode = false
                        imageTextView.isAnimation = isAnimation
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                        if (imageTextView.alpha > 0) {
                            postInvalidate()
                        }
                    }
                }else{
                    for (imageTextView in unselectedModeButtons) {
                        imageTextView.isAnimation = isAnimation
                        imageTextView.alpha = 255
                        imageTextView.isSwitchSelectedOrUnselectedMode = true
                        imageTextView.onDraw(canvas)
                        allDrawablesLeft = (deviceWidth - deviceMinWidth) / 2 + drawablePadding
                        allDrawablesRight = allDrawablesLeft + drawablesSize
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(permissionText)) {
            // The canvas is moved to the message anchor and back, so the button background below
            // uses view coordinates.
            canvas.translate(titlesTextLeft.toFloat(), titlesTextTop.toFloat())
            descriptionLayout?.draw(canvas)
            canvas.translate(-titlesTextLeft.toFloat(), -titlesTextTop.toFloat())
            if (permissionBtnText != null) {
                if (permissionBtnBackground != null) {
                    // The background's bounds are also the hit area for onTouch and
                    // dispatchTouchEvent, so they must be set here before a tap can be recognised.
                    permissionBtnBackground?.setBounds(descriptionsLayoutLeft - descriptionsTextPadding, descriptionsLayoutTop - descriptionsTextPadding, descriptionsLayoutRight, descriptionsLayoutBottom)
                    permissionBtnBackground?.draw(canvas)
                }
                canvas.translate(descriptionsLayoutLeft.toFloat(), descriptionsLayoutTop.toFloat())
                turnOnLayout?.draw(canvas)
            }
        }
        if (!TextUtils.isEmpty(noPhotoVideoTitle)) {
            // Draws the title at its anchor, then shifts to the description's anchor.
            canvas.translate(titlesTextLeft.toFloat(), titlesTextTop.toFloat())
            emptyViewTitleLayout?.draw(canvas)
            canvas.translate(-descriptionsTextPadding.toFloat(), -titlesTextTop.toFloat())
            canvas.translate(descriptionsLayoutLeft.toFloat(), descriptionsLayoutTop.toFloat())
            emptyViewDescriptionLayout?.draw(canvas)
        }
    }

    /**
     * This view is its own touch listener. A press on the permission button requests storage
     * permission and reloads on grant. Other events go to the active row's buttons, in order,
     * until one handles them.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (permissionBtnBackground != null && event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (permissionBtnBackground!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true){_, granted ->
                    if (granted) loadGalleryPhotosAlbums()
                }
                return true
            }
        }
        if (isSelectedMode) {
            for (itemTextView in buttonsInSelectedMode) {
                val handled = itemTextView.onTouchEvent(event)
                if (handled) break
            }
        } else {
            for (imageTextView in unselectedModeButtons) {
                val handled = imageTextView.onTouchEvent(event)
                if (handled) break
            }
        }
        // Returns false even when a button handled the event.
        return false
    }

    /**
     * Catches a press on the permission button before any child sees it and consumes it, so a
     * child underneath cannot take it. Everything else is dispatched normally.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (permissionBtnBackground != null && event != null && event.action == MotionEvent.ACTION_DOWN) {
            if (permissionBtnBackground!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true){_, granted ->
                    if (granted) loadGalleryPhotosAlbums()
                }
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onImageTextViewTap(tag: ImageTextView.ButtonsType) {
        when (tag) {
            ImageTextView.ButtonsType.CAMERA -> {
                // The camera is reported busy when the calling activity exists during a video call
                // with the chat visible; otherwise the host handles capture.
                if (CallingFragmentActivity.instance != null && (ScreenVideoCall.fromVideo && ScreenVideoCall.chatFragmentIsVisible)) {
                    Toast.makeText(context, context.getString(StringResourceIds.camera_busy), Toast.LENGTH_SHORT).show()
                } else {
                    mChatGalleryCallback?.get()?.takePhotoVideoFunctionality()
                }
            }

            ImageTextView.ButtonsType.GALLERY -> galleryFloatingBtnOnClick()
            // ORIGINAL_FILE is handled the same way as FILE.
            ImageTextView.ButtonsType.FILE, ImageTextView.ButtonsType.ORIGINAL_FILE -> fileTransferFunctional()
            ImageTextView.ButtonsType.LOCATION -> locationButtonFunctional()
            ImageTextView.ButtonsType.CONTACT -> contactButtonFunctional()
            // Passing true asks the adapter to reset its selection, which is reported back through
            // onSelectionChanged.
            ImageTextView.ButtonsType.CANCEL -> clearSelectedItems(true)
            ImageTextView.ButtonsType.PREVIEW -> editFloatingBtnOnClick()
            ImageTextView.ButtonsType.SEND -> mChatGalleryCallback?.get()?.sendSelectedFiles()
            else -> {}
        }
    }

    private fun fileTransferFunctional() {
        // When permission is already held, the file picker opens at once; otherwise the callback
        // opens it only after the user grants the permission.
        if (ZangiPermissionUtils.hasPermission(ConversationManager.activity?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_WITH_MUSIC_AND_AUDIO, true) { _, granted -> if (granted) mChatGalleryCallback?.get()?.openNativeFiles() }) {
            mChatGalleryCallback?.get()?.openNativeFiles()
        }
    }

    private fun locationButtonFunctional() {
        // The same pattern for location: it opens at once when permission is held, or after every
        // requested permission is granted.
        if (ZangiPermissionUtils.hasPermission(ConversationManager.activity?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_LOCATION, true) { _, all -> if (all) mChatGalleryCallback?.get()?.openLocationActivity() }) {
            mChatGalleryCallback?.get()?.openLocationActivity()
        }
    }

    private fun contactButtonFunctional() {
        // Opens the contact picker through the contacts manager's permission flow.
        ContactsManager.askContactPermissionIfNeeded(true) {
            mChatGalleryCallback?.get()?.openSendContactActivity()
        }
    }

    private fun galleryFloatingBtnOnClick() {
        // Does nothing when no chat is open, because the chat's id is needed below.
        if (ZangiMessagingService.getInstance().currChat == null) return
        SoundService.initOpenScreenSound(StringIds.open_screen)
        SoundService.startOpenScreenSound()
        val bundle = Bundle()
        this.mSelectedItems = adapter?.getSelectedItems() as ArrayList<ImageVideoTransferModel>
        // The shared selection store is rebuilt from the adapter's current selection, keyed by the
        // chat id, so the full gallery screen opens with the same items selected.
        GallerySelectedManager.clearAll()
        mSelectedItems?.forEach{
            if(it.galleryObject != null) {
                GallerySelectedManager.addToList(it.galleryObject!!, ZangiMessagingService.getInstance().currChat.conversationJid)
            }
        }
        bundle.putBoolean(ZangiFileGalleryActivity.HAVE_SELECTED_LIST,true)
        bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, ZangiMessagingService.getInstance().currChat.conversationJid)
        bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, ZangiMessagingService.getInstance().currChat.isGroup)
        mChatGalleryCallback?.get()?.openFileGalleryActivity(bundle)
    }

    /**
     * Plays the open-screen sound, passes the chat id and group flag, and keeps a snapshot of the
     * selection before asking the host to open the editor.
     */
    private fun editFloatingBtnOnClick() {
        SoundService.initOpenScreenSound(StringIds.open_screen)
        SoundService.startOpenScreenSound()
        val bundle = Bundle()
        bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, ZangiMessagingService.getInstance().currChat.conversationJid)
        bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, ZangiMessagingService.getInstance().currChat.isGroup)
        this.mSelectedItems = adapter?.getSelectedItems() as ArrayList<ImageVideoTransferModel>
        mChatGalleryCallback?.get()?.openEditGalleryActivity(bundle)
    }

    // Horizontal distance to scroll so that the item at layoutPosition comes into view
    private fun getScrolledSpace(layoutPosition: Int): Int {
        // Treats the middle of the visible range as the current centre. For example, with first 3
        // and last 7, visibleSize is 4 and the centre is 7 - 2 = 5, so layoutPosition 5 returns 0.
        val layoutManager = chatGalleryRecycler?.layoutManager as? LinearLayoutManager
        val firstVisible = layoutManager?.findFirstVisibleItemPosition() ?: 0
        var lastVisible1 = layoutManager?.findLastVisibleItemPosition() ?: 0
        var visibleSize = lastVisible1 - firstVisible
        val position = lastVisible1 - visibleSize / 2
        var imageWidth = adapterWithHeight
        if (position == layoutPosition) return 0

        // Moving right: when visibleSize + 1 items of width adapterWithHeight would overflow the
        // view width, the next item past the last visible one sets the distance (item width plus
        // its positionX offset, minus the view width, plus getDp(7)).
        if (position < layoutPosition) {
            visibleSize = visibleSize + 1
            if (visibleSize * imageWidth - width > 0) {
                lastVisible1 += 1
                if (lastVisible1 < items.size) {
                    val item = items.get(lastVisible1)
                    if (item is PhotoEntry) {
                        imageWidth += item.positionX.toInt()
                    } else if (item is VideoEntry) {
                        imageWidth += item.positionX.toInt()
                    }
                    return adapterWithHeight + imageWidth - width + getDp(7)
                }
            }
        } else if (position > layoutPosition) {
            // Moving left: starts from this view's x plus the first visible item's positionX
            // offset. A negative result means that item is partly off-screen, which changes how
            // far back to scroll.
            var leftCoordinate = x.toInt()
            val item = items.get(firstVisible)
            if (item is PhotoEntry) {
                leftCoordinate += item.positionX.toInt()
            } else if (item is VideoEntry) {
                leftCoordinate += item.positionX.toInt()
            }

            if (leftCoordinate < 0) {
                return -(adapterWithHeight * 2 - (imageWidth + leftCoordinate))
            } else {
                return -imageWidth
            }
        }
        // Falls back to one item width when no earlier case returned.
        return imageWidth
    }

    /**
     * Always scrolls smoothly and horizontally, by the distance that getScrolledSpace computes.
     */
    override fun onScroll(layoutPosition: Int, animated: Boolean) {
        chatGalleryRecycler?.smoothScrollBy(getScrolledSpace(layoutPosition), 0)
    }
    /**
     * Lets the host show or hide the banner after creation; layout adjusts on the next pass.
     */
    fun hideOrShowAccessLimitView(isShow : Boolean){
        if (isShow) {
            accessLimitView?.visibility = View.VISIBLE
        } else {
            accessLimitView?.visibility = View.GONE
        }
    }
    /**
     * Wraps the callback in a new WeakReference, replacing any earlier one.
     */
    fun setChatGalleryListener(_chatGalleryCallback: ChatGalleryCallback) {
        mChatGalleryCallback = WeakReference(_chatGalleryCallback)
    }
}
