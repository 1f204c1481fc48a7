/*
 * Shows and edits the signed-in user's own profile (first name, last name and avatar) in one of
 * two modes chosen in onCreateView by the "is_from_registration" argument. In registration mode
 * the view is an AddProfileUi built in code with a continue button. In settings mode the
 * screen_my_account layout is inflated, with sign-out, password, Facebook import and recent-calls
 * entries. A new picture flows from camera, gallery or ProfileImageActivity into onActivityResult,
 * then beginCrop, the cropImage launcher and handleCrop, which passes the file to
 * ZangiProfileServiceImpl. The service reports back through the PROFILE_PICTURE_INTENT observer,
 * which updates the avatar and hashcode. Saving compares the text fields with myProfile and,
 * depending on isphotochange, either edits the name or uploads or deletes the image.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import com.zalrebex.project.MainApplication
import com.zalrebex.project.briliant.BriliantSpecificRequest
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.registr.RegistrationInfo
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.enums.ActivityNavigation
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ProfileImageActivity
import com.zalrebex.project.screens.register.RegistrationActivity
import com.zalrebex.project.screens.register.RegistrationManager
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.ui.AddProfileUi
import com.zalrebex.project.screens.utils.setTextViewTint
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.AlertObject
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ZProgressBar
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.facebook.Request
import com.facebook.Session
import com.facebook.SessionState
import com.facebook.widget.LoginButton
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale

/**
 * Many lateinit views are assigned in only one mode. passcode_title, editInfoContainer, webView
 * and the document and purchase views are set only when isFromRegistrationPage is false, and
 * continueBtn only when it is true, so any code touching them must be guarded by that flag.
 */
class ScreenMyAccount : BaseScreen() {

    /**
     * Edit or done item of the options menu, set only in settings mode;
     * profileEditDoneClickFunctional swaps its icon and title between edit and confirm.
     */
    private var menuItem: MenuItem? = null
    /**
     * Set only by setEditProfileViewsVisibility; profileEditDoneClickFunctional reads it after
     * toggling to decide whether this click opened editing or should save.
     */
    private var isInEditMode = false

    private lateinit var editPhoto: TextView
    private lateinit var editInfoContainer: View
    private lateinit var editFirstName: EditText
    private lateinit var editLastName: EditText
    private lateinit var avatarIcon: ImageView

    lateinit var layoutVerifayPhoneNumber: RelativeLayout
    lateinit var tvVerifyPhoneIcon: TextView

    private lateinit var passcode_title: TextView
    private lateinit var passcode_desc: TextView
    private var accountContainer: View? = null
    private var loginButton: LoginButton? = null
    private var progressBar: ZProgressBar? = null
    private var accountDidNumber: TextView? = null
    private var progressDid: ProgressBar? = null
    private lateinit var accountFirstName: TextView
    private var shareLayout: LinearLayout? = null
    /**
     * When empty, the account line falls back to the stored IDENTITY_USERNAME value and the
     * username line to AppUserManager.userNumber.
     */
    var d_id = ""
    /**
     * One timestamp shared by the purchase, add-document, password and sign-out handlers, so a tap
     * within the window of the last accepted tap on any of them is dropped. The window is 1500 ms
     * for most handlers and 800 ms for the password row.
     */
    private var mLastClickTime: Long = 0
    private val PROFILE_PICKER_REQUEST_CODE = 1945
    /**
     * Works out to 1954, so camera results never collide with gallery results (1945),
     * ProfileImageActivity results (2017) or the password screen (4854) in onActivityResult.
     */
    private val PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA = PROFILE_PICKER_REQUEST_CODE + 9
    private val PROFILE_IMAGE_REQUEST_CODE = 2017
    /**
     * Absolute path of the file the camera app writes into. It is saved in onSaveInstanceState and
     * restored in onCreateView, so the capture can still be found if the fragment is recreated
     * while the camera is open.
     */
    private var mCurrentPhotoPath: String? = null
    private var photoUri: Uri? = null
    /**
     * Read from the "is_from_registration" argument in onCreateView; it decides the layout, which
     * progress view is shown and which lateinit views exist.
     */
    var isFromRegistrationPage = false

    /**
     * Largest keyboard height measured by the layout listener in registration mode; onDestroy
     * writes it to configuration under Constants.KEYBOARD_HEIGHT, and it stays 0 when nothing was
     * measured.
     */
    private var lastQvazyKeyboardHeight: Int = 0
    private var addProfileUi: AddProfileUi? = null

    private lateinit var continueBtn: TextView
    /**
     * Set when a new picture arrives or the user picks delete. The save methods then upload or
     * delete the image instead of only sending the name, and reset it to false afterwards;
     * entering edit mode also resets it.
     */
    private var isphotochange = false
    /**
     * Spinner for settings mode; registration mode uses progressBar instead, and every show or
     * hide in this class picks one of the two by isFromRegistrationPage.
     */
    private var loadingProgres: RelativeLayout? = null

    private lateinit var add_purchase: RelativeLayout
    private lateinit var progress_purchase: RelativeLayout
    private lateinit var webView: WebView
    /**
     * First read from the profile service at construction. The save methods create a new
     * Profile(mye164number) when it is still null, and edit this object in place before handing it
     * back to the service.
     */
    private var myProfile: Profile? = null

    private lateinit var tvAddDocument: TextView
    private lateinit var tvAddDocumentStatus: TextView
    private lateinit var addDocumentLayout: RelativeLayout
    private lateinit var progressDocumentStatus: ProgressBar
    private var url: String? = null
    /**
     * True while a picture change started outside edit mode is pending: a tap on the avatar, or a
     * picture or delete result from ProfileImageActivity. When the new picture is reported, the
     * observer then saves at once through editProfileWithoutMenu instead of waiting for the menu's
     * done button.
     */
    var isWithoutMenu = false
    /**
     * Current registered user id; picture notifications and broadcasts carrying any other user
     * number are ignored. The observer refreshes it on every notification.
     */
    private var mye164number: String? = null

    private lateinit var progressWebView: ProgressBar

    /**
     * Fills the name fields and avatar when the LOAD_PROFILE_AT_FIRST broadcast arrives after the
     * profile is fetched from the server; it is registered only in registration mode.
     */
    private var profileBroadcastReceiverOnlyForReg: BroadcastReceiver? = null

    private var zipCode: String? = null
    private var userId: String? = null
    var registrationInfo: RegistrationInfo? = null
    /**
     * False when no registration info is found or its generated-password flag is 0, and true for
     * any other flag value; updatePasswordManually sets it and chooses the set-password or
     * change-password texts from it.
     */
    var isUserEnteredPassword = false

    private var showFacebookErrorPopup = true

