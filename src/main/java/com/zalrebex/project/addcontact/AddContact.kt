/*
 * Edits an existing contact or creates a new one: it fills the form from the shared
 * contactInfoItem, lets the user add and remove phone and email rows, pick row labels and set an
 * avatar through the camera or gallery followed by a crop step, and saves when the confirm menu
 * item is tapped. onCreate builds the UI, then configureUi copies the pending data into
 * numberItems and emailItems and their adapters, and only then does clickListeners wire the
 * adapter delegates. The shared ContactsManagerHelper.zangiCurrentContact decides between editing
 * and adding. With Constants.IS_CONTACTS_SEND_TO_SERVER set, saving goes straight to edit or add;
 * otherwise the numbers are first normalized and checked with CheckNumbersRequest. The success
 * paths finish the activity and invoke the companion completed callback.
 */
package com.zalrebex.project.addcontact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.core.Requests.CheckNumbersRequest
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.managers.ContactsNativeManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AddContactNumbersItem
import com.zalrebex.project.core.utils.CheckNumbersResponse
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.getDp
import com.zalrebex.project.items.ContactInfoItem
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.settings.more.settings.AddContactNumbersAdapter
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.CountryListUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.TakePhotoUtils
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Implements DelegateOnClick so that the number and email adapters, which hold this activity
 * through a WeakReference, can route row clicks and keyboard requests back to onClick and
 * openKeyPad.
 */
class AddContact : AppModeNotifierActivity(), DelegateOnClick {
    private var firstName: String? = null
    private var lastName: String? = null
    /**
     * Current avatar, or null when there is none; it is passed as-is to the create and edit calls,
     * so setting it to null saves the contact without a photo.
     */
    var bitmap: Bitmap? = null
    /**
     * Request code given to the gallery screen; its result comes back through onActivityResult and
     * goes on to avatarRequestActions.
     */
    private val AVATAR_REQUEST_CODE = 101
    /**
     * Passed to beginCrop, which launches through the cropImage launcher, so the crop result
     * arrives in handleCrop and not in onActivityResult.
     */
    private val AVATAR_CROP_REQUEST_CODE = 102
    /**
     * Request code for the camera capture; onActivityResult matches it to crop the file at
     * TakePhotoUtils.mCurrentPhotoPath.
     */
    private val PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA = 1995
    private var mNumbersAdapter: AddContactNumbersAdapter? = null
    private var mEmailsAdapter: AddContactEmailsAdapter? = null
    /**
     * Rows behind the numbers adapter; save, validation and delete-detection code reads this list
     * directly, so it must hold what the user sees.
     */
    private var numberItems = ArrayList<AddContactNumbersItem>()
    /**
     * Email rows; configureUi may replace this whole list with contactInfoItem.emails when an
     * email adapter is built.
     */
    private var emailItems = ArrayList<AddContactNumbersItem>()
    /**
     * Passed to AddContactUI and checked in configureUi; while it is false no email adapter is
     * created, mEmailsAdapter stays null and every safe call on it does nothing.
     */
    private var hasEmail: Boolean = false
    /**
     * A non-empty value marks that an avatar is set; it turns on the delete-photo option in
     * editPhotoClickFunctional and is cleared whenever the photo is removed or decoding fails.
     */
    private var hashcode: String = ""
    /**
     * Time of the last accepted menu tap, in SystemClock.elapsedRealtime milliseconds, used for
     * the one-second debounce.
     */
    private var mLastClickTime: Long = 0
    /**
     * Scratch value used by configureUi while it formats each stored number or email into a row.
     */
    private var mNumber: String? = null
    /**
     * Path of the last successful crop; editInternalContact passes whether it is non-null as its
     * photo-changed argument.
     */
    private var newPhotoUri: String? = null
    /**
     * Read from the "Screen_flag" extra; when true, the success paths also close the conversation
     * screen through ConversationManager and may open the contact info screen.
     */
    var screenContactFlag: Boolean? = null
    lateinit var ui: AddContactUI

    /**
     * Loaded on the first label tap and reused for every later number popup.
     */
    private val numberLabels by lazy { ContactsNativeManager.getNumberLabels() }
    private val emailLabels by lazy { ContactsNativeManager.getEmailLabels() }

    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started; every crop result is passed to handleCrop.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { handleCrop(it) }

