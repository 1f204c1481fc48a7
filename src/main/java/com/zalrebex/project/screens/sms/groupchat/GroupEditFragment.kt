/*
 * Runs a screen where a group chat's name and avatar can be edited, with the view tree built in
 * code rather than from a layout. Tapping the avatar opens a dialog offering camera, gallery or
 * delete; camera and gallery results go through a crop step, and the result is only previewed. The
 * group's avatar files are not rewritten and nothing is sent until the confirm menu item is
 * tapped. Confirming normalizes and sends the name, rewrites or uploads the avatar, posts a
 * group-image-changed notification and finishes the activity. The fragment registers with
 * RoomManager in onCreateView and unregisters on confirm and in onDestroy, and its callbacks
 * re-apply which fields a plain member may edit.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.zalrebex.project.MainApplication
import com.zalrebex.project.briliant.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.GroupCommand
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.sms.AdminState
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.InitialsAvatarBitmap
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.utils.GroupChatAvatarLoader
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ProjectUtils
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

import java.io.File
import java.io.IOException

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

/**
 * Implements RoomModel so RoomManager can push group changes here while the fragment is registered
 * through addModel.
 */
class GroupEditFragment : BaseScreen(), RoomModel {

    /**
     * While the field is null, each read copies RoomManager.conversation into it. Once a non-null
     * value is cached, later changes to RoomManager.conversation no longer show through this
     * property.
     */
    var conversation: Conversation? = null
        get() {
            if (field == null) {
                field = RoomManager.conversation
            }
            return field
        }

    private var editText: EditText? = null
    private var imageView: ImageView? = null
    private var imageViewCameraIcon: ImageView? = null
    /**
     * Group name as loaded in onCreateView; checkGroupNameForChanges compares the edited text
     * against this baseline.
     */
    private var groupName: String? = null
    /**
     * Confirm menu item; the name TextWatcher enables or disables it, and it stays null until the
     * options menu is created.
     */
    private var itemSave: MenuItem? = null
    private var appCompatActivity: AppCompatActivity? = null
    private var groupChatAvatarLoader: GroupChatAvatarLoader? = null

    private val GROUP_AVA_PICKER_REQUEST_CODE = 1946
    private val GROUP_AVA_PICKER_REQUEST_CODE_FROM_CAMERA = 1955

    /**
     * File path of the last successful crop. Non-null means a new picture is waiting for confirm;
     * deletePhoto clears it.
     */
    private var newPhotoUri: String? = null
    /**
     * Set only by deletePhoto when an existing avatar is removed. Non-null makes confirm overwrite
     * the avatar files with currentBitmap.
     */
    private var croppedFile: File? = null
    /**
     * Assigned by checkPathsExists, which runs when the photo dialog opens. That always happens
     * before deletePhoto can set croppedFile, so this is set when confirm uses it.
     */
    private var imageFile: File? = null
    private var avatarFile: File? = null

    /**
     * Set on the first confirm tap and never reset, so only one tap is handled even if the
     * activity is slow to finish.
     */
    private var isClicked = false
    /**
     * Path the camera app writes to. It is kept in saved state so the camera result can still be
     * found if the fragment is recreated while the camera is open.
     */
    private var mCurrentPhotoPath: String? = null
    private val TAG: String = GroupEditFragment::class.java.canonicalName ?: "GroupEditFragment"

    private var isFileExists = false

    /**
     * Starts true and is cleared once the existing avatar is deleted. Together with newPhotoUri it
     * decides whether the dialog offers a delete option.
     */
    private var hasAvatar: Boolean? = true

    /**
     * Reloads the conversation from storage by id and returns true only when the stored group no
     * longer contains the current username. A missing conversation or group, or any exception
     * (including a null conversation hitting !!), gives false.
     */
    fun iskicked(): Boolean {
        var isKicked = false
        try {
            val conv =
                StorageService.getConversationItemById(conversation!!.conversationFildId)
            conv?.group?.let {
                if (!it.containsMember(username)) {
                    isKicked = true
                }
            }
        } catch (e: Exception) {
        }

        return isKicked
    }

    override fun requestResponce(
        command: GroupCommand,
        conversation: Conversation,
        roll: String?
    ) {
        super.requestResponce(command, conversation, roll)
    }