    @SuppressLint("SetTextI18n")
    private val statusCallback: Session.StatusCallback = Session.StatusCallback { session, state, exception ->
        if (session == null) {
            return@StatusCallback
        }
        when (state) {
            SessionState.OPENED -> {
                val request = Request.newMeRequest(session, Request.GraphUserCallback { userFb, response ->
                    if (userFb != null) {
                        val id = userFb.id
                        val fname = userFb.name
                        userFb.middleName
                        // Splits on single spaces and drops only trailing empty pieces. "Ana Maria
                        // Lopez" gives first "Ana" and last "Maria", and the third word is not
                        // used. "Ana  Lopez" with two spaces gives ["Ana", "", "Lopez"], so the
                        // last name is "".
                        val name = fname!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var firstName = ""
                        var lastName = ""
                        if (name.isNotEmpty()) {
                            firstName = name[0]
                            if (name.size > 1) {
                                lastName = name[1]
                            }
                        }
                        accountFirstName.text = "$firstName $lastName"
                        editFirstName.setText(firstName)
                        editLastName.setText(lastName)
                        ZangiProfileServiceImpl.getInstance().downloadImageFromFB(id, firstName, lastName)
                    }
                    // Without an active session a new one is created and made active only so its
                    // token can be cleared.
                    val activesession = Session.getActiveSession()
                    if (activesession != null) {
                        if (!activesession.isClosed) activesession.closeAndClearTokenInformation()
                    } else {
                        val newSession = Session(context)
                        Session.setActiveSession(newSession)
                        newSession.closeAndClearTokenInformation()
                    }
                })
                request.executeAsync()
            }
            SessionState.CLOSED_LOGIN_FAILED -> try {
                showFacebookErrorPopup
            } catch (e: Exception) {
                Log.e(TAG, "CLOSED_LOGIN_FAILED $e")
            }
            else -> {}
        }
    }

    /**
     * Hash of the current profile picture; non-empty means the user has one. It chooses the Edit
     * or Add label, adds the Delete option to the photo menu, and is copied into myProfile.img on
     * every save. Choosing delete empties it.
     */
    private var hashcode = ""

    /**
     * Registration mode only. For email users, continue is enabled only while the first name has a
     * non-space character, so "  " keeps it disabled. For other users, the button text becomes the
     * continue string once either field has text, and it is not changed back when the fields are
     * cleared.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val firstName = editFirstName.text.toString()
            val lastName: CharSequence = editLastName.text.toString()
            if (AppUserManager.isHaveEmail) {
                continueBtn.isEnabled = !TextUtils.isEmpty(firstName.replace(" ", ""))
            } else if (firstName.isNotEmpty() || lastName.isNotEmpty()) {
                val context: Context = context ?: return
                continueBtn.text = context.resources.getString(StringResourceIds.continue_txt)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * The keyboard's Done key on either name field runs the same path as tapping continue; other
     * actions fall through to default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            continueBtn.callOnClick()
            return@OnEditorActionListener true
        }
        false
    }

    private val myRecentCallsOnClickListener: (View) -> Unit = { v -> redirectToZangiWab() }

    private val editPhotoClickListener: (View) -> Unit = { v ->
        askEditPhoto()
    }

    /**
     * Registered as a field initializer because Activity Result launchers must be registered
     * before the fragment is created; beginCrop launches it and handleCrop receives every outcome,
     * including cancel.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        handleCrop(result!!)
    }

    /**
     * Runs before any view exists, so hashcode reflects the cached profile's img and stays "" when
     * there is no cached profile.
     */
    init {
        myProfile = ZangiProfileServiceImpl.getInstance().myProfile
        if (myProfile != null) {
            hashcode = myProfile?.img ?: ""
        }

        mye164number = ZangiEngineUtils.getCurrentRegisteredUserId("")
        setScreenId(TAG)
        setScreenType(BaseScreen.SCREEN_TYPE.BALANCE_FRAGMENT)
    }