    /**
     * Order matters: configureUi creates the adapters before clickListeners assigns their
     * delegates, and both run before the empty checks, which read the adapter and the row lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera output path saved in onSaveInstanceState, so a capture that returns
        // after the activity is recreated can still find its file.
        savedInstanceState?.getString("current_photo_path")?.let { TakePhotoUtils.mCurrentPhotoPath = it }
        screenContactFlag = intent?.getBooleanExtra("Screen_flag", false)
        ui = AddContactUI(this, hasEmail)
        setContentView(ui)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        configureUi(this)
        clickListeners()

        // The info text is shown only while no number row holds text, as decided by
        // isNumbersEmpty.
        if (isNumbersEmpty()) {
            ui.infoTextView?.visibility = View.VISIBLE
        } else {
            ui.infoTextView?.visibility = View.GONE
        }

        // The delete option is offered only when the contact being edited is internal.
        if (ContactsManagerHelper.zangiCurrentContact?.isInternal == true) {
            ui.deleteContactLayout?.visibility = View.VISIBLE
        } else {
            ui.deleteContactLayout?.visibility = View.GONE
        }

        // In local mode an empty form starts with one blank number row; isEmailsEmpty ignores
        // blank email rows in that mode.
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER && isEmailsEmpty() && isNumbersEmpty()) {
            addNewPhoneNumber()
        }
    }

    override fun openKeyPad(view: View) {
        showKeyPad(view, false)
    }

    /**
     * Consumes contactInfoItem once and clears it at the end, so the same data is not loaded
     * twice. The title is "edit" when the item has a non-empty identifier and "add" otherwise.
     * Stored entries are kept only if they are ID numbers, or all of them when there is no current
     * contact; each becomes an email row when it has an email and email display is on, otherwise a
     * number row.
     */
    private fun configureUi(context: Context) {
        if (contactInfoItem != null) {
            firstName = contactInfoItem!!.firstName
            lastName = contactInfoItem!!.lastName
            ui.firstName?.setText(firstName)
            ui.lastName?.setText(lastName)
            if (contactInfoItem?.zNumbers != null) {
                if (contactInfoItem?.zNumbers.isNullOrEmpty()) {
                    if (contactInfoItem?.identifier != "")
                        supportActionBar!!.setTitle(context.resources.getString(R.string.edit_contact))
                    else
                        supportActionBar!!.setTitle(context.resources.getString(R.string.add_contact))
                } else {
                    // Emails go to the email rows, everything else to the number rows
                    val zContacts = contactInfoItem!!.zNumbers
                    for (number in zContacts!!) {
                        // With a current contact, entries that are not ID numbers are skipped and
                        // never shown as rows.
                        if (number.isIdNumber || ContactsManagerHelper.zangiCurrentContact == null) {
                            if (!TextUtils.isEmpty(number.email) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                                mNumber = number.email
                                // The title falls back to "add" when the stored number has no
                                // first contact or that contact's identifier is empty.
                                val tmpNumber = ContactNumberDao.getContactNumber(null, number.email)
                                val firstContact = tmpNumber?.firstContact
                                if (firstContact == null || firstContact.identifire == "")
                                    supportActionBar!!.setTitle(context.resources.getString(R.string.add_contact))
                                // The non-null assertion throws if no localized string exists for
                                // the label.
                                val localizationLabel = ContactsNativeManager.getLocalizationStringByLabel(number.label, this)!!
                                emailItems.add(
                                    AddContactNumbersItem(
                                        mNumber!!,
                                        number.email ?: "",
                                        localizationLabel,
                                        number.isZangi == 1,
                                    ).apply {
                                        // Email rows are not counted as checked internal numbers
                                        // and keep the raw label when one is stored.
                                        isCheckedInternalNumber = false
                                        label = number.label ?: this.label
                                    },
                                )
                            } else {
                                mNumber = number.number
                                // When the lookup returns "-1" for the raw number, a plus prefix
                                // is added where needed and the lookup retried; the final call
                                // formats the number with whichever code was found.
                                var countryCode = CountryListUtils.getInstance().getCountryCodeFromNumber(mNumber)
                                if (countryCode == "-1") {
                                    mNumber = ContactsManager.getNumberWithPlusIfNeeded(mNumber, number.isZangi == 1)
                                    countryCode = CountryListUtils.getInstance().getCountryCodeFromNumber(mNumber)
                                }
                                mNumber = ContactsManager.getNumberWithPlusIfNeeded(mNumber, number.isZangi == 1, countryCode)
                                // If formatting yields null, the raw stored number is used as the
                                // row value.
                                if (mNumber == null)
                                    mNumber = number.number
                                if (ProjectUtils.getContactIdentifier(number.number, this) == "")
                                    supportActionBar!!.setTitle(context.resources.getString(R.string.add_contact))
                                val localizationLabel = ContactsNativeManager.getLocalizationStringByLabel(number.label, this)!!
                                // Number rows loaded from storage start as checked internal
                                // numbers, which getValideNumbers counts as valid.
                                val item = AddContactNumbersItem(mNumber!!, number.email ?: "", localizationLabel, number.isZangi == 1).apply {
                                    isCheckedInternalNumber = true
                                }
                                numberItems.add(item)
                            }
                        }
                    }
                }
            } else {
                if (contactInfoItem?.identifier != "")
                    supportActionBar!!.setTitle(context.resources.getString(R.string.edit_contact))
                else
                    supportActionBar!!.setTitle(context.resources.getString(R.string.add_contact))
            }

            // Built here for prefilled data; the later null check creates an empty one when there
            // was no contactInfoItem.
            mNumbersAdapter = AddContactNumbersAdapter(numberItems, false)
            ui.numbersRecyclerView?.adapter = mNumbersAdapter

            if (hasEmail) {
                // When present, the item's own email list replaces the email rows built in the
                // loop above.
                if (contactInfoItem?.emails != null)
                    emailItems = contactInfoItem!!.emails!!
                mEmailsAdapter = AddContactEmailsAdapter(emailItems, WeakReference(this), false)
                ui.emailsRecyclerView?.adapter = mEmailsAdapter
            }

            if (contactInfoItem?.bitmap != null) {
                bitmap = contactInfoItem?.bitmap
                // bitmap is non-null inside this branch, so hashcode is always set here and the
                // delete-photo option becomes available.
                hashcode = if (bitmap != null) bitmap.hashCode().toString() else ""
                ui.avatar?.setImageBitmap(ZangiFileUtils.CircleBitmap(bitmap, 0))
            }
            // Cleared so the next opening of this screen does not reuse stale contact data.
            contactInfoItem = null
        }
        // Focuses the first name field and moves the cursor to its end after the 200 ms delay in
        // showKeyPad.
        showKeyPad(ui.firstName, true)
        if (mNumbersAdapter == null) {
            mNumbersAdapter = AddContactNumbersAdapter(numberItems, false)
            ui.numbersRecyclerView?.adapter = mNumbersAdapter
        }
        // An existing contact that is not internal gets a read-only form; new contacts and
        // internal ones stay editable.
        if (ContactsManagerHelper.zangiCurrentContact != null && !ContactsManagerHelper.zangiCurrentContact!!.isInternal) {
            ui.changeEnabling(false)
        } else {
            ui.changeEnabling(true)
        }
    }

