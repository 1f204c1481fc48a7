/*
 * Hosts a media and file picker for a chat: the launching intent's destination type selects a
 * first work type, and show() either swaps the matching fragment into the holder, opens the image
 * editor, or returns a result. Fragments call back through GalleryScreenManager to add or remove
 * items. Selections live in GallerySelectedManager, are capped by a count limit that premium users
 * bypass, and are announced to every registered SelectionChangeListener. The listener registered
 * in onCreate keeps the count label and Done button in step. Done leads to SEND_FILE, which opens
 * the editor with the conversation id and group flag and then finishes this screen.
 */
package com.zalrebex.project.screens.sms.gallery

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.resources2.StringResourceIds

import com.zalrebex.project.bottomPanel.AccessLimitView
import com.zalrebex.project.bottomPanel.ChatGalleryView
import com.zalrebex.project.bottomPanel.StoragePermissionBottomSheet
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.gallery.enums.AdditionalSettingsKeys
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.sms.gallery.enums.WorkType
import com.zalrebex.project.screens.sms.gallery.interfaces.GalleryScreenManager
import com.zalrebex.project.screens.sms.gallery.interfaces.SelectionChangeListener
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.utils.ChatUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import java.lang.ref.WeakReference
import java.util.Locale

class ZangiFileGalleryActivity : AppModeNotifierActivity(), GalleryScreenManager {
    companion object {
        /**
         * Holds the most recently created instance weakly so the static field does not keep a
         * finished activity alive; set in onCreate and cleared in onDestroy.
         */
        var sInstance: WeakReference<AppCompatActivity>? = null

        /**
         * Finishes the referenced activity if it still exists; does nothing when no instance is
         * held or it has been collected.
         */
        fun finishInstance() {
            sInstance?.get()?.finish()
        }

        /**
         * Keys for intent extras and bundle entries: DESTINATION_ENUM_KEY and TAKEN_MEDIA_PATH are
         * read in onCreate, while DESTINATION_NUMBER_KEY and IS_FOR_GROUP are written into the
         * editor bundle and read back as a conversation id fallback.
         */
        val HAVE_SELECTED_LIST = "HAVE_SELECTED_LIST"
        val DESTINATION_ENUM_KEY = "DESTINATION_ENUM_KEY"
        val DESTINATION_NUMBER_KEY = "DESTINATION_NUMBER_KEY"
        val IS_FROM_IMAGE_BROWSER_PAGE = "IS_FROM_IMAGE_BROWSER_PAGE"
        val IS_FROM_TAKE_PHOTO_AND_VIDEO_PAGE = "IS_FROM_TAKE_PHOTO_AND_VIDEO_PAGE"
        val TAKEN_MEDIA_PATH = "TAKEN_MEDIA_PATH"
        val IS_FOR_GROUP = "IS_FOR_GROUP"
        val ITEM_POSITION = "ITEM_POSITION"
    }

    val TAG = "ZangiFileGalleryActivity"

    /**
     * Plain list, so the same listener can be registered twice and is then notified twice;
     * listeners are called in registration order on every add and remove.
     */
    private val selectionChangeListeners: ArrayList<SelectionChangeListener> = ArrayList<SelectionChangeListener>()
    /**
     * Starts false so the first fragment shown is not put on the back stack; showFragment flips it
     * to true, so every later fragment is stacked and back returns to the previous one.
     */
    private var mAddToStack: Boolean = false
    private var mBottomSelectionView: View? = null
    private var mDoneTv: TextView? = null
    private var mCountTv: TextView? = null
    private var accessLimitView: AccessLimitView? = null

    private var destinationNumber: String? = null
    private var destinationType: DestinationType? = null
    private var isForGroup: Boolean = false