    /**
     * Subscribes to PROFILE_PICTURE_INTENT; onDestroy removes it. Notifications for other user
     * numbers are ignored. Those carrying PROFILE_PICTURE_TYPE are status updates, where only a
     * deletion flag changes the UI. The rest announce a finished picture at PROFILE_PICTURE_URI:
     * the spinner is hidden, hashcode and photoUri are updated, the avatar is redrawn and
     * isphotochange is set so the next save uploads it.
     */
    private fun addObserver() {
        val type = NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT
        NotificationCenter.addObserver(this, type) { o ->
            val intent = o as? Intent
            val userNumber: String? = intent?.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            mye164number = ZangiEngineUtils.getCurrentRegisteredUserId("")
            if (userNumber != null && userNumber == mye164number) {
                if (intent!!.hasExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_TYPE")) {
                    myProfile = ZangiProfileServiceImpl.getInstance().myProfile
                    if (intent.hasExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_IS_DELETEED")) {
                        val isDeleted = intent.getBooleanExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_IS_DELETEED", false)
                        // A deletion status always hides the spinner, but the avatar is reset to
                        // the default and the label to Add only when the flag is true.
                        if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                        if (isDeleted) {
                            avatarIcon.setImageResource(DrawableIds.ic_default_contact_avatar)
                            editPhoto.setText(StringResourceIds.string_add)
                        }
                    }
                } else {
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                    val type = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_URI")
                    // The hash is replaced only when the extra is present; otherwise the previous
                    // value is kept.
                    if (intent.hasExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH")) hashcode = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH") ?: ""
                    if (type != null) photoUri = Uri.parse(type)
                    isphotochange = true
                    val options = BitmapFactory.Options()
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT
                    options.outHeight = avatarIcon.layoutParams.height
                    options.outWidth = avatarIcon.layoutParams.width
                    // Decodes the file behind photoUri. A missing path or an undecodable file
                    // gives null, in which case the avatar and the PROFILE_IMAGE_CHANGE
                    // notification are skipped.
                    val photo = BitmapFactory.decodeFile(photoUri?.path, options)
                    if (photo != null) {
                        avatarIcon.setImageBitmap(ZangiFileUtils.CircleBitmap(photo, 0))
                        // Tells other screens that the own profile image changed.
                        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.PROFILE_IMAGE_CHANGE, Intent())
                    }
                    if (isFromRegistrationPage) {
                        continueBtn.text = MainApplication.mainContext.getString(StringResourceIds.continue_txt)
                    }
                    if (hashcode.isNotEmpty()) {
                        editPhoto.setText(StringResourceIds.my_account_photo_edit)
                    } else {
                        editPhoto.setText(StringResourceIds.string_add)
                    }
                    // A change started from the avatar tap or ProfileImageActivity is saved at
                    // once, because no done button will be pressed.
                    if (isWithoutMenu) {
                        editProfileWithoutMenu()
                    }
                }
            }
        }
    }

    /**
     * Consent dialog; only Agree goes on to the camera, gallery or delete chooser, and Decline
     * just closes it.
     */
    private fun askEditPhoto() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            editPhotoClickFunctional()
        }
        val negativeClickListener = DialogInterface.OnClickListener { dialog, which ->
            dialog?.dismiss()
        }
        AlertDialogUtils.showAlertWithMessage(
            activity,
            StringResourceIds.app_name,
            StringResourceIds.your_avatar_will_be_shared_with_other_users,
            StringResourceIds.agree,
            StringResourceIds.decline,
            dialogClickListener,
            negativeClickListener,
            true
        )
    }

    /**
     * Rejects files whose path has an unsupported image type, showing an alert and hiding the
     * spinner. Otherwise it opens the cropper with guidelines and app colours. getCroppedFile is
     * called here for its side effect of creating TEMP_DIR; the Uri it yields is not used.
     */
    private fun beginCrop(uri: Uri) {
        if (!ZangiFileUtils.isSupportedImageType(uri.path)) {
            showCustomAlertText(context?.getString(StringResourceIds.not_supported_image_type))
            if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
            return
        }
        Uri.fromFile(getCroppedFile())
        val doneTitle = MainApplication.mainContext.getString(StringResourceIds.done_btn)
        val guidelines = CropImageView.Guidelines.ON
        val backgroundColor = ContextCompat.getColor(MainApplication.mainContext, ColorResources.background_color)
        val mainColor = ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_color)
        val options = CropImageOptions(
            guidelines = guidelines,
            progressBarColor = mainColor,
            cropMenuCropButtonTitle = doneTitle,
            activityBackgroundColor = backgroundColor
        )
        cropImage.launch(CropImageContractOptions(uri, options))
    }

    /**
     * On success, resolves the cropped result to a file path and gives it to the profile service.
     * The spinner stays visible until the service answers through the observer. On failure or
     * cancel, it removes the temporary "cropped" file and hides the spinner.
     */
    private fun handleCrop(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            result.uriContent
            val context = context ?: MainApplication.mainContext
            // Falls back to the application context when the fragment is detached, so the path can
            // still be resolved.
            val filePath = result.getUriFilePath(context!!)
            ZangiProfileServiceImpl.getInstance().downloadImageFromStorage(filePath)
        } else {
            deleteCroppedFile()
            if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
        }
    }

    /**
     * Deletes TEMP_DIR/cropped if present; it does nothing when the directory or file is missing.
     */
    private fun deleteCroppedFile() {
        val dir = File(PathManager.TEMP_DIR)
        if (dir.exists()) {
            val file = File(dir.path + "/cropped")
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Creates TEMP_DIR if needed and returns the fixed "cropped" file inside it; the file itself
     * is not created.
     */
    private fun getCroppedFile(): File {
        val dir = File(PathManager.TEMP_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir.path + "/cropped")
    }

    /**
     * Aims the camera at profileTempDir/avatar.png, overwriting any earlier capture, and records
     * its path first so onActivityResult can find it. Nothing starts if the folder check fails or
     * no camera app resolves the intent; the second case is only logged.
     */
    private fun dispatchTakePictureIntent(requestCode: Int) {
        if (!ZangiFileUtils.checkFoldersExisting()) {
            return
        }
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val dir = File(ZangiProfileServiceImpl.getInstance().profileTempDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val photoFile = File(dir.path + "/avatar.png")
        mCurrentPhotoPath = photoFile.absolutePath
        val uri: Uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(photoFile)
        } else {
            FileProvider.getUriForFile(requireActivity(), MainApplication.sharedInstance.applicationId + ".provider", photoFile)
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        takePictureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 3568813L)
        takePictureIntent.putExtra("return-data", true)
        if (context != null) {
            if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
                startActivityForResult(takePictureIntent, requestCode)
                return
            }
        }
        Log.e(TAG, "Activity with action android.media.action.IMAGE_CAPTURE not found")
    }

    /**
     * Builds the photo source chooser. Delete is listed only when hashcode is non-empty, so index
     * 2 in editPhotoClickFunctionalChoice can be chosen only when a picture exists. The dialog is
     * shown only while the activity is alive and not finishing, and it is registered as the
     * current dialog.
     */
    private fun editPhotoClickFunctional() {
        val builder = AlertDialogUtils.getAlertDialog(activity)
        builder.setTitle(StringResourceIds.profile_photo_alert_titile)
        val items = if (hashcode.isNotEmpty())
            arrayOf<CharSequence>(getString(StringResourceIds.take_photo), getString(StringResourceIds.choose_photo),
                getString(StringResourceIds.delete_photo))
        else
            arrayOf<CharSequence>(getString(StringResourceIds.take_photo), getString(StringResourceIds.choose_photo))
        builder.setItems(items) { dialog, which -> editPhotoClickFunctionalChoice(dialog, which) }

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        if (activity != null && !requireActivity().isFinishing) {
            alertDialog.show()
            val window = alertDialog.window
            if (window != null) {
                val ad = AlertDialogUtils.getAlertSize()
                window.setLayout(ad, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            AlertDialogUtils.setCurrentDialog(alertDialog)
            builder.setOnDismissListener { dialog -> isWithoutMenu = false }
        }
    }

    /**
     * Indexes follow the item order built in editPhotoClickFunctional. Delete changes only local
     * state: it clears hashcode and sets isphotochange, and the server-side deletion happens on
     * the next save.
     */
    private fun editPhotoClickFunctionalChoice(dialog: DialogInterface?, item: Int) {
        when (item) {
            0 -> openCamera()
            1 -> openGallery()
            2 -> {
                isphotochange = true
                hashcode = ""
                avatarIcon.setImageResource(DrawableIds.ic_default_contact_avatar)
                editPhoto.setText(StringResourceIds.string_add)
            }
        }
    }

    private fun openCamera() {
        // If the permission is already granted, the camera opens at once. Otherwise the callback
        // opens it after the user grants it; a refusal does nothing.
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true) { _, result -> if (result) _openCamera() }) {
            _openCamera()
        }
    }

    private fun _openCamera() {
        dispatchTakePictureIntent(PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA)
    }

    private fun _openGallery() {
        BaseScreen.getScreenService().openZangiFileGalleryActivityForResult(this, DestinationType.SELECT_IMAGE_FOR_PROFILE, PROFILE_PICKER_REQUEST_CODE, null)
    }

    private fun openGallery() {
        // Same permission pattern as openCamera, with storage permission only, before opening the
        // in-app gallery picker.
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, result -> if (result) _openGallery() }) {
            _openGallery()
        }
    }

    /**
     * Sign-out choice list. The tapped label is matched against the upper-cased delete-history and
     * keep-history strings. Delete wipes user data, hangs up calls and removes own keys; keep goes
     * through signOutClickHandler. Both store tab 2 as currentTabId unless contacts are sent to
     * the server.
     */
    private fun showDeleteHistory() {
        AlertDialogUtils.showDialogList(context, Any(), AlertObject.FOR_WHICH_DIALOG_ENUM.DELETE_USER_HISTORE, object : AlertObject.DialogListItemClickDelegate {
            override fun dialogItemClick(_itemStr: String) {
                if (getString(StringResourceIds.delete_history).uppercase(Locale.getDefault()) == _itemStr) {
                    if (!Constants.IS_CONTACTS_SEND_TO_SERVER) ZangiConfigurationService.putInt("currentTabId", 2, true)
                    showFacebookErrorPopup = false
                    ProjectUtils.deleteUserData(activity, false) { hangUpCallWhenSignOut() }
                    CryptManager.deleteMyKeys()
                } else if (getString(StringResourceIds.keep_history).uppercase(Locale.getDefault()) == _itemStr) {
                    if (!Constants.IS_CONTACTS_SEND_TO_SERVER) ZangiConfigurationService.putInt("currentTabId", 2, true)
                    signOutClickHandler(activity)
                }
                AlertDialogUtils.dismissCurrentDialog()
            }

            override fun choosedSelections(_strList: List<String>) {}
        })
    }

    /**
     * The edit_profile item is kept so its icon and title can be switched between edit and done.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuIds.my_account, menu)
        menuItem = menu.findItem(ResourceIds.edit_profile)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Opens the browser on the login page of the configured app link with recents as the target.
     * The username is the registered id with the country code removed: id "37499123456" and zip
     * "374" give "99123456". The id must be non-null and start with that zip code.
     */
    private fun redirectToZangiWab() {
        val mye164number = ZangiEngineUtils.getCurrentRegisteredUserId("")
        val password = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "")
        val zipCode = ZangiEngineUtils.getZipCode()
        val phoneNumber = mye164number!!.substring(zipCode.length, mye164number.length)
        val uri = Uri.parse(
            ProjectWrapperHolder.getUrlByType(UrlConfigType.APP_LINK.ordinal)
            + "/en/home/login?username="
            + phoneNumber
            + "&password="
            + Uri.encode(password)
            + "&country="
            + zipCode
            + "&uri_string=recents"
        )
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Request codes are checked in order. Gallery results give a path in PHOTO_URI; an empty path
     * hides the spinner. Camera results read mCurrentPhotoPath, and a cancelled capture deletes
     * the partial file. 4854 is the password screen; returning with SHOW_HOME_SCREEN refreshes the
     * password texts. Any exception hides the spinner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isFromRegistrationPage) {
            // The typed reference picks LoginButton's Boolean onActivityResult over View's hidden void one.
            val loginButtonResult: LoginButton.(Int, Int, Intent?) -> Boolean = LoginButton::onActivityResult
            loginButton?.loginButtonResult(requestCode, resultCode, data)
        }
        Log.d(TAG, "onActivityResult")
        try {
            if (requestCode == PROFILE_PICKER_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // The spinner is shown before cropping and hidden later by handleCrop or the
                    // observer.
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.VISIBLE else progressBar?.visibility = View.VISIBLE
                    val photoPath = data?.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI")
                    if (TextUtils.isEmpty(photoPath)) {
                        if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                        return
                    }
                    val file = File(photoPath!!)
                    if (file.exists()) {
                        val uri = Uri.fromFile(file)
                        beginCrop(uri)
                    }
                }
            } else if (requestCode == PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA) {
                // Without a recorded path, for example after an unexpected restart, there is
                // nothing to crop.
                if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                    return
                }
                if (!isFromRegistrationPage) loadingProgres?.visibility = View.VISIBLE else progressBar?.visibility = View.VISIBLE
                val file = File(mCurrentPhotoPath!!)
                val contentUri = Uri.fromFile(file)
                if (resultCode != Activity.RESULT_OK) {
                    if (file.exists()) {
                        file.delete()
                    }
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                    return
                }
                Log.i(TAG, "!!!!!mCurrentPhotoPath=$mCurrentPhotoPath")
                Log.i(TAG, "!!!!!contentUri.getPath() = " + contentUri.path)
                beginCrop(contentUri)
            } else if (requestCode == 4854) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data!!.hasExtra("BUNDLE_REGISTRATION_FINISH_RESULT_KEY")) {
                        val navigation = data.getSerializableExtra("BUNDLE_REGISTRATION_FINISH_RESULT_KEY") as ActivityNavigation
                        Log.i(TAG, "onActivityResult() ActivityNavigation = " + navigation.name)
                        when (navigation) {
                            ActivityNavigation.SHOW_HOME_SCREEN -> updatePasswordManually()
                            else -> {}
                        }
                    }
                }
            } else if (requestCode == PROFILE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                val photoPath = data?.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI")
                val takePhotoPath = data?.getStringExtra("take_photo")
                if (photoPath != null) {
                    Log.d(TAG, "onActivityResult URI = $photoPath")
                    val file = File(photoPath)
                    if (file.exists()) {
                        val uri = Uri.fromFile(file)
                        beginCrop(uri)
                    }
                    isWithoutMenu = true
                }
                // Deletion from the full-screen viewer is saved at once through
                // editProfileWithoutMenu, not on a later done tap.
                if (data?.getStringExtra("delete") != null && data.getStringExtra("delete") == "delete") {
                    isphotochange = true
                    hashcode = ""
                    avatarIcon.setImageResource(DrawableIds.ic_default_contact_avatar)
                    editProfileWithoutMenu()
                }
                if (takePhotoPath != null) {
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.VISIBLE else progressBar?.visibility = View.VISIBLE
                    val contentUri = Uri.fromFile(File(takePhotoPath))
                    Log.i(TAG, "!!!!!mCurrentPhotoPath=$mCurrentPhotoPath")
                    Log.i(TAG, "!!!!!contentUri.getPath() = " + contentUri.path)
                    beginCrop(contentUri)
                    isWithoutMenu = true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during capture from camera e = " + e.message)
            if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreateView restore the pending camera path after recreation.
        outState.putString("current_photo_path", mCurrentPhotoPath)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Restores the camera path before onActivityResult can run for a recreated fragment.
        savedInstanceState?.getString("current_photo_path")?.let { mCurrentPhotoPath = it }
        if (arguments != null) isFromRegistrationPage = requireArguments().getBoolean("is_from_registration", false)
        val view: View
        if (isFromRegistrationPage) {
            val ui = if (context != null) {
                AddProfileUi(requireContext())
            } else {
                val context = MainApplication.mainContext
                AddProfileUi(context)
            }
            addProfileUi = ui
            view = ui
            // The host must be a RegistrationActivity; the toolbar and back icon are hidden so the
            // screen acts as a registration step.
            screenManager.setToolbarVisibility(false)
            screenManager.setBackIconVisibility(false)
            val currentUserId = ZangiEngineUtils.getCurrentRegisteredUserId("")
            val profileService = ZangiProfileServiceImpl.getInstance()
            myProfile = profileService.myProfile
            // With no cached profile a server fetch is started; its answer reaches this screen
            // through profileBroadcastReceiverOnlyForReg.
            if (myProfile == null) {
                profileService.getUserProfileFromServer(currentUserId)
            }
            // Remembers the largest keyboard height seen so it can be saved in onDestroy.
            view.viewTreeObserver?.addOnGlobalLayoutListener {
                if (!isAdded) {
                    return@addOnGlobalLayoutListener
                }
                val r = Rect()
                view.getWindowVisibleDisplayFrame(r)
                // Root height minus the visible frame, minus the status bar. A 2340 px root, 1400
                // px frame and 80 px status bar give 860, which is kept if it beats the stored
                // value. Differences of 100 px or less are never recorded.
                var heightDiff = (view.rootView?.height ?: 0) - (r.bottom - r.top)
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    heightDiff -= resources.getDimensionPixelSize(resourceId)
                }
                if (heightDiff > 100 && heightDiff > lastQvazyKeyboardHeight) {
                    lastQvazyKeyboardHeight = heightDiff
                    Log.d(TAG, "KEYBOARD HEIGHT = $heightDiff")
                }
            }
        } else {
            view = inflater.inflate(LayoutIds.screen_my_account, container, false)
            setHasOptionsMenu(true)
            progressDid = view.findViewById(ResourceIds.progress_d_id)
            accountDidNumber = view.findViewById(ResourceIds.account)
            // Either branch shows the account id immediately and hides its progress bar.
            if (d_id.isEmpty()) {
                val accDId = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")
                accountDidNumber?.text = accDId
                progressDid?.visibility = View.GONE
            } else {
                accountDidNumber?.text = d_id
                progressDid?.visibility = View.GONE
            }

            progressWebView = view.findViewById(ResourceIds.progressbar)
            progress_purchase = view.findViewById(ResourceIds.progress_purchase)
            webView = view.findViewById(ResourceIds.web_view)
            webView.settings.javaScriptEnabled = true
            tvAddDocument = view.findViewById(ResourceIds.tv_add_document)
            tvAddDocumentStatus = view.findViewById(ResourceIds.add_document_status)
            progressDocumentStatus = view.findViewById(ResourceIds.progress_document_status)
            addDocumentLayout = view.findViewById(ResourceIds.add_document_layout)
            add_purchase = view.findViewById(ResourceIds.add_purchase)
            add_purchase.visibility = View.GONE
            // Debounced by the shared 1500 ms window; when offline, a toast is shown instead of
            // starting the purchase request.
            add_purchase.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                        return
                    }
                    mLastClickTime = SystemClock.elapsedRealtime()
                    if (ZangiNetworkService.isOnline()) {
                        BriliantSpecificRequest.purchaseNumberDid(progress_purchase)
                    } else {
                        Toast.makeText(context, getString(StringResourceIds.not_connected), Toast.LENGTH_SHORT).show()
                    }
                }
            })
            addDocumentLayout.visibility = View.GONE
            // Opens the add-documents page with the current url, debounced by the shared window.
            addDocumentLayout.setOnClickListener {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                BriliantSpecificRequest.openAddDocumentPage(url, MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.add_documents), false)
            }
            layoutVerifayPhoneNumber = view.findViewById(ResourceIds.layout_verify_phone_number)
            tvVerifyPhoneIcon = view.findViewById(ResourceIds.tv_verify_phone_icon)
        }

        // The cast is nullable because this view may not exist in the inflated layout; every use
        // below is null-safe.
        val facebookProfilePicker = view.findViewById<View>(ResourceIds.facebook_profile_picker) as? RelativeLayout
        if (Constants.IS_FB) {
            facebookProfilePicker?.visibility = View.VISIBLE
        } else {
            facebookProfilePicker?.visibility = View.GONE
        }

        editPhoto = view.findViewById(ResourceIds.edit_photo)
        if (!isFromRegistrationPage) {
            editInfoContainer = view.findViewById(ResourceIds.edit_info_container)
        }

        editFirstName = view.findViewById(ResourceIds.edit_first_name)
        editLastName = view.findViewById(ResourceIds.edit_last_name)

        if (isFromRegistrationPage) {
            addProfileUi?.setOnClickListener { view1 ->
                hideKeyPad(editFirstName)
            }
        }

        if (!isFromRegistrationPage) {
            // Only one progress view is looked up per mode; the other field stays null, and every
            // show or hide picks one by isFromRegistrationPage.
            loadingProgres = view.findViewById(ResourceIds.progress_bar_rel)
        } else {
            progressBar = view.findViewById(ResourceIds.add_profile_progress_bar_rel)
        }
        avatarIcon = view.findViewById(ResourceIds.account_icon_id)

        editPhoto.setOnClickListener(editPhotoClickListener)
        if (!isFromRegistrationPage) {
            passcode_title = view.findViewById(ResourceIds.pass_code_title)
            passcode_desc = view.findViewById(ResourceIds.pass_code_text_desc)
            // Must run after passcode_title and passcode_desc are assigned, because it writes to
            // them.
            updatePasswordManually()
            val passwordContainer = view.findViewById<View>(ResourceIds.pass_code_container)
            if (Constants.IS_SET_PASSWORD_ENABLE_IN_PROFILE) {
                passwordContainer.setOnClickListener { view1 ->

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
                        return@setOnClickListener
                    }
                    mLastClickTime = SystemClock.elapsedRealtime()

                    setPasswordClick()
                }
            } else {
                passwordContainer.visibility = View.GONE
            }
            accountContainer = view.findViewById(ResourceIds.account_container)
            // Settings mode opens in display mode, with edit controls hidden and the account
            // container shown.
            setEditProfileViewsVisibility(false)

            // Splitting "public_profile" on commas yields a single-element list of read
            // permissions for the login button.
            val permissions = "public_profile".split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val permArrayList = ArrayList(Arrays.asList(*permissions))
            loginButton = view.findViewById(ResourceIds.login_with_facebook_original_button)
            loginButton?.setApplicationId(MainApplication.mainContext.getString(StringResourceIds.app_id))
            loginButton?.setFragment(this)
            loginButton?.setReadPermissions(permArrayList)
            // The button drives Facebook login and reports session changes to statusCallback; its
            // result must be forwarded from onActivityResult.
            loginButton!!.sessionStatusCallback = statusCallback
            loginButton!!.setOnErrorListener { exception ->
                showAlertWithMessage(StringResourceIds.my_account_fb_error)
                Log.d(TAG, "PROF_ILE onError Exeption = $exception")
            }
            val singOutButton = view.findViewById<RelativeLayout>(ResourceIds.sign_out_btn)
            val username = view.findViewById<TextView>(ResourceIds.account)
            accountFirstName = view.findViewById(ResourceIds.account_id)
            // Tapping the shown name toggles edit mode just like the menu item, with no menu item
            // to restyle.
            accountFirstName.setOnClickListener { view1 -> profileEditDoneClickFunctional(menuItem, false) }
            val recentCallItem = view.findViewById<View>(ResourceIds.my_recent_calls)
            val myRecentCallsText = view.findViewById<View>(ResourceIds.my_recent_calls_text)
            // Email users see the email. Otherwise the number from AppUserManager is shown when
            // d_id is empty, or d_id with a "+" prefixed. A d_id that already starts with "+"
            // keeps the text set earlier from d_id.
            if (AppUserManager.isHaveEmail) {
                username.text = AppUserManager.userEmail
            } else if (d_id.isEmpty()) {
                username.text = "+" + AppUserManager.userNumber
            } else if (!d_id.startsWith("+")) {
                username.text = "+$d_id"
            }
            singOutButton.setOnClickListener { view1 ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                showDeleteHistory()
            }
            if (Constants.IS_CALL_HISTORY_ON) {
                recentCallItem.visibility = View.VISIBLE
                myRecentCallsText.visibility = View.VISIBLE
                view.findViewById<View>(ResourceIds.divider_line_0).visibility = View.VISIBLE
                recentCallItem.setOnClickListener(myRecentCallsOnClickListener)
                myRecentCallsText.setOnClickListener(myRecentCallsOnClickListener)
            } else {
                recentCallItem.visibility = View.GONE
                myRecentCallsText.visibility = View.GONE
                view.findViewById<View>(ResourceIds.divider_line_0).visibility = View.GONE
            }
            // Phone verification is hidden in settings mode.
            layoutVerifayPhoneNumber.visibility = View.GONE

        } else {
            continueBtn = view.findViewById(ResourceIds.continue_btn)
            setTextViewTint(continueBtn, activity, ColorResources.app_main_color,
                ColorResources.app_main_color_transparent_50)
            // Email users start with continue disabled until the text watcher sees a first name.
            if (AppUserManager.isHaveEmail) {
                continueBtn.isEnabled = false
                continueBtn.text = resources.getString(StringResourceIds.continue_txt)
            }
            // Saves the entered name in add-profile mode, finishes the registration activity with
            // its result, and records that every registration page was passed.
            continueBtn.setOnClickListener {
                if (myProfile == null) {
                    myProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(mye164number)
                }
                profileEditDoneClickFunctional(null, true)
                screenManager.show(RegistrationActivity.StackEnum.FINISH_ACTIVITY_WITH_RESULT)
                ZangiConfigurationService.putBoolean("isPassedAllRegistrationPages", true, true)
            }
            editFirstName.addTextChangedListener(textWatcher)
            editLastName.addTextChangedListener(textWatcher)
            editFirstName.setOnEditorActionListener(editorActionListener)
            editLastName.setOnEditorActionListener(editorActionListener)
        }

        // In registration mode loginButton is never assigned, so this click does nothing there.
        facebookProfilePicker?.setOnClickListener {
            loginButton?.callOnClick()
        }
        setFirstLastName(myProfile)
        if (myProfile != null) {
            // The avatar is drawn from the local file when it exists. Otherwise a download is
            // requested only for profile states 1, 2 and 5, and the Edit or Add label stays as
            // laid out. A profile without img shows the default avatar and the Add label.
            val type = ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(mye164number)
            photoUri = Uri.parse(type)
            if (myProfile?.img != null && myProfile!!.img.isNotEmpty()) {
                if (ZangiProfileServiceImpl.getInstance().isFileExist(mye164number, true)) {
                    val options = BitmapFactory.Options()
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT
                    options.outHeight = avatarIcon.layoutParams.height
                    options.outWidth = avatarIcon.layoutParams.width
                    val photo = BitmapFactory.decodeFile(type, options)
                    if (photo != null) {
                        avatarIcon.setImageBitmap(ZangiFileUtils.CircleBitmap(photo, 0))
                        editPhoto.setText(StringResourceIds.my_account_photo_edit)
                    }
                } else {
                    val key = myProfile?.state
                    if (key == 1 || key == 5 || key == 2)
                        ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(myProfile, mye164number, "avatar")
                }
            } else {
                avatarIcon.setImageResource(DrawableIds.ic_default_contact_avatar)
                editPhoto.setText(StringResourceIds.string_add)
            }

        } else {
            avatarIcon.setImageResource(DrawableIds.ic_default_contact_avatar)
            editPhoto.setText(StringResourceIds.string_add)
        }

        // Accepts only broadcasts for the current user: it hides the spinner, updates hashcode,
        // draws the circular avatar from the URI and copies the first and last names into the
        // fields, using "" for missing ones.
        profileBroadcastReceiverOnlyForReg = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val userNumber = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
                if (userNumber != null && userNumber == mye164number) {
                    if (!isFromRegistrationPage) loadingProgres?.visibility = View.GONE else progressBar?.visibility = View.GONE
                    val type = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_URI")
                    if (intent.hasExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH")) hashcode = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_HASH") ?: ""
                    val photo = ZangiFileUtils.CircleBitmap(ProjectUtils.getBitmap(type), 0)
                    avatarIcon.setImageBitmap(photo)

                    var firstName = intent.getStringExtra("com.brilliant.connect.com.bd.LOAD_PROFILE_AT_FIRST_NAME ")
                    if (firstName == null) {
                        firstName = ""
                    }
                    var lastName = intent.getStringExtra("com.brilliant.connect.com.bd.LOAD_PROFILE_AT_FIRST_LAST_NAME")
                    if (lastName == null) {
                        lastName = ""
                    }
                    editFirstName.setText(firstName)
                    editLastName.setText(lastName)
                    if (isFromRegistrationPage) continueBtn.text = MainApplication.mainContext.getString(StringResourceIds.continue_txt)
                }
            }
        }
        // Registration mode also opens the keyboard straight away for typing the name.
        if (isFromRegistrationPage) {
            registerBroadcast(profileBroadcastReceiverOnlyForReg, IntentFilter("com.brilliant.connect.com.bd.LOAD_PROFILE_AT_FIRST"))
            openKeyPad(view)
        }

        addObserver()
        // If a display image exists, the avatar opens ProfileImageActivity with a shared-element
        // transition, and its result comes back as PROFILE_IMAGE_REQUEST_CODE. Otherwise it asks
        // for consent and sets isWithoutMenu, so the chosen picture is saved without the done
        // button.
        avatarIcon.setOnClickListener { view1 ->
            if (haveUserDisplayImage(null, mye164number)) {
                val intent = Intent(activity, ProfileImageActivity::class.java)
                val bundle = Bundle()
                bundle.putString("profile_image", "profile_image")
                intent.putExtras(bundle)
                intent.putExtra("com.brilliant.connect.com.bd.PROFILE_IMAGE_KEY", mye164number)
                val imageTransitionName = resources.getString(StringResourceIds.profile_image_transition_name)
                avatarIcon.transitionName = imageTransitionName
                val p = Pair<View, String>(avatarIcon, imageTransitionName)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), p)
                startActivityForResult(intent, PROFILE_IMAGE_REQUEST_CODE, options.toBundle())
            } else {
                askEditPhoto()
                isWithoutMenu = true
            }
        }
        return view
    }

    /**
     * Casts the host activity, so it may be used only in registration mode, where the host is a
     * RegistrationActivity.
     */
    val screenManager: RegistrationManager
        get() = (activity as RegistrationActivity?)!!

    /**
     * Opens RegistrationActivity directly at RESET_PASSWORD in manual-password mode. The result
     * returns with request code 4854, which refreshes the password texts.
     */
    private fun setPasswordClick() {
        ZangiConfigurationService.putBoolean("GETTING_STARTED_IS_ENDED", true, true)
        val intent = Intent(context, RegistrationActivity::class.java)
        intent.putExtra("BUNDLE_REGISTRATION_ENUM_KEY", RegistrationActivity.StackEnum.RESET_PASSWORD.ordinal)
        intent.putExtra("BUNDLE_REGISTRATION_IS_PASSWORD_MANUALLY_MODE", true)
        startActivityForResult(intent, 4854)
    }

    /**
     * Switches between display mode (account container shown) and edit mode (photo label and, in
     * settings mode, the edit info container shown). The photo label is re-chosen from hashcode
     * each time editing opens.
     */
    private fun setEditProfileViewsVisibility(isVisible: Boolean) {
        if (isVisible) {
            isInEditMode = true
            if (hashcode.isNotEmpty()) {
                editPhoto.setText(StringResourceIds.my_account_photo_edit)
            } else {
                editPhoto.setText(StringResourceIds.string_add)
            }
            editPhoto.visibility = View.VISIBLE
            if (!isFromRegistrationPage) {
                editInfoContainer.visibility = View.VISIBLE
            }
            accountContainer?.visibility = View.GONE
        } else {
            isInEditMode = false
            editPhoto.visibility = View.GONE
            if (!isFromRegistrationPage) {
                editInfoContainer.visibility = View.GONE
            }
            accountContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up stored registration info for the password texts. Phone users get the country code
     * prepended when missing: zip "374" and id "99123456" give "37499123456", while "37499123456"
     * is used as is. Email and dummy-number users are looked up by the raw id. A null zip compares
     * as "", so the id is used unchanged.
     */
    private fun updatePasswordManually() {
        zipCode = ZangiEngineUtils.getZipCode()
        userId = ZangiConfigurationService.getString("IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", "")
        val haveEmail = AppUserManager.isHaveEmail
        val registrationInfoByUserId = if (!haveEmail && !ContactsManager.isDummyNumber(userId)) {
            if (userId?.startsWith(zipCode ?: "") == true) {
                CommonStorageServiceImpl.getRegistrationInfoByUserId(userId)
            } else {
                CommonStorageServiceImpl.getRegistrationInfoByUserId(zipCode + userId)
            }
        } else {
            CommonStorageServiceImpl.getRegistrationInfoByUserId(userId)
        }
        registrationInfo = registrationInfoByUserId
        isUserEnteredPassword = false
        if (registrationInfoByUserId != null) {
            Log.i(TAG, "------------>  " + registrationInfoByUserId.getIsGeneratedPassword())
            isUserEnteredPassword = !(registrationInfo?.getIsGeneratedPassword() == 0)
        }
        if (isUserEnteredPassword) {
            passcode_title.setText(StringResourceIds.my_account_change_password_title)
            passcode_desc.setText(StringResourceIds.my_account_change_password_desc)
        } else {
            passcode_title.setText(StringResourceIds.my_account_set_password_title)
            passcode_desc.setText(StringResourceIds.my_account_set_password_desc)
        }
    }

    /**
     * On every layout change of AddProfileUi, its y position is reset to its own heightView, which
     * must be non-null by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addProfileUi?.let { it ->
            it.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                val ui = addProfileUi
                if (ui != null) {
                    val newY: Int = ui.heightView!!
                    ui.y = newY.toFloat()
                }
            }
        }
    }

    /**
     * Unregisters the broadcast receiver, stores the largest measured keyboard height (0 if none
     * was measured) and removes all observers added by addObserver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (profileBroadcastReceiverOnlyForReg != null) {
            val activity: Context? = activity
            activity?.unregisterReceiver(profileBroadcastReceiverOnlyForReg)
        }
        ZangiConfigurationService.putInt(Constants.KEYBOARD_HEIGHT, lastQvazyKeyboardHeight, true)
        NotificationCenter.removeObserver(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // isWithoutMenu is cleared so a later picture notification does not trigger a second
        // immediate save.
        if (item.itemId == ResourceIds.edit_profile) {
            isWithoutMenu = false
            profileEditDoneClickFunctional(item, false)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty composed name clears both fields and, in settings mode, shows the "your name"
     * placeholder. Otherwise the fields get the profile's names, with null as "", and the label is
     * composed from myProfile; callers pass myProfile, so the two match.
     */
    private fun setFirstLastName(profile: Profile?) {
        val name = ZangiProfileServiceImpl.setNameByProfile(profile, "")
        if (name == null || name.isEmpty()) {
            if (!isFromRegistrationPage) accountFirstName.text = resources.getString(StringResourceIds.your_name)
            editFirstName.setText("")
            editLastName.setText("")
        } else if (profile != null) {
            var firstName = profile.firstName
            if (firstName == null) {
                firstName = ""
            }
            var lastName = profile.lastName
            if (lastName == null) {
                lastName = ""
            }
            if (!isFromRegistrationPage) accountFirstName.text = ZangiProfileServiceImpl.setNameByProfile(myProfile, getString(StringResourceIds.your_name))
            editFirstName.setText(firstName)
            editLastName.setText(lastName)
        }
    }

    /**
     * Saves without toggling edit mode. Names are compared as typed, without trimming. With no
     * picture change and a changed name, state 4 is set and the name edit is sent. With a picture
     * change, the pending upload is stopped and then either the temp image is uploaded under state
     * 3 or the avatar is deleted under state 6. isphotochange is cleared afterwards.
     */
    private fun editProfileWithoutMenu() {
        hideKeyPad(editFirstName)
        var first: String? = editFirstName.text.toString()
        var lastName: String? = editLastName.text.toString()
        var istherechanges = true
        if (myProfile != null) {
            if (myProfile?.firstName == null) {
                myProfile?.firstName = ""
            }
            if (myProfile?.lastName == null) {
                myProfile?.lastName = ""
            }
            if (first == null) {
                first = ""
            }
            if (lastName == null) {
                lastName = ""
            }
            if (myProfile?.firstName == first && myProfile?.lastName == lastName) {
                istherechanges = false
            } else {
                myProfile?.firstName = first
                myProfile?.lastName = lastName
            }
            // img always takes hashcode, so a cleared hash after a delete goes to the service.
            myProfile?.img = hashcode
        } else {
            myProfile = Profile(mye164number)
            if (myProfile?.firstName == null) {
                myProfile?.firstName = ""
            }
            if (myProfile?.lastName == null) {
                myProfile?.lastName = ""
            }
            if (myProfile?.firstName == first && myProfile?.lastName == lastName) {
                istherechanges = false
            } else {
                myProfile?.firstName = first
                myProfile?.lastName = lastName
            }
            myProfile?.img = hashcode
        }
        setFirstLastName(myProfile)
        if (!isphotochange && istherechanges) {
            myProfile?.state = 4
            ZangiProfileServiceImpl.getInstance().setMyProfile(myProfile)
            ZangiProfileServiceImpl.getInstance().editOrAddProfile(myProfile?.firstName, myProfile?.lastName, myProfile?.img, false)
        } else if (isphotochange) {
            if (myProfile?.img != null) {
                myProfile?.state = 3
                ZangiProfileServiceImpl.getInstance().stopupload(myProfile?.key)
                ZangiProfileServiceImpl.getInstance().uploadProfileImage(myProfile, ZangiProfileServiceImpl.getInstance().profileImageTempDir, mye164number, "image")
            } else {
                myProfile?.state = 6
                ZangiProfileServiceImpl.getInstance().stopupload(myProfile?.key)
                ZangiProfileServiceImpl.getInstance().deleteProfileImage(myProfile, myProfile?.key, "avatar")
            }
            ZangiProfileServiceImpl.getInstance().setMyProfile(myProfile)
            isphotochange = false
        }
    }

    /**
     * In settings mode each call toggles edit mode. Opening it switches the item to confirm and
     * shows the keyboard; closing it saves. Email users with a blank first name return early and
     * stay in edit mode. In add-profile mode nothing is toggled and isInEditMode is still false,
     * so the save path runs. Whitespace-only names count as null: "  " against a stored "" counts
     * as a change and stores "".
     */
    private fun profileEditDoneClickFunctional(menuItem: MenuItem?, isForAddProfile: Boolean) {
        val name = ""
        if (isForAddProfile) {
            Log.e(TAG, "profileEditDoneClickFunctional ->  } else {")
            if (myProfile == null && !isForAddProfile) {
                Log.e(TAG, "profileEditDoneClickFunctional ->  if (myProfile == null) {")
                ZangiProfileServiceImpl.getInstance().myProfile = null
                return
            }
        } else {
            if (AppUserManager.isHaveEmail) {
                val firstName = editFirstName.text.toString()
                if (TextUtils.isEmpty(firstName.replace("\\s".toRegex(), ""))) {
                    return
                }
            }
            setEditProfileViewsVisibility(!isInEditMode)
        }
        if (!isInEditMode) {
            if (menuItem != null) {
                menuItem.setIcon(DrawableIds.edit_profile_info)
                menuItem.setTitle(StringResourceIds.edit)
            }
            hideKeyPad(editFirstName)

            val firstName = editFirstName.text.toString()
            val name11: String? = if (!TextUtils.isEmpty(firstName.replace("\\s".toRegex(), ""))) {
                editFirstName.text.toString()
            } else {
                null
            }
            val lastName = editLastName.text.toString()
            val lastName1: String? = if (!TextUtils.isEmpty(lastName.replace("\\s".toRegex(), ""))) {
                editLastName.text.toString()
            } else {
                null
            }
            val istherechanges: Boolean
            if (myProfile != null) {
                if (name11 == myProfile?.firstName && lastName1 == myProfile?.lastName) {
                    istherechanges = false
                } else {
                    myProfile?.firstName = name11 ?: ""
                    // name is the empty string declared above, so a missing last name is stored as
                    // "".
                    myProfile?.lastName = lastName1 ?: name
                    istherechanges = true
                }
                myProfile?.img = hashcode
            } else {
                myProfile = Profile(mye164number)
                if (name11 == myProfile?.firstName && lastName1 == myProfile?.lastName) {
                    istherechanges = false
                } else {
                    myProfile?.firstName = name11 ?: ""
                    myProfile?.lastName = lastName1 ?: name
                    istherechanges = true
                }
                myProfile?.img = hashcode
            }
            setFirstLastName(myProfile)
            if (!isphotochange && istherechanges) {
                Log.e(TAG, "profileEditDoneClickFunctional -> !isphotochange && istherechanges")
                myProfile?.state = 4
                ZangiProfileServiceImpl.getInstance().setMyProfile(myProfile)
                // Marks the edit as in progress for this profile key before the request goes out.
                ZangiProfileServiceImpl.getInstance().setEditOrAddProfileInProgress(true, myProfile?.key)
                ZangiProfileServiceImpl.getInstance().editOrAddProfile(myProfile?.firstName, myProfile?.lastName, myProfile?.img, false)
            } else if (isphotochange) {
                // With a new picture, the name is also re-sent before the image at
                // profileImageTempDir is uploaded.
                if (myProfile?.img != null) {
                    myProfile?.state = 3
                    ZangiProfileServiceImpl.getInstance().stopupload(myProfile?.key)
                    ZangiProfileServiceImpl.getInstance().editOrAddProfile(myProfile?.firstName, myProfile?.lastName, myProfile?.img, false)
                    ZangiProfileServiceImpl.getInstance().uploadProfileImage(myProfile, ZangiProfileServiceImpl.getInstance().profileImageTempDir, mye164number, "image")
                } else {
                    myProfile?.state = 6
                    ZangiProfileServiceImpl.getInstance().stopupload(myProfile?.key)
                    ZangiProfileServiceImpl.getInstance().deleteProfileImage(myProfile, myProfile?.key, "avatar")
                    // Deletion removes both the "avatar" and the "image" copies.
                    ZangiProfileServiceImpl.getInstance().deleteProfileImage(myProfile, myProfile?.key, "image")
                }
                ZangiProfileServiceImpl.getInstance().setMyProfile(myProfile)
                isphotochange = false
            }
        } else {
            if (menuItem != null) {
                menuItem.setIcon(DrawableIds.confirm)
                menuItem.setTitle(StringResourceIds.done_btn)
            }
            showKeyPad(editFirstName)
            // Starting to edit drops any unsaved picture-change flag.
            isphotochange = false
        }
    }

    override fun onResume() {
        super.onResume()
        // In registration mode the keyboard is reopened every time the screen resumes, so the name
        // can be typed immediately.
        if (isFromRegistrationPage) {
            showKeyPad(editFirstName)
        }
    }

    /**
     * Forces the soft keyboard open through InputMethodManager; it does nothing when the fragment
     * has no context.
     */
    private fun openKeyPad(view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Warns that the account can be lost. Set password opens the password screen. Continue to sign
     * out clears the current registration number and signs out with history deleted, going to tab
     * 2. That button stays disabled for a five-second countdown.
     */
    private fun showInfoThatUserCanLostAccount() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            setPasswordClick()
            dialog?.dismiss()
        }

        val backToAppClickListener = DialogInterface.OnClickListener { dialog, which ->
            LoginManager.clearCurrentRegistrationNumber()
            signOutWithDeleteHistory(2)
            dialog?.dismiss()
        }

        val currentActivity: Activity? = activity
        // The dialog is built only while the activity is alive and the fragment is added.
        // Otherwise every later step gets null and does nothing visible.
        val dialog = if (currentActivity != null && !currentActivity.isFinishing && isAdded) {
            AlertDialogUtils.getAlertDialog(currentActivity)
                .setTitle(StringResourceIds.app_name)
                .setMessage(StringResourceIds.account_can_lost_dialog_message)
                .setCancelable(true)
                .setPositiveButton(StringResourceIds.set_password, dialogClickListener)
                .setNegativeButton(StringResourceIds.continue_to_sign_out, backToAppClickListener)
        } else {
            null
        }
        val alertDialog = dialog?.create()
        // Clears the shared current dialog only if it is still this one, so a newer dialog is not
        // dismissed.
        alertDialog?.setOnDismissListener(DialogInterface.OnDismissListener { dialog1 -> if (AlertDialogUtils.getCurrentDialog() === dialog1) AlertDialogUtils.dismissCurrentDialog() })
        AlertDialogUtils.setCurrentDialog(alertDialog)
        alertDialog?.show()
        if (alertDialog != null) {
            val window = alertDialog.window
            if (window != null) {
                val ad = AlertDialogUtils.getAlertSize()
                window.setLayout(ad, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        // Greyed out and disabled until the countdown thread enables it.
        val negativeButton = alertDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (negativeButton != null) {
            negativeButton.isEnabled = false
            negativeButton.setTextColor(ContextCompat.getColor(context
                ?: MainApplication.mainContext, ColorResources.app_gray_2))
        }
        var seconds = 5
        val title = context?.getString(StringResourceIds.continue_to_sign_out)
        // Keeps the sign-out button disabled while counting down the remaining seconds.
        object : Thread() {
            override fun run() {
                while (seconds > 0) {
                    // Captures the count before it is decremented, so the label reads "(5)"
                    // through "(1)" and then plain title when enabled. An interrupt stops the
                    // thread and leaves the button disabled.
                    val remaining = seconds
                    activity?.runOnUiThread { negativeButton?.text = "$title ($remaining)" }
                    try {
                        sleep(1000)
                    } catch (e: InterruptedException) {
                        return
                    }
                    seconds--
                }
                activity?.runOnUiThread {
                    negativeButton?.isEnabled = true
                    negativeButton?.text = title
                }
            }
        }.start()
    }

    /**
     * goTo is stored as currentTabId only when contacts are not sent to the server; user data is
     * then deleted with call hang-up and own keys removed.
     */
    private fun signOutWithDeleteHistory(goTo: Int) {
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
            ZangiConfigurationService.putInt("currentTabId", goTo, true)
        }
        ProjectUtils.deleteUserData(activity, false) { hangUpCallWhenSignOut() }
        CryptManager.deleteMyKeys()
    }

    /**
     * Does nothing without an activity. Otherwise it clears all caches and the cached image for
     * the registered number, runs the logout steps and then kills the app's own process.
     */
    private fun signOutClickHandler(activity: Activity?) {
        if (activity == null) {
            return
        }
        CacheManager.removeAllCache()
        val registrationNumber = ZangiEngineUtils.getCurrentRegisteredUserId()
        if (!TextUtils.isEmpty(registrationNumber)) {
            EsyLoader.removeFromCache(registrationNumber ?: "")
        }
        LoginManager.afterLogout(activity)
        Process.killProcess(Process.myPid())
        activity.finish()
    }

    companion object {
        /**
         * Tag for log lines; it is also passed to setScreenId as this screen's id.
         */
        private val TAG = ScreenMyAccount::class.java.canonicalName
    }

}