    /**
     * The delegates are set only on adapters that already exist, which is why this runs after
     * configureUi; the WeakReference keeps the adapters from holding the activity strongly.
     */
    private fun clickListeners() {
        ui.addPhoneLayout?.setOnClickListener {
            addNewPhoneNumber()
        }
        ui.addEmailLayout?.setOnClickListener {
            addNewEmail()
        }
        ui.avatarContainer?.setOnClickListener {
            editPhotoClickFunctional()
        }
        ui.deleteContactLayout?.setOnClickListener {
            deleteContact()
        }
        mNumbersAdapter?.delegate = WeakReference(this)
        mEmailsAdapter?.delegate = WeakReference(this)
    }

    /**
     * Returns true when the adapter is missing or empty, or when every row's number is blank.
     * Example: rows "" and "" give true; rows "" and "555" give false at the second row.
     */
    fun isNumbersEmpty(): Boolean {
        if (mNumbersAdapter?.items.isNullOrEmpty()) {
            return true
        } else {
            for (i in 0 until (mNumbersAdapter?.items?.size ?: 0)) {
                val eco = mNumbersAdapter?.items?.get(i)
                if (eco?.number.isNullOrEmpty()) {
                    continue
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * In server mode any row counts as filled, so a single blank email row already returns false;
     * in local mode blank rows are skipped as in isNumbersEmpty.
     */
    fun isEmailsEmpty(): Boolean {
        if (emailItems.isNullOrEmpty()) {
            return true
        } else {
            for (i in 0 until emailItems.size) {
                val eco = emailItems[i]
                if (eco.email.isNullOrEmpty() && !Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    continue
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Looks up only the first number row, normalized to E.164 without the plus using the device
     * zip code and falling back to the raw text. As a side effect it stores the match, or null, in
     * zangiCurrentContact, which later steps read.
     */
    private fun contactIsExist(): Boolean {
        if (numberItems.isEmpty()) {
            return false
        }
        val number = ZangiEngineUtils.getE164WithoutPlus(numberItems[0].number, ZangiEngineUtils.getZipCode(), false)
            ?: numberItems[0].number
        ContactsManagerHelper.zangiCurrentContact = ContactList.getContactByFullNumberOrEmail(number, null)
        return ContactsManagerHelper.zangiCurrentContact != null
    }

    /**
     * askPermissionIfNeeded always calls back with true, so the save starts once the permission
     * step completes. Server mode edits when a current contact exists or contactIsExist finds one,
     * and adds when an email is present or the numbers pass validation; local mode first checks
     * numbers with the server.
     */
    private fun saveContact() {
        val permissionIfNeeded: (Boolean) -> Unit = {
            if (it) {
                ui.startAnimating()
                if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    if (ContactsManagerHelper.zangiCurrentContact != null || contactIsExist()) {
                        editExistingContact()
                    } else {
                        // When validation fails it has already shown its own message, so only the
                        // spinner is stopped here.
                        if (!isEmailsEmpty() || validateNumberAndShowAlertIfNeeded())
                            addNewContact()
                        else
                            ui.stopAnimating()
                    }
                } else {
                    processToAddNumbers()
                }
            }
        }
        askPermissionIfNeeded(permissionIfNeeded)
    }

    /**
     * Checks in order: network connected, at least one checked non-empty number, and no unchecked
     * non-empty number. Example: rows checked "123" and unchecked "456" pass the second check but
     * fail the third, so it returns false with the invalid-number toast.
     */
    private fun validateNumberAndShowAlertIfNeeded(): Boolean {
        if (!SystemServiceManager.isNetworkConnected) {
            Log.i(TAG, "ct -> network not connected")
            BaseScreen.showCustomToast(this, R.string.not_connected_system_error)
            return false
        }
        val valideNumbers = getValideNumbers()
        if (valideNumbers.size == 0) {
            Log.i(TAG, "ct -> valideNumbers.size = 0")
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_LONG).show()
            return false
        }
        for (eco in numberItems) {
            if (!eco.isCheckedInternalNumber && eco.number != "") {
                Log.i(TAG, "ct -> !eco.isCheckedInternalNumber && eco.number !=")
                Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    private fun addNewEmail() {
        // New email rows start blank with the home label and are shown after notifyDataSetChanged.
        val emailLabel = AddContactNumbersItem("", "", getString(R.string.title_home), false)
        emailItems.add(emailLabel)
        mEmailsAdapter?.notifyDataSetChanged()
    }

    private fun addNewPhoneNumber() {
        // Server mode labels new rows as mobile; local mode labels them as internal numbers. New
        // rows are unchecked, so any text typed into one makes validateNumberAndShowAlertIfNeeded
        // fail unless the row is later marked checked.
        val numberLabel = AddContactNumbersItem(
            "",
            "",
            getString(if (Constants.IS_CONTACTS_SEND_TO_SERVER) R.string.title_mobile else R.string.title_internal_number),
            false
        )
        numberItems.add(numberLabel)
        mNumbersAdapter?.notifyDataSetChanged()
    }

    /**
     * Reads the picked image path from the gallery result and starts the crop step only when that
     * file exists.
     */
    private fun avatarRequestActions(data: Intent) {
        Log.d(TAG, " onActivityResult AVATAR_REQUEST_CODE")
        val path = data.getStringExtra("com.brilliant.connect.com.bd.PHOTO_URI")
        val imageFile = File(path)
        if (imageFile.exists()) {
            val resultUri = Uri.fromFile(imageFile)
            beginCrop(resultUri, AVATAR_CROP_REQUEST_CODE, this)
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. A gallery result goes to avatarRequestActions; a
     * camera result crops the file at TakePhotoUtils.mCurrentPhotoPath, and when that path is
     * missing the avatar marker is cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == AVATAR_REQUEST_CODE) {
            avatarRequestActions(data!!)
        } else if ((requestCode == PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA)) {
            val uri: Uri
            if (TakePhotoUtils.mCurrentPhotoPath != null) {
                val file = TakePhotoUtils.mCurrentPhotoPath?.let { File(it) }
                uri = Uri.fromFile(file)
                if (resultCode != RESULT_OK) {
                    if (file?.exists() == true) {
                        hashcode = ""
                        file.delete()
                    }
                    return
                }

                beginCrop(uri, AVATAR_CROP_REQUEST_CODE, this)
            } else hashcode = ""
        }
    }

    /**
     * A failed crop changes nothing. On success the cropped file becomes a 250 by 250 avatar,
     * hashcode tracks whether decoding worked, and the camera's temporary file is deleted.
     */
    private fun handleCrop(c: CropImageView.CropResult) {
        if (c.isSuccessful) {
            newPhotoUri = c.getUriFilePath(this)
            val bitmap = makeAvatar(newPhotoUri!!)
            this@AddContact.bitmap = bitmap
            if (bitmap != null) {
                hashcode = bitmap.hashCode().toString()
                ui.avatar!!.setImageBitmap(ZangiFileUtils.CircleBitmap(bitmap, 0))
            } else {
                hashcode = ""
            }
            // The camera's temporary photo is no longer needed once cropped
            val mCurrentPhotoPath = TakePhotoUtils.mCurrentPhotoPath
            if (mCurrentPhotoPath != null && File(mCurrentPhotoPath).exists()) File(mCurrentPhotoPath).delete()
        }
    }

    /**
     * Decodes a downsampled bitmap of about 250 by 250, rotates it by the image's stored
     * orientation, then center-crops it to exactly 250 by 250; OPTIONS_RECYCLE_INPUT recycles the
     * rotated intermediate. Returns null when decoding fails.
     */
    private fun makeAvatar(path: String): Bitmap? {
        val decodeResource =
            ZangiFileUtils.decodeSampledBitmapFromResource(path, 250, 250)
        val orientation = ZangiProfileServiceImpl.getImageOrientation(path).toInt()
        return if (decodeResource == null) null else ThumbnailUtils.extractThumbnail(
            ZangiProfileServiceImpl.rotateBitmap(decodeResource, orientation),
            250,
            250,
            ThumbnailUtils.OPTIONS_RECYCLE_INPUT
        )
    }

    /**
     * Configures the cropper with guidelines, the app's colors and a "done" button title, then
     * launches it through cropImage, so the result is delivered to handleCrop.
     */
    fun beginCrop(source: Uri, requestCode: Int, activity: Activity) {
        ZangiFileUtils.isSupportedImageType(source.path)

        val title = MainApplication.mainContext.getString(R.string.done_btn)

        val options = CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
            progressBarColor = ContextCompat.getColor(MainApplication.mainContext, R.color.app_main_color)
            cropMenuCropButtonTitle = title
            activityBackgroundColor = ContextCompat.getColor(MainApplication.mainContext, R.color.background_color)
        }

        cropImage.launch(CropImageContractOptions(source, options))
    }

    /**
     * The third "delete" item exists only while hashcode is non-empty, so index 2 can only be
     * picked when a photo is set. The dialog is registered as the current one in AlertDialogUtils,
     * and its dismiss listener clears that registration only if it still points to this dialog.
     */
    private fun editPhotoClickFunctional() {
        val alertDialog = AlertDialogUtils.getAlertDialog(this).apply {
            setTitle(R.string.profile_photo_alert_titile)
        }

        val items = if (hashcode.isNotEmpty()) {
            arrayOf(getString(R.string.take_photo), getString(R.string.choose_photo), getString(R.string.delete_photo))
        } else {
            arrayOf(getString(R.string.take_photo), getString(R.string.choose_photo))
        }
        alertDialog.setItems(items) { _, which ->
            when (which) {
                // Camera output is written under the profile image directory with a fixed file
                // name, so each capture reuses the same path.
                0 -> openCamera(PathManager.PROFILE_IMAGE_DIR + "contactdefimage")
                1 -> chooseAvatar()
                2 -> {
                    // Resets the view to the placeholder and clears bitmap, so the next save
                    // passes no photo.
                    hashcode = ""
                    ui.avatar?.setImageBitmap(null)
                    ui.avatar?.background = ContextCompat.getDrawable(this, R.drawable.add_contact_background)
                    ui.avatar?.setImageResource(R.drawable.ic_group_avatar_2)
                    bitmap = null
                }
            }
        }
        val alert = alertDialog.create()
        alert.setCanceledOnTouchOutside(true)
        alert.show()
        val window = alert.window
        window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        alert.setOnDismissListener { if (AlertDialogUtils.getCurrentDialog() === it) AlertDialogUtils.dismissCurrentDialog() }
        AlertDialogUtils.setCurrentDialog(alert)
    }

    /**
     * Opens the gallery screen for a profile image; the chosen path returns through
     * onActivityResult with AVATAR_REQUEST_CODE.
     */
    private fun chooseAvatar() {
        screenService
            .openZangiFileGalleryActivityForResult(this, DestinationType.SELECT_IMAGE_FOR_PROFILE, AVATAR_REQUEST_CODE, null)
    }

    /**
     * When hasPermission returns false, the camera is opened only from its callback once
     * allGranted is true; otherwise it opens right away. The capture result returns with
     * PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA.
     */
    private fun openCamera(path: String) {
        if (!ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true) { permissions, allGranted ->
                if (allGranted) {
                    TakePhotoUtils(WeakReference(this))
                        .openCamera(PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA, path, "avatar")
                }
            }
        ) return
        TakePhotoUtils(WeakReference(this)).openCamera(PROFILE_PICKER_REQUEST_CODE_FROM_CAMERA, path, "avatar")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera output path across recreation; onCreate restores it.
        outState.putString("current_photo_path", TakePhotoUtils.mCurrentPhotoPath)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.add_to_contact_menu, menu)
        return true
    }

    /**
     * Taps less than 1000 ms after the last accepted one are ignored. Example: taps at 5000 ms and
     * 5600 ms; the second gives a difference of 600, so it returns false and no second save
     * starts.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        if (item.itemId == R.id.confirm_contact) {
            saveContact()
        } else if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun onStop() {
        super.onStop()
        hideKeyPad(ui.firstName)
    }

    private fun hideKeyPad(view: View?) {
        if (view == null) return
        // Uses the view's window token, so it works even after focus has moved elsewhere.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Asks for the keyboard at once, then again after 200 ms, once focus is requested when needed
     * and the cursor moved to the end of any EditText, since the first request can come before the
     * view is ready.
     */
    private fun showKeyPad(view: View?, needFocus: Boolean) {
        if (view == null) return
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.postDelayed({
            if (needFocus) {
                view.requestFocus()
            }
            if (view is EditText) {
                val editText = view
                editText.setSelection(editText.text.length)
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 200)

        imm.showSoftInput(view, 0)
    }

    /**
     * Routes adapter clicks by view id: delete buttons remove that row, and label views open the
     * label popup with type 0 for numbers and 1 for emails.
     */
    override fun onClick(position: Int, view: View) {
        if (view.id == R.id.number_adapter_delete_button) {
            mNumbersAdapter?.removeItem(position)
        } else if (view.id == R.id.email_adapter_delete_button) {
            mEmailsAdapter?.removeItem(position)
        } else if (view.id == R.id.number_adapter_tv_label) {
            showPopUp(view, position, numberLabels, 0)
        } else if (view.id == R.id.email_adapter_tv_label) {
            showPopUp(view, position, emailLabels, 1)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showPopUp(anchor: View, position: Int, labels: Array<String>, type: Int) {
        // Label editing is offered only in server mode; in local mode tapping a label does
        // nothing.
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) return

        val popup = ListPopupWindow(this).apply {
            // The popup lists the localized label strings; the chosen one is mapped back to a
            // label type before it is stored on the row.
            setAdapter(ArrayAdapter<String>(this@AddContact, R.layout.popaup_item, labels.toList()))
            setAnchorView(anchor)
            setWidth(getDp(100))
            height = ListPopupWindow.WRAP_CONTENT
            setOnItemClickListener { _, _, which, _ ->
                when (type) {
                    0 -> mNumbersAdapter?.setLabelText(position, ContactsNativeManager.LabelType.getTypeByLocalizationString(labels[which]))
                    1 -> mEmailsAdapter?.setLabelText(position, ContactsNativeManager.LabelType.getTypeByLocalizationString(labels[which]))
                }
                dismiss()
            }
        }.also { it.show() }
    }

    /**
     * Normalizes every row: dummy numbers stay as they are, numbers starting with "0" are
     * formatted with the device zip code, and any other number has its plus signs removed and one
     * added in front before formatting, falling back to the raw text. Example: "12345" is
     * formatted as "+12345". All numbers are then checked with the server.
     */
    private fun processToAddNumbers() {
        Log.i(TAG, "ct -> start")
        val arr = ArrayList<String>()
        for (item in numberItems) {
            Log.i(TAG, "ct -> number = ${item.number}")
            val fullNumber = if (ContactsManager.isDummyNumber(item.number)) item.number
            else if (item.number.startsWith("0")) {
                ZangiEngineUtils.getE164WithoutPlus(item.number, ZangiEngineUtils.getZipCode(), false) ?: item.number
            } else {
                ZangiEngineUtils.getE164WithoutPlus("+${item.number.replace("+", "")}", ZangiEngineUtils.getZipCode(), false) ?: item.number
            }
            Log.i(TAG, "ct -> fullNumber = $fullNumber")
            arr.add(fullNumber)
        }

        // Stops here when offline, before any request is sent; the UI work runs on the main
        // thread.
        if (!ZangiNetworkService.isOnline()) {
            mainThread {
                ui.stopAnimating()
                Toast.makeText(this, R.string.not_connected, Toast.LENGTH_LONG).show()
            }
            return
        }

        // arr has one entry per row, so it is empty only when there are no number rows; an
        // existing contact is then saved without a server check.
        if (arr.size == 0 && ContactsManagerHelper.zangiCurrentContact != null) {
            Log.i(TAG, "ct -> arr.size == 0 && ContactsManagerHelper.zangiCurrentContact != null")
            editExistingContact()
            return
        }

        val checkNumbersRequest = CheckNumbersRequest(arr, ArrayList<String>())
        // Success requires a non-null response in which every number is registered; then an
        // existing contact is edited, or a new one added, flagged with whether any number is
        // premium.
        checkNumbersRequest.sendRequestAsync { response: Any?, error: Error?, s: Any? ->
            if (response != null) {
                Log.i(TAG, "ct -> response = ${response.toString()}")
                if (checkNumberRequestResponse(response)) {
                    Log.i(TAG, "ct -> response = success")
                    if (ContactsManagerHelper.zangiCurrentContact != null) {
                        Log.i(TAG, "ct -> ContactsManagerHelper.zangiCurrentContact != null")
                        editExistingContact()
                    } else {
                        if (validateNumberAndShowAlertIfNeeded()) {
                            Log.i(TAG, "ct -> addNewContact")
                            val onServer = checkNumberIsPremium(response)
                            addNewContact(onServer)
                        } else {
                            ui.stopAnimating()
                        }
                    }
                } else {
                    Log.i(TAG, "ct -> response invalid")
                    mainThread {
                        ui.stopAnimating()
                        Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                // A null response is treated as a connection error and the spinner is stopped.
                Log.i(TAG, "cdont have response")
                ui.stopAnimating()
                BaseScreen.showCustomToast(this, R.string.not_connected_system_error)
            }
        }
    }

    /**
     * In server mode deletion is a direct call whose result closes the screens or shows an error;
     * in local mode the stored contact is deleted asynchronously and afterDelete reports the
     * outcome.
     */
    private fun deleteContact() {
        val alertDialog = AlertDialogUtils.getAlertDialog(this).apply {
            setTitle(getString(R.string.delete_contact_dialog_title))
            setCancelable(true)
        }

        val deleteTxt = getString(R.string.delete).uppercase(Locale.getDefault())
        alertDialog.setPositiveButton(deleteTxt) { dialogInterface: DialogInterface, i: Int ->
            if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                if (ContactsController.isContactDeleted(this, ContactsManagerHelper.zangiCurrentContact?.identifire!!)) {
                    ConversationManager.finishActivity()
                    finish()
                } else {
                    Toast.makeText(this, "Can not delete contact", Toast.LENGTH_SHORT).show()
                }
            } else {
                ui.startAnimating()
                ContactsNativeManager.deleteCNContactByIdentifire(
                    ContactsManagerHelper.zangiCurrentContact?.identifire,
                    ContactsManagerHelper.zangiCurrentContact?.isInternal,
                    ::afterDelete,
                )
            }
        }
        val cancelTxt = getString(R.string.cancel).uppercase(Locale.getDefault())
        alertDialog.setNegativeButton(cancelTxt) { i: DialogInterface, e: Int -> }
        val alert = alertDialog.create()
        alert.show()
        alert.setOnDismissListener { if (AlertDialogUtils.getCurrentDialog() === it) AlertDialogUtils.dismissCurrentDialog() }
        AlertDialogUtils.setCurrentDialog(alert)
    }

    /**
     * Always runs on the main thread. On success it marks contacts for reload, posts
     * CONTACT_LIST_CHANGED and closes the conversation screen and this one. Also used by the edit
     * paths when no valid numbers remain.
     */
    internal fun afterDelete(isSuccess: Boolean) {
        mainThread {
            ui.stopAnimating()
            if (!isSuccess) {
                BaseScreen.showCustomToast(this, resources.getString(R.string.stripe_something_wrong))
                return@mainThread
            }

            ContactsManager.needToReloadData = true
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            ConversationManager.finishActivity()
            finish()
            completed?.invoke()
        }
    }

    /**
     * The new contact's identifier is the current time in milliseconds; the same value is used to
     * reload the stored contact afterwards. On success with screenContactFlag set, the
     * conversation screen closes, the new contact and avatar are put into ContactsManagerHelper,
     * and in local mode the contact info screen opens.
     */
    private fun addNewContact(onServer: Boolean = false) {
        val identifire = System.currentTimeMillis().toString()
        val firstNameText = ui.firstName!!.text.toString()
        val lastNameText = ui.lastName!!.text.toString()
        ContactsNativeManager.createCNContact(
            identifire,
            firstNameText,
            lastNameText,
            numberItems,
            emailItems,
            bitmap,
            onServer,
            1
        ) { success ->

            if (success) {
                if (screenContactFlag == true) {
                    ConversationManager.finishActivity()

                    ContactsManagerHelper.zangiCurrentContact = StorageService.getContactByIdentifire(identifire)
                    if (bitmap != null)
                        ContactsManagerHelper.setBitmap(bitmap)
                    if (!Constants.IS_CONTACTS_SEND_TO_SERVER)
                        AbstractZangiActivity.startContactInfoACtivity(this, false)
                    finish()
                    completed?.invoke()
                } else {
                    finish()
                    completed?.invoke()
                }
            }
            // Runs whether or not the save succeeded, asking for each row's cached image to be
            // dropped.
            numberItems.forEach {
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.REMOVE_BITMAP_FROM_CACHE, it.number)
            }
        }
    }

    /**
     * Valid means checked as an internal number and not blank.
     */
    private fun getValideNumbers(): ArrayList<String> {
        val arr = ArrayList<String>()
        for (i in numberItems) {
            if (i.isCheckedInternalNumber && i.number != "") {
                arr.add(i.number)
            }
        }
        return arr
    }

    /**
     * Only local mode reports unchecked non-empty numbers; in server mode the list is always
     * empty.
     */
    private fun getNotValidNumbers(): ArrayList<String> {
        val arr = ArrayList<String>()
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
            for (i in numberItems) {
                if (!i.isCheckedInternalNumber && i.number != "") {
                    arr.add(i.number)
                }
            }
        }
        return arr
    }

    /**
     * The callback always receives true, whatever the permission request did.
     */
    private fun askPermissionIfNeeded(completition: (Boolean) -> Unit) {
        ContactsManager.askContactPermissionIfNeeded(true) {
            completition.invoke(true)
        }
    }

    /**
     * True only when the parsed response has at least one number and every number is registered;
     * an empty list gives false.
     */
    private fun checkNumberRequestResponse(response: Any?): Boolean {
        @Suppress("UNCHECKED_CAST") val checkNumborObject = CheckNumbersResponse(response as? List<HashMap<String, Any?>>)
        if (checkNumborObject.numbers.size == 0) {
            return false
        } else {
            for (i in checkNumborObject.numbers) {
                if (!i.registered) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * True when any number in the parsed response is premium; an empty list gives false.
     */
    private fun checkNumberIsPremium(response: Any?): Boolean {
        @Suppress("UNCHECKED_CAST") val checkNumbers = CheckNumbersResponse(response as? List<HashMap<String, Any?>>)
        if (checkNumbers.numbers.size == 0) {
            return false
        } else {
            for (i in checkNumbers.numbers) {
                if (i.isPremium) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Returns true after showing the toast and stopping the spinner, which tells callers to skip
     * saving.
     */
    private fun showNotValidPopupIfNeeded(): Boolean {
        val notValidArr = getNotValidNumbers()
        if (notValidArr.size > 0) {
            mainThread {
                Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_LONG).show()
                ui.stopAnimating()
            }
            return true
        }
        return false
    }

    /**
     * Runs after removed numbers are handled. Internal contacts and server mode either finish
     * through afterDelete when no valid numbers remain or go on to editInternalContact; other
     * contacts go to editNativeContact. A false completion shows the not-connected message.
     */
    private fun editExistingContact() {
        sendDeleteNumbersIfNeeded { complete ->
            if (complete) {
                if ((ContactsManagerHelper.zangiCurrentContact != null && ContactsManagerHelper.zangiCurrentContact!!.isInternal)
                    || Constants.IS_CONTACTS_SEND_TO_SERVER
                ) {
                    val valideNumbers = getValideNumbers()
                    if (valideNumbers.isEmpty()) {
                        if (!showNotValidPopupIfNeeded()) {
                            afterDelete(true)
                        }
                    } else {
                        if (!showNotValidPopupIfNeeded())
                            editInternalContact()
                    }
                } else {
                    if (!showNotValidPopupIfNeeded())
                        editNativeContact()
                }
            } else {
                mainThread {
                    Toast.makeText(this, R.string.not_connected, Toast.LENGTH_LONG).show()
                    ui.stopAnimating()
                }
            }
        }
    }

    private fun sendDeleteNumbersIfNeeded(completion: (Boolean) -> Unit) {
        val deletedNumbers = getDeletedNumbers()
        // With nothing removed, completion runs at once with true.
        if (deletedNumbers.isEmpty()) {
            completion.invoke(true)
            return
        }
        // With no valid number left an internal contact is deleted as a whole
        if (getValideNumbers().isEmpty() &&
            ContactsManagerHelper.zangiCurrentContact != null && ContactsManagerHelper.zangiCurrentContact!!.isInternal
        ) {
            // Deletes the whole internal contact; on success afterDelete closes the screen and
            // completion is not called, so editExistingContact does not continue.
            ContactsNativeManager.deleteCNContactByIdentifire(
                ContactsManagerHelper.zangiCurrentContact?.identifire,
                ContactsManagerHelper.zangiCurrentContact!!.isInternal,
            ) { success ->
                if (!success) {
                    completion.invoke(false)
                    return@deleteCNContactByIdentifire
                } else {
                    afterDelete(success)
                }
            }
        } else {
            // Otherwise only the removed ID numbers are deleted; a null or false result is
            // reported as false.
            ContactsManager.deleteIdNumber(ContactsManagerHelper.zangiCurrentContact?.identifire, deletedNumbers) {
                completion.invoke(it == true)
            }
        }
    }

    // ID numbers of the current contact that were removed from the edited list
    private fun getDeletedNumbers(): ArrayList<String> {
        val result = ArrayList<String>()
        // A new contact has no stored numbers, so nothing can count as removed.
        if (ContactsManagerHelper.zangiCurrentContact == null) {
            return result
        }
        for (number in ContactsManagerHelper.zangiCurrentContact!!.contactNumbers) {
            if (!number.isIdNumber) continue
            var exist = false
            for (aco in numberItems) {
                // Stored full numbers have no plus, so a row matches with or without one. Example:
                // "12345" matches the rows "12345" and "+12345".
                if (aco.number == number.fullNumber || aco.number == "+${number.fullNumber}") {
                    exist = true
                    break
                }
            }
            if (!exist) {
                result.add(number.fullNumber!!)
            }
        }
        return result
    }

    /**
     * Sends only non-blank rows. With none left it just closes the screens and posts
     * CONTACT_CHANGED; otherwise it creates ID numbers on the server for the current contact. On
     * failure only the spinner stops and the form stays open.
     */
    private fun editNativeContact() {
        val numberArr = ArrayList<String>()
        for (eco in numberItems) {
            if (eco.number != "") numberArr.add(eco.number)
        }

        if (numberArr.size == 0) {
            mainThread {
                ui.stopAnimating()
                ConversationManager.finishActivity()
                finish()

                completed?.invoke()
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_CHANGED, Intent())
            }
        } else {
            val id = ContactsManagerHelper.zangiCurrentContact?.identifire
            ContactsManager.createIdNumberAndSendServer(id, numberArr, null) { result ->
                val success = result == true
                mainThread {
                    ui.stopAnimating()
                    if (success) {
                        if (screenContactFlag == true) {
                            ConversationManager.finishActivity()
                            ContactsManagerHelper.zangiCurrentContact = StorageService.getContactByIdentifire(id)
                            if (bitmap != null) {
                                ContactsManagerHelper.setBitmap(bitmap)
                            }
                            AbstractZangiActivity.startContactInfoACtivity(this, false)
                            finish()
                            completed?.invoke()
                        } else {
                            finish()
                            completed?.invoke()
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves names, rows and bitmap over the stored contact, passing whether a new photo was
     * cropped. When the edit reports failure and screenContactFlag is true, the conversation
     * screen closes, the stored contact is reloaded and the contact info screen opens; every other
     * outcome goes to finishContactEdit.
     */
    private fun editInternalContact() {
        val identifire = ContactsManagerHelper.zangiCurrentContact!!.identifire
        ContactsNativeManager.editCNContact(
            identifire, ui.firstName!!.text.toString(), ui.lastName!!.text.toString(), numberItems,
            emailItems, bitmap, 1, (newPhotoUri != null),
        ) { success ->
            if (!success && screenContactFlag == true) {
                ConversationManager.finishActivity()
                ContactsManagerHelper.zangiCurrentContact = StorageService.getContactByIdentifire(identifire)
                if (bitmap != null) {
                    ContactsManagerHelper.setBitmap(bitmap)
                }
                AbstractZangiActivity.startContactInfoACtivity(this, false)
                finish()
                completed?.invoke()
            } else
                finishContactEdit(success)
        }
    }

    /**
     * Runs on the main thread. Failure shows an error and keeps the form open; success marks
     * contacts for reload, posts CONTACT_LIST_CHANGED and finishes, closing the conversation
     * screen too when screenContactFlag is set.
     */
    private fun finishContactEdit(isSuccess: Boolean) {
        mainThread {
            ui.stopAnimating()
            if (!isSuccess) {
                BaseScreen.showCustomToast(this, resources.getString(R.string.stripe_something_wrong))
                return@mainThread
            }

            ContactsManager.needToReloadData = true
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
            if (screenContactFlag == true) {
                ConversationManager.finishActivity()
                finish()
                completed?.invoke()
            } else {
                finish()
                completed?.invoke()
            }
        }
    }

    private fun editInNative(contactId: Long) {
        val mainContext: Context? = MainApplication.mainContext
        val c = mainContext?.contentResolver?.query(
            ContactsContract.Contacts.CONTENT_URI, null,
            ContactsContract.Contacts._ID + "=" + contactId, null, null
        )
        if (c != null) {
            if (c.moveToFirst()) {
                val id = c.getLong(c.getColumnIndex(ContactsContract.Contacts._ID))

                val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)
                val intent = Intent(Intent.ACTION_EDIT)
                intent.data = contactUri
                intent.putExtra("finishActivityOnSaveCompleted", true)
                startActivity(intent)
            }
            c.close()
        }
        finish()
        completed?.invoke()
    }

    /**
     * The static fields carry data between screens: a caller sets contactInfoItem before opening
     * this activity, and completed is invoked by the success paths.
     */
    companion object {
        val TAG = "javaClass"

        const val CHANGE_ENABLING = "CHANGE_ENABLING"
        /**
         * Read once by configureUi and then set to null.
         */
        var contactInfoItem: ContactInfoItem? = null
        /**
         * Stays set after being invoked, so a later save calls the same callback unless the caller
         * replaces it.
         */
        var completed: (() -> Unit)? = null
    }
}