    /**
     * State that fragments read and write through GalleryScreenManager; destinationType is also
     * filled from the intent in onCreate.
     */
    override fun setDestinationNumber(num: String?) { destinationNumber = num }
    override fun getDestinationNumber(): String? = destinationNumber
    override fun setDestinationType(type: DestinationType?) { destinationType = type }
    override fun getDestinationType(): DestinationType? = destinationType
    override fun setForGroup(isBool: Boolean) { isForGroup = isBool }
    override fun isForGroup(): Boolean = isForGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any early finish so finishInstance() can reach this screen from the
        // moment it is created.
        sInstance = WeakReference(this)


        setContentView(LayoutIds.screen_gllery_activity)
        findViewById<View>(ResourceIds.toolbar_shadow)?.visibility = View.GONE;
        mBottomSelectionView = findViewById<View>(ResourceIds.gallery_selection_view)
        val cancelBtn = findViewById<TextView>(ResourceIds.cancel_btn)
        mDoneTv = findViewById<TextView>(ResourceIds.done_btn)
        mCountTv = findViewById<TextView>(ResourceIds.count)
        accessLimitView = findViewById(ResourceIds.ask_permission_text)
        // Measures the permission banner with its height capped at ACCESS_LIMIT_VIEW_SIZE, then
        // pins its layout to exactly that height and the full parent width.
        accessLimitView?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(ChatGalleryView.ACCESS_LIMIT_VIEW_SIZE, View.MeasureSpec.AT_MOST)
        )
        var params = accessLimitView?.layoutParams
        params?.height = ChatGalleryView.ACCESS_LIMIT_VIEW_SIZE
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        accessLimitView?.layoutParams = params
        // The banner's manage action opens the storage permission bottom sheet; onResume later
        // decides whether the banner is visible.
        accessLimitView?.setOnManageClickListener {
            val bottomSheet = StoragePermissionBottomSheet()
            supportFragmentManager?.let {
                bottomSheet.show(it, bottomSheet.tag)
            }
        }

        // Starts from zero so Done is disabled and the label reads "0/max", or "0" for premium
        // users, before any selection is counted.
        onSelectionChangeFunctional(0)

        // A missing or null extra triggers finish(), but onCreate keeps running; the null type
        // reaches the else branch below, so show(null) calls finish again and no fragment is
        // added.
        val enumExtra = intent?.getSerializableExtra(DESTINATION_ENUM_KEY) as DestinationType?
        if (enumExtra == null) {
            finish()
        }
        this.destinationType = enumExtra

        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Non-premium users with any oversized item get the premium dialog; its callback proceeds
        // only when at least one item is within the limit, dropping the oversized ones first, and
        // otherwise sends nothing. Premium users, or selections with no oversized item, go
        // straight to onDoneClick.
        mDoneTv?.setOnClickListener {
            if (PremiumManager.isPremium().not() && hasSelectedItemsMaxFileSize()) {
                PremiumManager.showDialogForPremium(this, StringResourceIds.file_size_should_not_exceed_400mb_text) { dialog, _ ->
                    if (hasAllSelectedItemsAtLeastOneSmallSize()) {
                        removeAllItemsWithMaxSizeThanMaxSize()
                        onDoneClick()
                    }
                }
                return@setOnClickListener
            } else {
                onDoneClick()
            }
        }

        cancelBtn?.setOnClickListener {
            finish()
        }

        // Recomputes the total from the photo and video lists on every change, ignoring which item
        // changed or whether it was added or removed.
        registerUpdateEvent{ model, isSelected ->
            onSelectionChangeFunctional(getSelectedImagesCount() + getSelectedVideosCount())
        }
        // Refreshes the count from items already in the shared selection store, which may hold
        // entries added before this screen opened.
        onSelectionChangeFunctional(GallerySelectedManager.getGallerySelectedArray().size)
        setBottomSelectionViewVisibility(true)
        var firstFragment: WorkType? = null
        // Maps each destination to its first screen; for example SELECT_IMAGE_FOR_PROFILE opens
        // IMAGE_FOLDERS, and setBottomSelectionViewVisibility keeps the selection bar hidden for
        // it.
        when (destinationType) {
            DestinationType.SELECT_IMAGE_AND_VIDEO -> {
                firstFragment = WorkType.IMAGE_AND_VIDEO_TABS
            }
            DestinationType.SELECT_IMAGE -> {
                firstFragment = WorkType.IMAGE_FOLDERS
            }
            DestinationType.SELECT_VIDEO -> {
                firstFragment = WorkType.VIDEO_FOLDERS
            }
            DestinationType.SELECT_DOCUMENT -> {
                firstFragment = WorkType.FILES_DOCUMENTS
            }
            DestinationType.SELECT_MEDIA_FILE -> {
                firstFragment = WorkType.FILES_MEDIA
            }
            DestinationType.SELECT_IMAGE_FOR_PROFILE -> {
                firstFragment = WorkType.IMAGE_FOLDERS
            }
            // A photo just taken is preselected and then handed to the editor; addSelectedImage
            // adds nothing when no conversation id can be found, but the editor is still opened.
            DestinationType.ADD_DESCRIPTION_TO_IMAGE -> {
                val mediaPath = intent?.extras?.getString(TAKEN_MEDIA_PATH)
                val imageObject = PhotoEntry()
                imageObject.path = mediaPath
                addSelectedImage(imageObject)
                firstFragment = WorkType.SEND_FILE
            }
            DestinationType.ADD_DESCRIPTION_TO_VIDEO -> {
                val mediaPath = intent?.extras?.getString(TAKEN_MEDIA_PATH)
                val videoObject = VideoEntry(mediaPath)
                // The video id comes from the "videoId" extra, defaulting to 0; the !! throws if
                // the intent carries no extras at all.
                videoObject.videoId = intent.extras!!.getInt("videoId", 0)
                videoObject.path = mediaPath
                addSelectedVideo(videoObject)
                firstFragment = WorkType.VIDEO_PREVIEW
            }
            else -> {

            }
        }

        // A null work type closes the screen
        show(firstFragment, null)

        // Records this gallery only when a conversation activity is currently registered.
        ConversationManager.activity?.let {
            ConversationManager.galleryActivity = WeakReference(this@ZangiFileGalleryActivity)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        sInstance = null
    }

    /**
     * The up arrow behaves like back; any other item sets the conversation view's
     * force-delete-reply flag before default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else {
            if (ConversationManager.conversationScreenRef != null) {
                (ConversationManager.conversationScreenRef!!.get() as ConversationView).isForceDeleteReplyView = true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Plays the panel close sound before the normal back handling pops a fragment or finishes the
     * activity.
     */
    override fun onBackPressed() {
        SoundService.initClosePanelSound(StringIds.close_panel)
        SoundService.startClosePanelSound()
        super.onBackPressed()
    }

    /**
     * Uses the work type name both as the fragment tag and as the back stack entry name, which
     * lets show() find an existing screen and its back stack entry by type.
     */
    private fun showFragment(type: WorkType, fragment: Fragment) {
        val fm = supportFragmentManager.beginTransaction()
        fm.replace(ResourceIds.fragment_holder, fragment, type.name!!)
        if (mAddToStack) {
            fm.addToBackStack(type.name!!)
        }
        mAddToStack = true
        fm.commit()
    }

    override fun setActionBarTitle(title: CharSequence) {
        supportActionBar?.setTitle(title)
    }

    override fun setActionBarTitle(title: Int) {
        supportActionBar?.setTitle(title)
    }

    /**
     * A null type closes the screen. If a fragment tagged with this type already exists, the stack
     * is popped instead of creating a new fragment.
     */
    override fun show(type: WorkType?, additionalSettings: HashMap<AdditionalSettingsKeys?, Any?>?) {
        if (type == null) {
            finish()
            return
        }

        // Pops up to and including the entry named after the type; the scan does not stop at a
        // match, so with repeated names the latest one wins. If the type is the unstacked root,
        // the first entry is popped inclusively, leaving only the root. Example: root
        // IMAGE_FOLDERS plus stacked IMAGE_THUMBNAILS, then show(IMAGE_FOLDERS) empties the stack
        // and shows the albums.
        supportFragmentManager.findFragmentByTag(type?.name)?.let {
            var targetFragmentName: String? = null
            (0 until supportFragmentManager.backStackEntryCount).forEach {
                val entry: FragmentManager.BackStackEntry = supportFragmentManager.getBackStackEntryAt(it)
                if (type.name == entry.name) {
                    targetFragmentName = entry.name
                    return@forEach
                }
            }
            val targetFragment = targetFragmentName ?: if (supportFragmentManager.backStackEntryCount > 0 && supportFragmentManager.getBackStackEntryAt(0) != null) {
                supportFragmentManager.getBackStackEntryAt(0).name
            } else {
                targetFragmentName
            }
            supportFragmentManager.popBackStack(targetFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }

        // Thumbnail screens require additionalSettings carrying the list and an Int POSITION; a
        // missing map or missing position throws at the !! or the cast.
        when (type) {
            WorkType.IMAGE_AND_VIDEO_TABS -> {
                val fragment = ImageAndVideoGalleryFragment()
                fragment.setScreenManager(this)
                showFragment(type, fragment)
            }
            WorkType.IMAGE_FOLDERS -> {
                val fragment = GalleryFoldersFragment()
                fragment.setScreenManager(this)
                showFragment(type, fragment)
                setActionBarTitle(StringResourceIds.albums_title)
            }
            WorkType.VIDEO_FOLDERS -> {
                val fragment = VideoFilesFoldersFragment()
                fragment.setScreenManager(this)
                showFragment(type, fragment)
                setActionBarTitle(StringResourceIds.albums_title)
            }
            WorkType.IMAGE_THUMBNAILS -> {
                val fragment = GalleryAlbumsThumbnailsFragment()
                val photos = additionalSettings!!.get(AdditionalSettingsKeys.PHOTOS) as ArrayList<PhotoEntry>?
                val position = additionalSettings.get(AdditionalSettingsKeys.POSITION) as Int
                fragment.setPhotos(photos)
                fragment.setPosition(position)
                fragment.setScreenManager(this)
                showFragment(type, fragment)
            }
            WorkType.VIDEO_THUMBNAILS -> {
                val fragment = VideoFilesThumbnailsFragment()
                val videos = additionalSettings!!.get(AdditionalSettingsKeys.VIDEOS) as ArrayList<VideoEntry>?
                val position = additionalSettings.get(AdditionalSettingsKeys.POSITION) as Int
                fragment.setVideos(videos)
                fragment.setPosition(position)
                fragment.setScreenManager(this)
                showFragment(type, fragment)
            }
            WorkType.FILES_DOCUMENTS -> {
                val fragment = DocumentListFragment()
                fragment.setScreenManager(this)
                showFragment(type, fragment)
            }
            WorkType.FILES_MEDIA -> {
                val fragment = AudioFileListFragment()
                fragment.setScreenManager(this)
                showFragment(type, fragment)
            }
            // Both the send and the video preview steps open the image editor.
            WorkType.SEND_FILE -> {
                startZangiImageEditActivity()
            }
            WorkType.VIDEO_PREVIEW -> {
                startZangiImageEditActivity()
            }
            // Returns the chosen image path to the caller both as an extra and as the intent data
            // URI, then closes the gallery.
            WorkType.SET_RESULT_FOR_PROFILE -> {
                val imagePath = additionalSettings!!.get(AdditionalSettingsKeys.IMAGE_PATH) as String?
                val intent = Intent()
                intent.putExtra("com.brilliant.connect.com.bd.PHOTO_URI", imagePath);
                intent.data = Uri.parse(imagePath)
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Pops the first back stack entry inclusively, returning to the root fragment that
     * showFragment never stacked.
     */
    override fun goBackFirstScreen() {
        val firstEntry = supportFragmentManager.getBackStackEntryAt(0) ?: return
        supportFragmentManager.popBackStack(firstEntry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getSelectedImages(): List<ImageVideoTransferModel?>? {
        return GallerySelectedManager.getGallerySelectedPhotos()
    }

    override fun getSelectedVideos(): List<ImageVideoTransferModel?>? {
        return GallerySelectedManager.getGallerySelectedVideos()
    }

    /**
     * Adds without checking for duplicates; unregister removes only the first matching occurrence.
     */
    override fun registerUpdateEvent(_listener: SelectionChangeListener) {
        selectionChangeListeners.add(_listener)
    }

    override fun unregisterUpdateEvent(_listener: SelectionChangeListener) {
        selectionChangeListeners.remove(_listener)
    }

    /**
     * Document, media file and profile image destinations always hide the selection bar, whatever
     * the caller asks.
     */
    override fun setBottomSelectionViewVisibility(visible: Boolean) {
        var isVisible = visible
        if (destinationType == DestinationType.SELECT_DOCUMENT || destinationType == DestinationType.SELECT_MEDIA_FILE || destinationType == DestinationType.SELECT_IMAGE_FOR_PROFILE) {
            isVisible = false
        }
        if (isVisible) {
            mBottomSelectionView!!.visibility = View.VISIBLE
        } else {
            mBottomSelectionView!!.visibility = View.GONE
        }
    }

    /**
     * Returns false for a null entry, and also when no conversation id is available; that case
     * shows no toast even if there is room. At the limit, a toast shows the maximum count.
     * Example: max 10 with 10 selected and no premium returns false.
     */
    override fun addSelectedImage(entry: PhotoEntry?): Boolean {
        entry ?: return false

        val canAddItem = canAddFile()
        val destination = getConversationId() ?: return false
        if (canAddItem) {
            GallerySelectedManager.addToList(entry, destination)
            for (i in selectionChangeListeners.indices) {
                selectionChangeListeners[i].onSelectionChange(entry, true)
            }
        } else {
            BaseScreen.showCustomToast(this@ZangiFileGalleryActivity, String.format(Locale.getDefault(), getString(StringResourceIds.gallery_selected_items_limit), getMaxSelectionCount()))
        }
        return canAddItem
    }

    /**
     * The capacity check runs before the null check here, but a null entry still returns false
     * without adding anything or showing a toast.
     */
    override fun addSelectedVideo(entry: VideoEntry?): Boolean {
        val canAddItem = canAddFile()
        entry ?: return false
        val destination = getConversationId() ?: return false
        if (canAddItem) {
            GallerySelectedManager.addToList(entry, destination)
            for (i in selectionChangeListeners.indices) {
                selectionChangeListeners[i].onSelectionChange(entry, true)
            }
        } else {
            BaseScreen.showCustomToast(this@ZangiFileGalleryActivity, String.format(Locale.getDefault(), getString(StringResourceIds.gallery_selected_items_limit), getMaxSelectionCount()))
        }
        return canAddItem
    }

    /**
     * Removes from the shared store first, then notifies listeners with false so counts are
     * recomputed after the removal.
     */
    override fun removeSelectedVideo(entry: VideoEntry) {
        GallerySelectedManager.removeFromList(entry)
        for (i in selectionChangeListeners.indices) {
            selectionChangeListeners[i].onSelectionChange(entry, false)
        }
    }

    /**
     * Same remove-then-notify order as removeSelectedVideo, but takes the general object type.
     */
    override fun removeSelectedImage(type: ObjectType) {
        GallerySelectedManager.removeFromList(type)
        for (i in selectionChangeListeners.indices) {
            selectionChangeListeners[i].onSelectionChange(type, false)
        }
    }

    override fun back() {
        onBackPressed()
    }

    override fun isContainsGalleryObject(type: ObjectType): Boolean {
        return GallerySelectedManager.isContains(type)
    }

    /**
     * The cap comes from ProjectUtils; canAddFile ignores it for premium users, and the label
     * drops the "/max" part for them.
     */
    override fun getMaxSelectionCount(): Int {
        return ProjectUtils.getMaxCountForSendMedia()
    }

    /**
     * Sums the photo and video lists, each counted as 0 when its list is null.
     */
    override fun getAllSelectedItemsCount(): Int {
        return getSelectedImagesCount() + getSelectedVideosCount()
    }

    override fun getSelectedImagesCount(): Int {
        return GallerySelectedManager.getGallerySelectedPhotos()?.size
                ?: 0
    }

    override fun getSelectedVideosCount(): Int {
        return GallerySelectedManager.getGallerySelectedVideos()?.size
                ?: 0
    }

    override fun clearAllSelectedItems() {
        GallerySelectedManager.clearAll()
    }

    /**
     * Denied access hides the limited-access banner, partial access shows it, and full access
     * hides it. When access is not denied and the permission sheet flag is set, listeners are told
     * to reload image and video lists.
     */
    override fun onResume() {
        super.onResume()
        val permissionStorageAccess: CheckStoragePermissionManager.StorageAccess = CheckStoragePermissionManager.INSTANCE.getStorageAccess(this)
        if (permissionStorageAccess == CheckStoragePermissionManager.StorageAccess.Denied) {
            accessLimitView?.visibility = View.GONE
        } else {
            if (permissionStorageAccess == CheckStoragePermissionManager.StorageAccess.Partial) {
                accessLimitView?.visibility = View.VISIBLE
            } else {
                accessLimitView?.visibility = View.GONE
            }
            if (CheckStoragePermissionManager.INSTANCE.isStoragePermissionBottomSheetShow()) {
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION, null)
            }
        }
    }

    /**
     * callingActivity is only set when this screen was started for a result; if the editor itself
     * started it, an empty result is returned so the editor keeps its own state. Otherwise the
     * editor is opened with the conversation id and group flag, and this screen finishes.
     */
    private fun startZangiImageEditActivity() {
        val bundle = Bundle()
        val activity = this@ZangiFileGalleryActivity.callingActivity
        activity?.let {
            if (activity.getClassName() == ZangiImageEditActivity::class.java.getName()) {
                val intent = Intent()
                intent.putExtras(bundle)
                setResult(RESULT_OK, intent)
                finish()
                return
            }
        }
        var destination = getConversationId()
        if (destination != null) {
            bundle.putString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY, destination)
        }
        if (isGroup(destination)) {
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, true)
        } else {
            bundle.putBoolean(ZangiFileGalleryActivity.IS_FOR_GROUP, false)
        }
        screenService.openZangiImageEditActivity(this@ZangiFileGalleryActivity, bundle, false)
        finish()
    }

    /**
     * Looks for the id in three places in order: the messaging service's current chat, then the
     * conversation manager's current jid, then the intent's DESTINATION_NUMBER_KEY extra. The
     * first non-null source wins, even if a later one differs.
     */
    private fun getConversationId(): String? {
        if (ZangiMessagingService.getInstance().getCurrChat() != null) {
            Log.i(TAG, "getConversationId currChat = " + ZangiMessagingService.getInstance().getCurrChat().conversationId)
            return ZangiMessagingService.getInstance().getCurrChat().conversationId
        } else if (ConversationManager.getCurrentJid() != null) {
            Log.i(TAG, "getConversationId currentJid = " + ConversationManager.getCurrentJid())
            return ConversationManager.getCurrentJid()
        } else if (this.intent != null) {
            Log.i(TAG, "getConversationId intent = " + this.intent.extras?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY))
            return this.intent.extras?.getString(ZangiFileGalleryActivity.DESTINATION_NUMBER_KEY)
        }
        Log.i(TAG, "getConversationId null")
        return null
    }

    /**
     * Checks substrings only: an id containing "gid" or "pid" anywhere counts as a group, and null
     * counts as not a group.
     */
    private fun isGroup(conversationId: String?): Boolean {
        val isGrp = conversationId != null && conversationId.contains("gid")
        val isPublicGrp = conversationId != null && conversationId.contains("pid")
        return isGrp || isPublicGrp
    }


    /**
     * Does nothing when nothing is selected. The wait dialog is shown and dismissed around a
     * synchronous show(SEND_FILE), which starts the editor.
     */
    private fun onDoneClick() {
        if (GallerySelectedManager.getGallerySelectedArray().isNotEmpty()) {
            ProgressDialogUtils.showDialog(this, "", getString(StringResourceIds.please_wait), true)
            show(WorkType.SEND_FILE, null)
            ProgressDialogUtils.dismissCurrentDialog()
        }
    }

    /**
     * Strict less-than allows adding up to exactly the maximum: with max 10, the 10th item is
     * accepted at 9 selected and refused at 10. Premium users can always add.
     */
    private fun canAddFile(): Boolean {
        val maxCount = getMaxSelectionCount()
        val allSlectedItemsCount = getAllSelectedItemsCount()
        return allSlectedItemsCount < maxCount || PremiumManager.isPremium()
    }

    /**
     * Done is enabled only for a positive count. The label reads "3/10" for non-premium users and
     * "3" for premium ones; Locale.ENGLISH keeps the digits in ASCII.
     */
    private fun onSelectionChangeFunctional(count: Int) {
        mDoneTv?.run {
            isEnabled = count > 0
        }

        val maxSelectionCount = getMaxSelectionCount()
        val resultText = if (PremiumManager.isPremium()) {
            "" + count
        } else {
            String.format(Locale.ENGLISH, "%d/%d", count, maxSelectionCount)
        }
        mCountTv?.text = resultText
    }

    /**
     * Stops at the first item over the size limit; an empty selection returns false.
     */
    override fun hasSelectedItemsMaxFileSize(): Boolean {
        GallerySelectedManager.getGallerySelectedArray().forEach {
            if (it.isFileSizeLargeThanMaxSize()) {
                return true
            }
        }
        return false
    }

    /**
     * True as soon as any item is within the size limit, so a selection made only of oversized
     * items, or an empty one, returns false and Done sends nothing.
     */
    private fun hasAllSelectedItemsAtLeastOneSmallSize(): Boolean {
        GallerySelectedManager.getGallerySelectedArray().forEach {
            if (!it.isFileSizeLargeThanMaxSize()) {
                return true
            }
        }
        return false
    }

    /**
     * Collects matches first and removes them afterwards, because removing during forEach would
     * modify the list while iterating it. The removal goes straight to the store, so listeners are
     * not notified.
     */
    private fun removeAllItemsWithMaxSizeThanMaxSize() {
        val itemsForRemove = arrayListOf<ImageVideoTransferModel>()
        GallerySelectedManager.getGallerySelectedArray().forEach {
            if (it.isFileSizeLargeThanMaxSize()) {
                itemsForRemove.add(it)
            }
        }
        GallerySelectedManager.getGallerySelectedArray().removeAll(itemsForRemove)
    }

    /**
     * Builds a thumbnail off the main thread only when the memory cache holds no bitmap for the
     * path, then stores it under that path; onPostExecute adds nothing beyond the base behaviour.
     */
    private class GetThumnail(private val filePath: String, private val isVideo: Boolean) :
        AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg param: Void): Void? {
            val bitmapImage = CacheManager.getBitmapFromMemCache(filePath)
            if (bitmapImage?.bitmap == null) {
                val bitmap = ChatUtils.createThumbnails(filePath, isVideo)
                CacheManager.addBitmap(filePath, bitmap)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }
    }
}