    /**
     * Runs on the main handler so the view changes happen on the main thread. It reads
     * RoomManager.conversation rather than the cached property, so the newest edit settings apply.
     */
    override fun destroy() {
        MainApplication.getMainHandler().post {
            if (editText != null) {
                editText?.isEnabled = RoomManager.conversation?.editNameState !== MemberConfigeState.ONLY_ADMINS
            }

            if (imageView != null) {
                imageView?.isEnabled = RoomManager.conversation?.editPhotoState !== MemberConfigeState.ONLY_ADMINS
            }
            // When neither the name nor the photo can be edited any more, nothing is left to do on
            // this screen, so the activity is closed.
            if ((editText != null && !editText!!.isEnabled) && (imageView != null && !imageView!!.isEnabled)) {
                if (activity != null) {
                    activity!!.finish()
                }
            }
        }
    }

    override fun requestFaild(command: GroupCommand, message: String, details: String?) {
        super.requestFaild(command, message, details)
    }

    override fun rollChanged(roll: String) {
        super.rollChanged(roll)
    }

    /**
     * Re-applies the member edit restrictions from the updated conversation on the main thread.
     */
    override fun infoChanged(conversation: Conversation) {
        MainApplication.getMainHandler().post { checkEditMode(conversation) }
    }

    override fun onMembersChanged() {
        super.onMembersChanged()
    }

    /**
     * Handles the two picker request codes. Failures such as a missing path end in the catch
     * below, which only logs them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        try {
            if (requestCode == GROUP_AVA_PICKER_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery screen returns the picked file as a plain path string extra
                    // rather than a content URI, so it is wrapped in a File. Cropping only starts
                    // if that file exists.
                    val fileChooserURL = data?.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI")
                    Log.d(TAG, "onActivityResult URI = $fileChooserURL")
                    val pathFromUriFile = File(fileChooserURL!!)
                    if (pathFromUriFile.exists()) {
                        val imageUri = Uri.fromFile(pathFromUriFile)
                        beginCrop(imageUri)
                    }
                }
            } else if (requestCode == GROUP_AVA_PICKER_REQUEST_CODE_FROM_CAMERA) {
                // The camera wrote straight to mCurrentPhotoPath. If that is null, for example
                // because it was not restored, the !! throws and the catch logs it.
                val pathFromUriFile = File(mCurrentPhotoPath!!)
                val contentUri = Uri.fromFile(pathFromUriFile)
                // On cancel the possibly half-written capture file is removed and no crop is
                // started.
                if (resultCode != Activity.RESULT_OK) {
                    if (pathFromUriFile.exists()) pathFromUriFile.delete()
                    return
                }
                Log.i(TAG, "!!!!!mCurrentPhotoPath=" + mCurrentPhotoPath)
                Log.i(TAG, "!!!!!contentUri.getPath() = " + contentUri.path)
                beginCrop(contentUri)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during capture from camera e = " + e.message)
        }

    }

    /**
     * Called both on confirm and from onDestroy, so the removal can run twice for one screen.
     */
    fun removeModel() {
        RoomManager.removeModel(this)
    }

    /**
     * If the check reports the permission as already held, the camera opens at once. Otherwise the
     * callback opens it only after the request is granted.
     */
    private fun openCamera() {
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true) { _, granted ->
                if (granted) {
                    _openCamera()
                }
            }
        ) {
            _openCamera()
        }
    }

    private fun _openCamera() {
        dispatchTakePictureIntent(GROUP_AVA_PICKER_REQUEST_CODE_FROM_CAMERA)
    }

    /**
     * Same flow as openCamera, but it checks only the storage permission before showing the in-app
     * gallery.
     */
    private fun openGallery() {
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, granted ->
                if (granted) {
                    _openGallery()
                }
            }
        ) {
            _openGallery()
        }
    }

    private fun _openGallery() {
        // The picked image comes back through onActivityResult under
        // GROUP_AVA_PICKER_REQUEST_CODE.
        BaseScreen.getScreenService().openZangiFileGalleryActivityForResult(this, DestinationType.SELECT_IMAGE_FOR_PROFILE, GROUP_AVA_PICKER_REQUEST_CODE, null)
    }

    /**
     * Shared entry point for gallery and camera images. Unsupported file types show an alert and
     * stop before the cropper starts.
     */
    private fun beginCrop(source: Uri) {
        if (!ZangiFileUtils.isSupportedImageType(source.path)) {
            showCustomAlertText(context?.getString(StringResourceIds.not_supported_image_type))
            return
        }
        // also makes sure the temp folder exists
        Uri.fromFile(getCroppedFile())
        val done = MainApplication.getMainContext().getString(StringResourceIds.done_btn)
        val options = CropImageOptions(
            guidelines = CropImageView.Guidelines.ON,
            activityBackgroundColor = ContextCompat.getColor(MainApplication.getMainContext(), ColorResources.background_color),
            progressBarColor = ContextCompat.getColor(MainApplication.getMainContext(), ColorResources.app_main_color),
            cropMenuCropButtonTitle = done
        )
        // The crop result is delivered to the cropImage launcher, which calls handleCrop.
        cropImage.launch(
            CropImageContractOptions(
                uri = source,
                cropImageOptions = options
            ),
        )
    }

    /**
     * Builds the avatar chooser. Items are matched by position, so the delete entry must stay
     * third.
     */
    private fun editPhotoClickFunctional() {
        val builder = AlertDialogUtils.getAlertDialog(activity)
        builder.setTitle(StringResourceIds.profile_photo_alert_titile)

        val list = ArrayList<CharSequence>()
        list.add(getString(StringResourceIds.take_photo))
        list.add(getString(StringResourceIds.choose_photo))

        // The delete entry appears when an avatar.png or image.png decodes on disk. With no such
        // file, it also appears when a new crop is pending and the old avatar has not been
        // deleted. For example, in a group without avatar files, delete appears only after a photo
        // has been cropped, and it disappears again once that crop is discarded.
        if (checkPathsExists().not()) {
            if (newPhotoUri != null && hasAvatar == true) {
                list.add(getString(StringResourceIds.delete_photo))
            }
        } else {
            list.add(getString(StringResourceIds.delete_photo))
        }

        builder.setItems(
            list.toTypedArray(),
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    0 -> openCamera()
                    1 -> openGallery()
                    2 -> deletePhoto()
                }
            })

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val window = dialog.getWindow()
        // The width comes from AlertDialogUtils and is applied after show(), once the dialog has a
        // window.
        window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(dialog)
    }

    /**
     * Removes TEMP_DIR/cropped if present. The folder itself is never created or removed here.
     */
    private fun deleteCroppedFile() {
        val folder = File(PathManager.TEMP_DIR)
        if (folder.exists()) {
            val image = File("${folder.path}/cropped")
            if (image.exists()) {
                image.delete()
            }
        }
    }

    /**
     * Creates the temp folder when it is missing and returns the cropped path without creating the
     * file.
     */
    private fun getCroppedFile(): File {
        val folder = File(PathManager.TEMP_DIR)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return File("${folder.path}/cropped")
    }

    /**
     * Initials tile made by deletePhoto. When croppedFile is set, confirm writes it into both
     * avatar.png and image.png.
     */
    private var currentBitmap: Bitmap? = null

    /**
     * Registered in a property initializer so registration happens at construction; AndroidX
     * requires activity-result launchers to be registered before the fragment is created.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        handleCrop(result)
    }

    /**
     * On success it stores the cropped file path, previews a round 250px thumbnail and flags the
     * temp file for deletion after confirm. On failure or cancel it only deletes the temp cropped
     * file, so any earlier newPhotoUri stays pending.
     */
    private fun handleCrop(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            val context = context ?: MainApplication.getMainContext()
            newPhotoUri = result.getUriFilePath(context)
            imageView?.setImageBitmap(ZangiFileUtils.CircleBitmap(makeGroupAvatar(newPhotoUri!!), 0))
            destroyTakenPhoto = true
        } else {
            deleteCroppedFile()
        }
    }

    /**
     * Every capture goes to the same avatar.png in the temp group folder, so a new capture
     * overwrites the previous one.
     */
    private fun dispatchTakePictureIntent(code: Int) {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            Log.e(TAG, "CAN NOT ACCESS STORAGE")
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var folder = File(PathManager.GROUP_CHAT_DIR + "temp")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val image = File(folder.path + "/" + "avatar" + ".png")
        mCurrentPhotoPath = image.absolutePath
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.fromFile(image)
        } else {
            uri = FileProvider.getUriForFile(
                activity!!,
                MainApplication.getSharedInstance().applicationId + ".provider",
                image
            )
        }

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 3568813L)
        takePictureIntent.putExtra("return-data", true)
        startActivityForResult(takePictureIntent, code)
    }

    /**
     * The menu is cleared first, so the single confirm item sits at position 0. Its id is the enum
     * ordinal, also 0, which is why getItem with the ordinal finds it.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()

        var menuIconWithText = menu.add(Menu.NONE, MenuIds.CONFIRM_CONTACT.ordinal, Menu.NONE, getString(StringResourceIds.confirm))
        menuIconWithText?.setIcon(DrawableIds.confirm)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        itemSave = menu.getItem(MenuIds.CONFIRM_CONTACT.ordinal)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Set when a crop or an initials replacement is pending; confirm then deletes the temp cropped
     * file.
     */
    private var destroyTakenPhoto: Boolean = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("current_photo_path", mCurrentPhotoPath)
    }

    /**
     * Builds parent > padded row > [avatar holder with photo, camera icon and text overlay, name
     * field], then loads the name and avatar. The final steps enable the menu, apply edit
     * restrictions and register with RoomManager, so callbacks only arrive once the views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.getString("current_photo_path")?.let { mCurrentPhotoPath = it }
        appCompatActivity = activity as AppCompatActivity
        context!!.setTheme(StyleIds.AppTheme_AppBarOverlay)
        val parent = LinearLayout(context)
        val padding = LinearLayout(context)
        val imageHolder = RelativeLayout(context)
        val imageTextView = TextView(context)

        imageView = ImageView(context)
        imageViewCameraIcon = ImageView(context)
        editText = EditText(context)

        val parentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val imageHolderParams = RelativeLayout.LayoutParams(ProjectUtils.dpToPx(70), RelativeLayout.LayoutParams.WRAP_CONTENT)
        val paddingParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val editTextParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val imageParams = LinearLayout.LayoutParams(ProjectUtils.dpToPx(70), ProjectUtils.dpToPx(70))

        padding.setPadding(getDp(16), getDp(16), getDp(16), getDp(16))
        padding.setLayoutParams(paddingParams)
        parent.setBackgroundColor(ContextCompat.getColor(context ?: MainApplication.getMainContext(), ColorResources.background_color))
        paddingParams.gravity = Gravity.CENTER_VERTICAL
        parent.setLayoutParams(parentParams)
        editTextParams.leftMargin = getDp(10)
        imageTextView.setTextColor(ContextCompat.getColor(context ?: MainApplication.getMainContext(), ColorResources.color_white))
        imageTextView.setTypeface(FontManager.INSTANCE.fontHindVadodaraBold())
        imageTextView.setLayoutParams(imageParams)
        imageTextView.setGravity(Gravity.CENTER)
        imageHolder.layoutParams = imageHolderParams
        // Captured once; later saves compare against this value, not the live conversation.
        groupName = conversation?.group?.filedName

        editText?.setLayoutParams(editTextParams)
        editText?.setTextColor(ContextCompat.getColor(context ?: MainApplication.getMainContext(), ColorResources.color_black))
        editText?.setMaxLines(2)

        editText?.setSingleLine(true)
        editText?.setLines(1)

        imageView?.setLayoutParams(imageParams)
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP

        imageViewCameraIcon?.setLayoutParams(imageParams)
        imageViewCameraIcon?.setImageResource(DrawableIds.ic_group_avatar_2)
        imageViewCameraIcon?.scaleType = ImageView.ScaleType.CENTER_CROP

        // Typed names are capped at 50 characters.
        val maxLength = 50
        editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

        editText?.setText(groupName)

        if (editText?.text != null) {
            if (groupName != null && editText?.text?.let { groupName!!.length < it.length } == true) {
                editText?.setSelection(groupName?.length ?: 0)
            }
        }

        imageHolder.addView(imageView)
        imageHolder.addView(imageViewCameraIcon)
        imageHolder.addView(imageTextView)

        padding.addView(imageHolder)
        padding.addView(editText)
        parent.addView(padding)

        // If avatar.png in the group folder decodes, the loader shows the group avatar; otherwise
        // a placeholder background is shown.
        val imagePath = PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/avatar.png"
        val uri = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options())
        if (uri == null) {
            imageView?.setImageResource(DrawableIds.add_contact_background)
        } else {
            EsyLoader.loadAvatar(context, imageView, conversation?.group?.filedUid, null, true, DrawableIds.group_chat_default_avatar_info, null)
        }

        imageView?.setOnClickListener { editPhotoClickFunctional() }

        // Disables confirm when the name is blank or whitespace only, so "   " disables it and "A"
        // enables it. It does nothing before the menu exists, because itemSave is still null then.
        fun checkProfileNameFields(s: Editable?) {
            if (itemSave != null) {
                if (s != null && s.toString().trim().isEmpty()) {
                    itemSave?.isCheckable = false
                    itemSave?.isEnabled = false
                } else {
                    itemSave?.isCheckable = true
                    itemSave?.isEnabled = true
                }
            }
        }

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                checkProfileNameFields(s)
            }
        })

        setHasOptionsMenu(true)
        this.checkEditMode(conversation)
        // Pairs with removeModel in confirm and onDestroy.
        RoomManager.addModel(this)

        return parent
    }

    /**
     * Hides the host activity's action bar and stops RoomManager callbacks to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (appCompatActivity != null) {
            if (appCompatActivity!!.supportActionBar != null) {
                appCompatActivity!!.supportActionBar?.hide()
            }
        }
        removeModel()
    }

    // Plain members may only edit what the group settings allow them to
    private fun checkEditMode(conversation: Conversation?) {
        // Restrictions apply only when the group is not all-admin and the current user is a plain
        // member; anyone else can edit both. For example, a member with editNameState ONLY_ADMINS
        // gets a disabled name field, while the photo follows editPhotoState. Focus moves to the
        // name only when it stays editable.
        if (conversation != null && conversation.adminState != AdminState.ALL_ADMIN && conversation.me?.memberType == MemberRole.MEMBER) {
            editText?.isEnabled = conversation.editNameState != MemberConfigeState.ONLY_ADMINS
            imageView?.isEnabled = conversation.editPhotoState != MemberConfigeState.ONLY_ADMINS
            if (editText != null && editText!!.isEnabled) {
                editText?.requestFocus()
            }
            return
        }
        editText?.isEnabled = true
        imageView?.isEnabled = true
    }

    /**
     * Trims characters up to ' ' from the edited text. If the stored name starts with a space, the
     * comparison is against the untrimmed name, so " Team" edited to "Team" counts as a change.
     * Otherwise both sides are trimmed, so "Team " against "Team" does not.
     */
    private fun checkGroupNameForChanges(): Boolean {
        val editGroupName = editText?.text.toString().trim { it <= ' ' }
        return if (groupName != null && groupName!![0] == ' ') {
            !(editGroupName == groupName)
        } else !(editGroupName == groupName.toString().trim { it <= ' ' })
    }

    /**
     * Returns true when image.png or avatar.png in the group folder decodes into a bitmap. A file
     * that exists but does not decode counts as absent. It also stores both File objects for
     * confirmEditGroupAva.
     */
    private fun checkPathsExists(): Boolean {

        var conversationPhotoImagePath = PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/image.png"
        var conversationImagePath = PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/avatar.png"

        imageFile = File(conversationPhotoImagePath)
        avatarFile = File(conversationImagePath)

        val bitmapPhoto = if (imageFile!!.exists()) {
            BitmapFactory.decodeFile(conversationPhotoImagePath)
        } else null
        val bitmapAvatar = if (avatarFile!!.exists()) {
            BitmapFactory.decodeFile(conversationImagePath)
        } else null

        if (bitmapPhoto != null || bitmapAvatar != null) {
            return true
        }
        return false
    }

    /**
     * Uses one of three branches. A pending crop is written and uploaded. A pending deletion
     * replaces both files with the initials bitmap and uploads. With neither, only a renamed group
     * without a decodable avatar has its loader cache cleared, so the initials can be redrawn for
     * the new name.
     */
    private fun confirmEditGroupAva(notify: Boolean, isNameChanged: Boolean) {
        if (newPhotoUri != null && ZangiStringUtils.isNullOrEmpty(newPhotoUri!!).not()) {
            makeGroupThumbnail(newPhotoUri!!)
            EsyLoader.removeFromCache(conversation?.group?.filedUid ?: "")
            conversation?.group = conversation?.group

            // notify is passed through; the screen posts its own single notification after both
            // steps.
            ZangiMessagingService.getInstance().uploadGroupChatAvatars(conversation, notify)

            if (destroyTakenPhoto) {
                deleteCroppedFile()
            }
        } else {
            if (croppedFile != null) {
                // The old files are removed before fresh ones are created and filled with
                // currentBitmap.
                if (avatarFile!!.exists()) avatarFile!!.delete()
                if (imageFile!!.exists()) imageFile!!.delete()

                val confrimAvatarPath =
                    PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/avatar.png"
                val confrimImagePath =
                    PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/image.png"
                val confrimAvatarFile = File(confrimAvatarPath)
                val confrimImageFile = File(confrimImagePath)
                confrimAvatarFile.createNewFile()
                confrimImageFile.createNewFile()
                ZangiFileUtils.writeBitmapToFile(confrimAvatarPath, currentBitmap, true)
                ZangiFileUtils.writeBitmapToFile(confrimImagePath, currentBitmap, true)
                ZangiFileUtils.copyFileToPNG(
                    croppedFile?.absolutePath,
                    PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid,
                    "image"
                )

                EsyLoader.removeFromCache(conversation?.group?.filedUid ?: "")

                ZangiMessagingService.getInstance().uploadGroupChatAvatars(conversation, notify)

                if (destroyTakenPhoto) {
                    deleteCroppedFile()
                }
            } else {
                // No avatar change is pending, so files are left alone.
                if (isNameChanged) {
                    val path = PathManager.GROUP_CHAT_DIR + conversation?.group?.filedUid + "/avatar.png"
                    val options = BitmapFactory.Options()
                    val bitmap = BitmapFactory.decodeFile(path, options)
                    if (bitmap == null) {
                        EsyLoader.removeFromCache(conversation?.group?.filedUid ?: "")
                    }
                }
            }
        }
    }

    /**
     * Collapses spaces with deleteBetweenSpace, shows the normalized text and sends it. The value
     * sent comes from the raw field, not from the trimmed text used in the change check.
     */
    private fun confirmEditGroupName() {
        var groupName = editText?.text.toString()
        groupName = ZangiStringUtils.deleteBetweenSpace(groupName)
        editText?.setText(groupName)
        ZangiMessagingService.getInstance().sendChangeGroupName(conversation, groupName)
    }

    /**
     * Handles two cases. If a new crop is pending, it is discarded and the initials are previewed;
     * croppedFile stays unset, so confirm leaves the stored avatar alone. Otherwise the existing
     * avatar is marked for replacement by the initials tile on confirm.
     */
    private fun deletePhoto() {
        if (newPhotoUri != null) {
            var avatarName = ""
            val groupName: List<String>? = conversation?.group?.filedName?.split(" ")?.map { it }
            if (groupName != null) {
                // Initials are the first letter of the first word plus the first letter of the
                // second word, so "Weekend Trip" gives "WT" and "Family" gives "F".
                avatarName = groupName[0].get(0).toString()
                if (groupName.size > 1) {
                    avatarName += groupName[1].get(0)
                }
            }
            // The tile is 70dp, matching the avatar view.
            val initialsAvatar = InitialsAvatarBitmap(context, true)
            currentBitmap = initialsAvatar.getLetterTile(
                avatarName,
                conversation?.conversationFildId!!,
                ProjectUtils.dpToPx(70)
            )
            imageView!!.setImageBitmap(ZangiFileUtils.CircleBitmap(currentBitmap, 0))
            newPhotoUri = null
        } else {
            hasAvatar = false
            val groupName: List<String>? = conversation?.group?.filedName?.split(" ")?.map { it }
            var avatarName = ""
            if (groupName != null) {
                avatarName = groupName[0].get(0).toString()
                // Skips an empty second word; for example "A  B" splits into "A", "", "B" and
                // yields "A".
                if (groupName.size > 1 && groupName[1] != "") {
                    avatarName += groupName[1].get(0)
                }
            }
            val initialsAvatar = InitialsAvatarBitmap(context, true)
            val pathScreen = initialsAvatar.getLetterTile(
                avatarName,
                conversation?.conversationFildId!!,
                ProjectUtils.dpToPx(70)
            )
            imageView!!.setImageBitmap(ZangiFileUtils.CircleBitmap(pathScreen, 0))
            currentBitmap = pathScreen
            // A non-null croppedFile tells confirmEditGroupAva to write currentBitmap as the new
            // avatar.
            croppedFile = getCroppedFile()
            destroyTakenPhoto = true
        }
    }

    /**
     * Acts only on the confirm item and only on the first tap. A user no longer in the group
     * leaves without saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MenuIds.CONFIRM_CONTACT.ordinal && !isClicked) {
            isClicked = true
            if (iskicked()) {
                if (activity != null) {
                    activity!!.finish()
                }
                return false
            }
            var needNotify = false
            val isNameChanged = checkGroupNameForChanges()
            // The name is sent only when it changed and the field is editable.
            if (isNameChanged && editText != null && editText!!.isEnabled) {
                confirmEditGroupName()
                needNotify = true
            }
            // The avatar step runs whenever the photo view is enabled, even with nothing pending;
            // in that case confirmEditGroupAva only does its name-related cache check. This also
            // means the notification below is posted whenever the photo view is enabled.
            if (imageView != null && imageView!!.isEnabled) {
                confirmEditGroupAva(false, isNameChanged)
                needNotify = true
            }

            if (needNotify) {
                NotificationCenter.postNotificationName(
                    NotificationCenter.NotificationType.GROUP_IMAGE_CHANGED,
                    null
                )
            }

            removeModel()
            if (activity != null) {
                activity!!.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Decodes the image sampled toward 250x250, rotates it by the orientation read from the file,
     * then center-crops to exactly 250x250. OPTIONS_RECYCLE_INPUT recycles the intermediate
     * bitmap.
     */
    private fun makeGroupAvatar(path: String): Bitmap {
        val rotation = ZangiProfileServiceImpl.getImageOrientation(path)
        var source = ZangiProfileServiceImpl.rotateBitmap(
            ZangiFileUtils.decodeSampledBitmapFromResource(
                path,
                250, 250
            ), rotation
        )
        return ThumbnailUtils.extractThumbnail(
            source, 250,
            250, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
        )
    }

    private fun makeGroupThumbnail(path: String) {
        val bitmap = makeGroupAvatar(path)
        // The !! requires the conversation to have a group at this point.
        writeGroupAvatarToDisk(conversation?.group!!, bitmap, path)
    }

    /**
     * Makes sure the group folder exists, replaces avatar.png with the thumbnail and copies the
     * original image into the folder as "image". It returns false if storage is unavailable or an
     * IOException occurs; the caller ignores the result.
     */
    private fun writeGroupAvatarToDisk(group: Group, bitmap: Bitmap, imagePath: String): Boolean {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            Log.e(TAG, "CAN NOT ACCESS STORAGE")
            return false
        }
        groupAvatarFolderExists(group, true)
        val image_path =
            PathManager.GROUP_CHAT_DIR + group.filedUid + "/" + "avatar" + ".png"
        val image = File(image_path)
        if (image.exists()) {
            Log.i(TAG, "Avatar overwritten")
            image.delete()
        }
        try {
            image.createNewFile()
            ZangiFileUtils.writeBitmapToFile(image_path, bitmap, true)
            var path = PathManager.GROUP_CHAT_DIR + group.filedUid
            ZangiFileUtils.copyFileToPNG(imagePath, path, "image")
            Log.i(TAG, "Avatar created")
        } catch (ex: IOException) {
            Log.e(TAG, "Couldnt create file")
            return false
        }
        return true
    }

    /**
     * When the folder is missing and isCreate is true, it calls mkdir and returns true. When the
     * folder is missing and isCreate is false, it returns false. mkdir creates only the last path
     * segment.
     */
    private fun groupAvatarFolderExists(group: Group?, isCreate: Boolean?): Boolean {
        var groupFolderPath = PathManager
            .GROUP_CHAT_DIR + group!!.filedUid

        var image_old_path = PathManager
            .GROUP_CHAT_DIR + group!!.filedUid
        var file_check = File(groupFolderPath)

        if (!file_check.exists()) {
            if (isCreate!!) {
                file_check.mkdir()
                return true
            }
            return false
        }
        return true
    }

    /**
     * The ordinal is used both as the menu item id and as its position in the menu.
     */
    private enum class MenuIds {
        CONFIRM_CONTACT
    }

}
