/*
 * Keeps one process-wide store of shared icons, backgrounds and rasterized vector bitmaps, so
 * screens can reuse them instead of inflating resources again. Most entries use a nullable backing
 * field filled on first read through a getter. A notification observer nulls most of those fields
 * when the app goes to the background, so the next read rebuilds them and picks up the current
 * resources and colour mode. A smaller group uses Kotlin `lazy` and is built once for the life of
 * the process. The private and public `getBitmapFromVectorDrawable` overloads do the conversion
 * work. Each one inflates a resource through AppCompat, draws it onto an ARGB_8888 bitmap of its
 * intrinsic size, and returns null instead of throwing on any failure.
 */
package com.zalrebex.project.core.managers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.conversationAdapterItems.Bubble

/**
 * A Kotlin `object`, so its initializer runs once, on the first access to any member, and every
 * caller shares the same cached fields.
 */
object DrawableManager {

    /**
     * Backing field for `numPadDrawablesManager`; it is created on first read and is not in the
     * background reset list, so the same instance lives for the whole process.
     */
    private var _numPadDrawablesManager: NumPadDrawablesManager? = null

    private var _infoTextBackgroundDrawable: Drawable? = null
    /**
     * Typical cache getter for this object: the first read loads the resource into the backing
     * field, and later reads return that same instance. If the loader returns null, the field
     * stays null and each later read tries again. The background reset nulls the field, so the
     * next read loads a fresh copy.
     */
    val infoTextBackgroundDrawable: Drawable?
        get() {
            if (_infoTextBackgroundDrawable == null) {
                _infoTextBackgroundDrawable =  getDrawableFromVectorDrawable(DrawableIds.compressing_backround)
            }
            return _infoTextBackgroundDrawable
        }

    /**
     * Registers the background observer as soon as the object is first touched, so the caches can
     * be cleared without any caller doing it explicitly.
     */
    init {
        addObservers()
    }

    /**
     * Public, so it can also be called from outside. Each call posts one more registration; the
     * shown code cannot tell what NotificationCenter does with an observer that is already
     * registered.
     */
    fun addObservers() {
        // The registration is posted to the main handler instead of being made inline. It takes
        // effect only once the main looper runs the posted block, so a background event before
        // then does not clear anything.
        MainApplication.mainHandler.post {
            // Clears the cached drawables when the app goes to the background
            NotificationCenter.addObserver(this@DrawableManager, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
                // Only the backing fields named here are reset. The `lazy` vals cannot be reset,
                // and several other caches are not listed: `_bottomSheetMicIconGrayDrawable`,
                // `_cancelMusic`, `_circleVoiceIcon`, `_messageErrorIcon`, `_musicPlay`,
                // `_thumbBitmap`, `_trashDrawable`, `_txtOvalDrawable` and
                // `_numPadDrawablesManager`. Those keep their first value for the life of the
                // process. Views that already hold a cleared object keep their own reference;
                // nulling the field only forces the next getter call to build a new one.
                _trashImageDrawable = null
                _appDrawableInPremium = null
                _statusEmptyBitmap = null
                _serverDeliveredBitmap = null
                _serverDeliveredWhiteBitmap = null
                _userDeliveredBitmap = null
                _seenBitmap = null
                _editedMessageBitmap = null
                _defaultAvatarBitmap = null
                _timeLayoutDrawable = null
                // The bubble is rebuilt on next read, which recomputes its light or dark colours
                // from the colour mode current at that moment.
                _bubbleIncomingShapeDrawable = null

                _bottomSheetShapeDrawable = null

                _linkBackgroundDrawable = null
                _checkBoxChecked = null
                _forwardIcon = null
                _checkBoxUnChecked = null
                _checkBoxEnabled = null
                _bottomSheetOpenMenuContainerDrawable = null
                _clearGifButton = null
                _cancelSelectedDrawable = null
                _bottomSheetEmotionsButtonDrawable = null
                _openKeyBoardDrawable = null

                _playVoiceFileDrawable = null
                _pauseVoiceFileDrawable = null
                _deleteVoiceFileDrawable = null

                _bottomSheetCenterContainerDrawable = null

                _sendBtnBackgroundDrawable = null
                _takePhotoBackground = null
                _locationBackground = null
                _fileBackground = null

                _playVideoDrawable = null
                _cancelBackground = null
                _contactBackground = null
                _selectedStateBackground = null
                _chatGalleryItemBackground = null
                _itemForgroundTranspatent = null
                _statusViewBackground = null
                _permissionBtnBackground = null
                _galleryFloatingDrawable = null
                _chatGalleryUnSelectedIcon = null
                _editFloatingBtnIcon = null
                _takePhotoBtnIcon = null
                _sendMessageDrawable = null
                _createLocationDrawable = null
                _createShareDrawable = null
                _filesOpenDrawable = null
                _createContactsDrawable = null
                _inviteFriendDrawable = null
                _favoriteDrawable = null
                _defaultAvatarDrawable = null
                _groupIconDrawable = null
                _cancelMediaDrawable = null
                _uploadMediaDrawable = null
                _downloadMediaDrawable = null
                _cancelIconDrawable = null
                _playMediaDrawable = null
                _gifMediaDrawable = null
                _gifBackgroundDrawable = null
                _uploadDownloadBackgroundDrawableDrawable = null
                // Nulling `_infoTextBackgroundDrawable` here is what makes the getter near the top
                // of the object reload after a background transition.
                _infoTextBackgroundDrawable = null
                _bottomSheetMicIconGray = null
                _bottomSheetMicIconWhite = null
                _bottomSheetSendButtonWhite = null
                _bottomSheetSendButtonBlue = null
                _bottomSheetSendButtonBlueLeft = null

                _channelDrawable = null
                _createGroupDrawable = null
                _addContactDrawable = null

            }
        }
    }



    /**
     * Unlike the nullable-field getters, `lazy` vals are computed once under Kotlin's default
     * synchronized lazy mode and are never cleared by the background observer. A new theme or
     * colour mode therefore does not reach them without a process restart.
     */
    val selectedBackground by lazy {
        ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.bottom_bar_selected_background)
    }

    val emotionsButtonDrawable by lazy {
        // If the bitmap conversion fails, the helper returns null and the BitmapDrawable is still
        // built around it. Since `lazy` stores that result permanently, this property never
        // retries.
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_stickerpanel_emoji)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val blurThumbDrawable by lazy {
        // Keeps the inflated vector drawable itself instead of a bitmap copy, so it scales to
        // whatever bounds a view gives it; the result is nullable and a null result is also kept
        // for good.
        getDrawableFromVectorDrawable(DrawableIds.blure_thumb)
    }

    /**
     * The emoji tab icons (1–8, recent, search and the selected or unselected tab variants below)
     * all follow one recipe. Each rasterizes its vector once at intrinsic size with the main
     * context and wraps it in a BitmapDrawable that uses the app resources' density.
     */
    val emijiTab1Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_1)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab2Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_2)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab3Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_3)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab4Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_4)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab5Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_5)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab6Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_6)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab7Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_7)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTab8Drawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_8)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val unselectedSmilesDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val selectedSmilesDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_selected)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val unselectedGifsDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_gif_tab)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val selectedGifsDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_gif_tab_selected)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val unselectedStickerDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_stickers_tab)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val selectedStickerDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_stickers_tab_selected)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val deleteDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_delete)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val unselectedSearchDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_search)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val selectedSearchDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_search_selected)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    val emijiTabRecentDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_emoji_tab_recent)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    /**
     * Same rasterize-and-wrap recipe as the emoji tabs, kept for the life of the process.
     */
    val muteConferenceBottomMember: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_mute_conference_bottom_member)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    /**
     * The contact-info buttons call `mutate()` so that state changes made on this instance, such
     * as tint or alpha, stay in its own state instead of a shared constant state. The resource is
     * rasterized into one bitmap, so only the state drawn at inflation time is captured, not every
     * selector state.
     */
    val contactInfoCallButtonDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.contact_info_call_button_selector)
        val drawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
        // The result of `mutate()` is ignored because, on a BitmapDrawable, it returns the same
        // object with its state made private.
        drawable.mutate()
        drawable
    }
    val contactInfoVideoCallButtonDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.contact_info_video_button_selector)
        val drawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
        drawable.mutate()
        drawable
    }

    val contactInfoChatButtonDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.contact_info_chat_button_selector)
        val drawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
        drawable.mutate()
        drawable
    }
    val contactInfoOutButtonDrawable: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.contact_info_zangiout_button_selector)
        val drawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
        drawable.mutate()
        drawable
    }

    val cameraIcon: Drawable by lazy {
        val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_camera_icon_bottom_sheet)
        BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
    }

    private var _addContactDrawable: Drawable? = null
    /**
     * Tries ContextCompat first and falls back to AppCompatResources if that call throws. The
     * fallback goes through `getDrawableFromVectorDrawable`, which itself returns null instead of
     * throwing, so this getter never propagates an exception.
     */
    val addContactDrawable: Drawable?
        get() {
            if (_addContactDrawable == null) {
                // The same try-then-fallback pattern appears for the group, channel and
                // bottom-sheet input background getters.
                try {
                    _addContactDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_add_contact_blue)
                } catch (e: Exception) {
                    _addContactDrawable = getDrawableFromVectorDrawable(DrawableIds.ic_add_contact_blue)
                }
            }
            return _addContactDrawable
        }

    private var _appDrawableInPremium: Drawable? = null
    val appDrawableInPremium: Drawable?
        get() {
            if (_appDrawableInPremium == null) {
                _appDrawableInPremium = getDrawableFromVectorDrawable(DrawableIds.ic_zangi)
            }
            return _appDrawableInPremium
        }

    private var _bottomSheetCenterContainerDrawable: Drawable? = null
    /**
     * Loaded with the main application context, so any theme attributes in the resource resolve
     * against that context rather than a particular activity.
     */
    val bottomSheetCenterContainerDrawable: Drawable?
        get() {
            if (_bottomSheetCenterContainerDrawable == null) {
                try {
                    _bottomSheetCenterContainerDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.conversation_edit_text_input_background)
                } catch (e: Exception) {
                    _bottomSheetCenterContainerDrawable = getDrawableFromVectorDrawable(DrawableIds.conversation_edit_text_input_background)
                }
            }
            return _bottomSheetCenterContainerDrawable
        }

    private var _bottomSheetEmotionsButtonDrawable: Drawable? = null
    /**
     * Same resource as the `emotionsButtonDrawable` lazy val, but a separate instance. This one is
     * nulled on background and rebuilt on next read, while the lazy one persists.
     */
    val bottomSheetEmotionsButtonDrawable: Drawable?
        get() {
            if (_bottomSheetEmotionsButtonDrawable == null) {
                // Rasterizing first means the button shows a fixed-size bitmap at the resource's
                // intrinsic pixel size instead of a scalable vector.
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_stickerpanel_emoji)
                _bottomSheetEmotionsButtonDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _bottomSheetEmotionsButtonDrawable
        }

    private var _bottomSheetMicIconGray: Bitmap? = null
    /**
     * Raw Bitmap cache for views that draw directly onto a canvas; it is cleared on background.
     */
    val bottomSheetMicIconGray: Bitmap?
        get() {
            if (_bottomSheetMicIconGray == null) {
                _bottomSheetMicIconGray = getBitmapFromVectorDrawable(DrawableIds.keyboard_mic)
            }
            return _bottomSheetMicIconGray
        }

    private var _bottomSheetMicIconGrayDrawable: Drawable? = null
    /**
     * Vector form of the same `keyboard_mic` resource as the bitmap above. It is not cleared on
     * background, so it keeps the version loaded first.
     */
    val bottomSheetMicIconGrayDrawable: Drawable?
        get() {
            if (_bottomSheetMicIconGrayDrawable == null) {
                _bottomSheetMicIconGrayDrawable = getDrawableFromVectorDrawable(DrawableIds.keyboard_mic)
            }
            return _bottomSheetMicIconGrayDrawable
        }

    private var _bottomSheetMicIconWhite: Bitmap? = null
    val bottomSheetMicIconWhite: Bitmap?
        get() {
            if (_bottomSheetMicIconWhite == null) {
                _bottomSheetMicIconWhite = getBitmapFromVectorDrawable(DrawableIds.ic_mic_icon_white)
            }
            return _bottomSheetMicIconWhite
        }

    private var _bottomSheetOpenMenuContainerDrawable: Drawable? = null
    val bottomSheetOpenMenuContainerDrawable: Drawable?
        get() {
            if (_bottomSheetOpenMenuContainerDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_plus_action)
                _bottomSheetOpenMenuContainerDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _bottomSheetOpenMenuContainerDrawable
        }

    private var _bottomSheetSendButtonBlue: Bitmap? = null
    /**
     * The bitmap send-button getters cache only a non-null result. If conversion fails, they
     * return null each time and retry on every read.
     */
    val bottomSheetSendButtonBlue: Bitmap?
        get() {
            if (_bottomSheetSendButtonBlue == null) {
                _bottomSheetSendButtonBlue = getBitmapFromVectorDrawable(DrawableIds.ic_send_blue)
            }
            return _bottomSheetSendButtonBlue
        }

    private var _bottomSheetSendButtonBlueLeft: Bitmap? = null
    val bottomSheetSendButtonBlueLeft: Bitmap?
        get() {
            if (_bottomSheetSendButtonBlueLeft == null) {
                _bottomSheetSendButtonBlueLeft = getBitmapFromVectorDrawable(DrawableIds.ic_send_blue_left)
            }
            return _bottomSheetSendButtonBlueLeft
        }

    private var _bottomSheetSendButtonWhite: Bitmap? = null
    val bottomSheetSendButtonWhite: Bitmap?
        get() {
            if (_bottomSheetSendButtonWhite == null) {
                _bottomSheetSendButtonWhite = getBitmapFromVectorDrawable(DrawableIds.ic_send_white)
            }
            return _bottomSheetSendButtonWhite
        }

    private var _bottomSheetShapeDrawable: Drawable? = null
    /**
     * ContextCompat is used directly with no fallback here. If loading throws, the exception
     * reaches the caller and nothing is cached.
     */
    val bottomSheetShapeDrawable: Drawable?
        get() {
            if (_bottomSheetShapeDrawable == null) {
                _bottomSheetShapeDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.bottom_sheet_background)
            }
            return _bottomSheetShapeDrawable
        }


    private var _bubbleIncomingShapeDrawable: Bubble? = null
    /**
     * `internal` limits this to the same module. The bubble is built once per cache cycle, so its
     * colours reflect the colour mode at creation time and change only after the background reset
     * nulls it.
     */
    internal val bubbleIncomingShapeDrawable: Bubble?
        get() {
            if (_bubbleIncomingShapeDrawable == null) {
                _bubbleIncomingShapeDrawable = Bubble()
                // Each channel is a byte value divided by 255 to give the fraction form UIColor
                // takes. For example, 31f / 255f ≈ 0.122 and 1f is full intensity. Dark mode gets
                // the first colour and light mode gets plain white.
                _bubbleIncomingShapeDrawable?.color = if (!ZColorsManger.isLightMode()) UIColor(31f / 255f, 47f / 255f, 62f / 255f, 1f) else UIColor(1f, 1f, 1f, 1f)
                _bubbleIncomingShapeDrawable?.borderColor = if (!ZColorsManger.isLightMode()) UIColor(76f / 255f, 109f / 255f, 147f / 255f, 1f) else UIColor(217f / 255f, 183f / 255f, 205f / 255f, 1f)
                // A width of 1f applies to both modes; only the colours depend on the mode.
                _bubbleIncomingShapeDrawable?.borderWidth = 1f
            }
            return _bubbleIncomingShapeDrawable
        }

    /**
     * These return resource ids, not drawables, and are computed on every read. They always match
     * the current colour mode and need no reset.
     */
    val how_to_use_app_image_1: Int
        get() {
            return if (ZColorsManger.isLightMode()) DrawableIds.how_to_use_app_image_1 else DrawableIds.how_to_use_app_image_1_dark
        }

    val how_to_use_app_image_3: Int
        get() {
            return if (ZColorsManger.isLightMode()) DrawableIds.how_to_use_app_image_3 else DrawableIds.how_to_use_app_image_3_dark
        }

    val how_to_use_app_image_4: Int
        get() {
            return if (ZColorsManger.isLightMode()) DrawableIds.how_to_use_app_image_4 else DrawableIds.how_to_use_app_image_4_dark
        }

    val how_to_use_app_image_5: Int
        get() {
            return if (ZColorsManger.isLightMode()) DrawableIds.how_to_use_app_image_5 else DrawableIds.how_to_use_app_image_5_dark
        }

    private var _cancelBackground: Drawable? = null
    val cancelBackground: Drawable?
        get() {
            if (_cancelBackground == null) {
                _cancelBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.cancel_background)
            }
            return _cancelBackground
        }

    private var _cancelIconDrawable: Drawable? = null
    val cancelIconDrawable: Drawable?
        get() {
            if (_cancelIconDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_cancel_icon)
                _cancelIconDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _cancelIconDrawable
        }


    private var _cancelMediaDrawable: Drawable? = null
    val cancelMediaDrawable: Drawable?
        get() {
            if (_cancelMediaDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.cancel_media_button)
                _cancelMediaDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _cancelMediaDrawable
        }

    private var _cancelMusic: Drawable? = null
    /**
     * Not in the background reset list, so the first mutated instance is kept for the life of the
     * process.
     */
    val cancelMusic: Drawable?
        get() {
            if (_cancelMusic == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.cancel_music)
                _cancelMusic = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
                // `mutate()` lets a caller tint or fade this shared instance without affecting
                // other drawables that share its constant state.
                _cancelMusic?.mutate()
            }
            return _cancelMusic
        }

    private var _cancelSelectedDrawable: Drawable? = null
    val cancelSelectedDrawable: Drawable?
        get() {
            if (_cancelSelectedDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_close_action)
                _cancelSelectedDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _cancelSelectedDrawable
        }

    private var _chatGalleryItemBackground: Drawable? = null
    /**
     * Loads the same resource as `selectedStateBackground` but into its own field. Each getter
     * gets its own Drawable object, though un-mutated drawables from one resource may still share
     * constant state.
     */
    val chatGalleryItemBackground: Drawable?
        get() {
            if (_chatGalleryItemBackground == null) {
                _chatGalleryItemBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.selected_state_background)
            }
            return _chatGalleryItemBackground
        }

    private var _chatGalleryUnSelectedIcon: Bitmap? = null
    val chatGalleryUnSelectedIcon: Bitmap?
        get() {
            if (_chatGalleryUnSelectedIcon == null) {
                _chatGalleryUnSelectedIcon = getBitmapFromVectorDrawable(DrawableIds.not_selected_image)
            }
            return _chatGalleryUnSelectedIcon
        }


    private var _checkBoxChecked: Bitmap? = null
    val checkBoxChecked: Bitmap?
        get() {
            if (_checkBoxChecked == null) {
                _checkBoxChecked = getBitmapFromVectorDrawable(DrawableIds.ic_selected_check_box)
            }
            return _checkBoxChecked
        }

    private var _checkBoxEnabled: Bitmap? = null
    val checkBoxEnabled: Bitmap?
        get() {
            if (_checkBoxEnabled == null) {
                _checkBoxEnabled = getBitmapFromVectorDrawable(DrawableIds.ic_selected_enable_check_box)
            }
            return _checkBoxEnabled
        }

    private var _checkBoxUnChecked: Bitmap? = null
    val checkBoxUnChecked: Bitmap?
        get() {
            if (_checkBoxUnChecked == null) {
                _checkBoxUnChecked = getBitmapFromVectorDrawable(DrawableIds.ic_checkbox_unchecked)
            }
            return _checkBoxUnChecked
        }

    private var _circleVoiceIcon: Drawable? = null
    /**
     * Mutated like `cancelMusic` and likewise kept across background transitions.
     */
    val circleVoiceIcon: Drawable?
        get() {
            if (_circleVoiceIcon == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.circle_voice_icons_bg)
                _circleVoiceIcon = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
                _circleVoiceIcon?.mutate()
            }
            return _circleVoiceIcon
        }

    private var _clearGifButton: Drawable? = null
    val clearGifButton: Drawable?
        get() {
            if (_clearGifButton == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_clear_search)
                _clearGifButton = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _clearGifButton
        }

    private var _contactBackground: Drawable? = null
    val contactBackground: Drawable?
        get() {
            if (_contactBackground == null) {
                _contactBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.contact_background)
            }
            return _contactBackground
        }

    private var _createContactsDrawable: Bitmap? = null
    val createContactsDrawable: Bitmap?
        get() {
            if (_createContactsDrawable == null) {
                _createContactsDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_send_contact)
            }
            return _createContactsDrawable
        }

    private var _createGroupDrawable: Drawable? = null
    val createGroupDrawable: Drawable?
        get() {
            if (_createGroupDrawable == null) {
                try {
                    _createGroupDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_baseline_groups_24)
                } catch (e: Exception) {
                    _createGroupDrawable = getDrawableFromVectorDrawable(DrawableIds.ic_baseline_groups_24)
                }
            }
            return _createGroupDrawable
        }

    private var _createLocationDrawable: Bitmap? = null
    val createLocationDrawable: Bitmap?
        get() {
            if (_createLocationDrawable == null) {
                _createLocationDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_send_location)
            }
            return _createLocationDrawable
        }

    private var _createShareDrawable: Bitmap? = null
    val createShareDrawable: Bitmap?
        get() {
            if (_createShareDrawable == null) {
                _createShareDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_action_share)
            }
            return _createShareDrawable
        }

    private var _defaultAvatarBitmap: Bitmap? = null
    /**
     * Passing `true` routes to the private overload, which prefers the conversation-view context
     * and shrinks the icon when the stored font scale is below 1.
     */
    val defaultAvatarBitmap: Bitmap?
        get() {
            if (_defaultAvatarBitmap == null) {
                // With intrinsic 96×96 and a font scale of 0.5, the bitmap stays 96×96 but the
                // avatar is drawn into the top-left 48×48 area.
                _defaultAvatarBitmap = getBitmapFromVectorDrawable(DrawableIds.ic_default_contact_avatar_big, true)
            }
            return _defaultAvatarBitmap
        }

    private var _defaultAvatarDrawable: Drawable? = null
    /**
     * The vector form uses the smaller `ic_default_contact_avatar` resource, not the big one
     * rasterized above.
     */
    val defaultAvatarDrawable: Drawable?
        get() {
            if (_defaultAvatarDrawable == null) {
                _defaultAvatarDrawable = getDrawableFromVectorDrawable(DrawableIds.ic_default_contact_avatar)
            }
            return _defaultAvatarDrawable
        }

    private var _deleteVoiceFileDrawable: Bitmap? = null
    val deleteVoiceFileDrawable: Bitmap?
        get() {
            if (_deleteVoiceFileDrawable == null) {
                _deleteVoiceFileDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_delete_voice)
            }
            return _deleteVoiceFileDrawable
        }

    private var _downloadMediaDrawable: Drawable? = null
    val downloadMediaDrawable: Drawable?
        get() {
            if (_downloadMediaDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.download_media_button)
                _downloadMediaDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _downloadMediaDrawable
        }

    private var _editFloatingBtnIcon: Bitmap? = null
    val editFloatingBtnIcon: Bitmap?
        get() {
            if (_editFloatingBtnIcon == null) {
                _editFloatingBtnIcon = getBitmapFromVectorDrawable(DrawableIds.ic_send_preview)
            }
            return _editFloatingBtnIcon
        }

    private var _editedMessageBitmap: Bitmap? = null
    val editedMessageBitmap: Bitmap?
        get() {
            if (_editedMessageBitmap == null) {
                // Uses the conversation-context overload like the delivery-status bitmaps, so it
                // scales with them when the font scale is reduced.
                _editedMessageBitmap = getBitmapFromVectorDrawable(DrawableIds.ic_edited_message, true)
            }
            return _editedMessageBitmap
        }

    private var _favoriteDrawable: Drawable? = null
    /**
     * Returns a new lookup on every call, resolved with the caller's context. Nothing is stored in
     * `_favoriteDrawable`, so the field is only ever nulled by the reset.
     */
    fun getFavoriteDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.ic_contacts_favorites)
    }

    private var _fileBackground: Drawable? = null
    val fileBackground: Drawable?
        get() {
            if (_fileBackground == null) {
                _fileBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.file_background)
            }
            return _fileBackground
        }

    private var _filesOpenDrawable: Bitmap? = null
    val filesOpenDrawable: Bitmap?
        get() {
            if (_filesOpenDrawable == null) {
                _filesOpenDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_send_file)
            }
            return _filesOpenDrawable
        }

    private var _forwardIcon: Bitmap? = null
    val forwardIcon: Bitmap?
        get() {
            if (_forwardIcon == null) {
                _forwardIcon = getBitmapFromVectorDrawable(DrawableIds.ic_share_from_chat)
            }
            return _forwardIcon
        }

    private var _galleryFloatingDrawable: Bitmap? = null
    val galleryFloatingDrawable: Bitmap?
        get() {
            if (_galleryFloatingDrawable == null) {
                _galleryFloatingDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_send_gallery)
            }
            return _galleryFloatingDrawable
        }

    private var _gifBackgroundDrawable: Drawable? = null
    val gifBackgroundDrawable: Drawable?
        get() {
            if (_gifBackgroundDrawable == null) {
                _gifBackgroundDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.gif_background)
            }
            return _gifBackgroundDrawable
        }

    private var _gifMediaDrawable: Drawable? = null
    val gifMediaDrawable: Drawable?
        get() {
            if (_gifMediaDrawable == null) {
                _gifMediaDrawable = getDrawableFromVectorDrawable(DrawableIds.ic_gif_icon)
            }
            return _gifMediaDrawable
        }

    private var _groupIconDrawable: Drawable? = null
    val groupIconDrawable: Drawable?
        get() {
            if (_groupIconDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.group_icon)
                _groupIconDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _groupIconDrawable
        }


    private var _itemForgroundTranspatent: Drawable? = null
    val itemForgroundTranspatent: Drawable?
        get() {
            if (_itemForgroundTranspatent == null) {
                _itemForgroundTranspatent = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.item_forground_black_transparency)
            }
            return _itemForgroundTranspatent
        }

    private var _linkBackgroundDrawable: Drawable? = null
    val linkBackgroundDrawable: Drawable?
        get() {
            if (_linkBackgroundDrawable == null) {
                _linkBackgroundDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.link_shape)
            }
            return _linkBackgroundDrawable
        }

    private var _locationBackground: Drawable? = null
    val locationBackground: Drawable?
        get() {
            if (_locationBackground == null) {
                _locationBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.location_background)
            }
            return _locationBackground
        }

    private var _messageErrorIcon: Bitmap? = null
    /**
     * Not in the background reset list; a successfully loaded bitmap stays for the life of the
     * process.
     */
    val messageErrorIcon: Bitmap?
        get() {
            if (_messageErrorIcon == null) {
                _messageErrorIcon = getBitmapFromVectorDrawable(DrawableIds.ic_message_error)
            }
            return _messageErrorIcon
        }

    private var _musicPlay: Drawable? = null
    /**
     * Mutated on creation and kept across background transitions, like `cancelMusic`.
     */
    val musicPlay: Drawable?
        get() {
            if (_musicPlay == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.music_play)
                _musicPlay = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
                _musicPlay?.mutate()
            }
            return _musicPlay
        }

    /**
     * Non-null: the first read creates the manager, and every later read returns that same
     * instance, since nothing here clears it.
     */
    val numPadDrawablesManager: NumPadDrawablesManager
        get() {
            // Copies the field into a local so the smart-cast non-null value is what gets
            // returned, even though the backing field is a mutable `var`.
            var sharedNumPadDrawablesManager = _numPadDrawablesManager
            if (sharedNumPadDrawablesManager == null) {
                sharedNumPadDrawablesManager = NumPadDrawablesManager()
                _numPadDrawablesManager = sharedNumPadDrawablesManager
            }
            return sharedNumPadDrawablesManager
        }

    private var _openKeyBoardDrawable: Drawable? = null
    val openKeyBoardDrawable: Drawable?
        get() {
            if (_openKeyBoardDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_chat_keyboard)
                _openKeyBoardDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _openKeyBoardDrawable
        }

    private var _pauseVoiceFileDrawable: Bitmap? = null
    val pauseVoiceFileDrawable: Bitmap?
        get() {
            if (_pauseVoiceFileDrawable == null) {
                _pauseVoiceFileDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_pause_voice)
            }
            return _pauseVoiceFileDrawable
        }

    private var _permissionBtnBackground: Drawable? = null
    val permissionBtnBackground: Drawable?
        get() {
            if (_permissionBtnBackground == null) {
                _permissionBtnBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.app_color_button)

            }
            return _permissionBtnBackground
        }

    private var _playMediaDrawable: Drawable? = null
    val playMediaDrawable: Drawable?
        get() {
            if (_playMediaDrawable == null) {
                // Rasterized copy of `play_button`; `playVideoDrawable` below keeps the same
                // resource as an unrasterized drawable in a separate cache.
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.play_button)
                _playMediaDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _playMediaDrawable
        }

    private var _playVideoDrawable: Drawable? = null
    val playVideoDrawable: Drawable?
        get() {
            if (_playVideoDrawable == null) {
                // Keeps the drawable as inflated, so it scales to view bounds instead of using the
                // bitmap's fixed intrinsic size.
                _playVideoDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.play_button)
            }
            return _playVideoDrawable
        }

    private var _playVoiceFileDrawable: Bitmap? = null
    val playVoiceFileDrawable: Bitmap?
        get() {
            if (_playVoiceFileDrawable == null) {
                _playVoiceFileDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_play_voice)
            }
            return _playVoiceFileDrawable
        }


    private var _seenBitmap: Bitmap? = null
    val seenBitmap: Bitmap?
        get() {
            if (_seenBitmap == null) {
                // The delivery-status bitmaps (sent, white sent, delivered, seen) all pass `true`.
                // They are drawn with the conversation-view context when one is set and shrink
                // together when the font scale is below 1. `statusEmptyBitmap` does not pass the
                // flag and is always full size.
                _seenBitmap = getBitmapFromVectorDrawable(DrawableIds.status_seen, true)
            }
            return _seenBitmap
        }

    private var _selectedStateBackground: Drawable? = null
    val selectedStateBackground: Drawable?
        get() {
            if (_selectedStateBackground == null) {
                _selectedStateBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.selected_state_background)
            }
            return _selectedStateBackground
        }

    private var _sendBtnBackgroundDrawable: Drawable? = null
    val sendBtnBackgroundDrawable: Drawable?
        get() {
            if (_sendBtnBackgroundDrawable == null) {
                _sendBtnBackgroundDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.send_button_background)
            }
            return _sendBtnBackgroundDrawable
        }

    private var _sendMessageDrawable: Bitmap? = null
    val sendMessageDrawable: Bitmap?
        get() {
            if (_sendMessageDrawable == null) {
                _sendMessageDrawable = getBitmapFromVectorDrawable(DrawableIds.ic_send_big)
            }
            return _sendMessageDrawable
        }

    private var _serverDeliveredBitmap: Bitmap? = null
    val serverDeliveredBitmap: Bitmap?
        get() {
            if (_serverDeliveredBitmap == null) {
                _serverDeliveredBitmap = getBitmapFromVectorDrawable(DrawableIds.status_sent, true)
            }
            return _serverDeliveredBitmap
        }

    private var _serverDeliveredWhiteBitmap: Bitmap? = null
    val serverDeliveredWhiteBitmap: Bitmap?
        get() {
            if (_serverDeliveredWhiteBitmap == null) {
                _serverDeliveredWhiteBitmap = getBitmapFromVectorDrawable(DrawableIds.white_status_sent, true)
            }
            return _serverDeliveredWhiteBitmap
        }

    private var _statusEmptyBitmap: Bitmap? = null
    val statusEmptyBitmap: Bitmap?
        get() {
            if (_statusEmptyBitmap == null) {
                // Uses the plain overload, so unlike the other status bitmaps it is never shrunk
                // by the font-scale rule.
                _statusEmptyBitmap = getBitmapFromVectorDrawable(DrawableIds.status_empty)
            }
            return _statusEmptyBitmap
        }

    private var _statusViewBackground: Drawable? = null
    val statusViewBackground: Drawable?
        get() {
            if (_statusViewBackground == null) {
                _statusViewBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.message_date_background)
            }
            return _statusViewBackground
        }

    private var _takePhotoBackground: Drawable? = null
    val takePhotoBackground: Drawable?
        get() {
            if (_takePhotoBackground == null) {
                _takePhotoBackground = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.take_photo_background)
            }
            return _takePhotoBackground
        }

    private var _takePhotoBtnIcon: Bitmap? = null
    val takePhotoBtnIcon: Bitmap?
        get() {
            if (_takePhotoBtnIcon == null) {
                _takePhotoBtnIcon = getBitmapFromVectorDrawable(DrawableIds.ic_send_camera)
            }
            return _takePhotoBtnIcon
        }

    private var _thumbBitmap: Bitmap? = null
    /**
     * Not in the background reset list; once loaded, the thumbnail bitmap is kept for the life of
     * the process.
     */
    val thumbBitmap: Bitmap?
        get() {
            if (_thumbBitmap == null) {
                _thumbBitmap = getBitmapFromVectorDrawable(DrawableIds.thumbnail)
            }
            return _thumbBitmap
        }

    private var _timeLayoutDrawable: Drawable? = null
    val timeLayoutDrawable: Drawable?
        get() {
            if (_timeLayoutDrawable == null) {
                _timeLayoutDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.conversation_item_time_layout_background)
            }
            return _timeLayoutDrawable
        }

    private var _trashDrawable: Bitmap? = null
    val trashDrawable: Bitmap?
        get() {
            if (_trashDrawable == null) {
                _trashDrawable = getBitmapFromVectorDrawable(DrawableIds.thumbnail)
            }
            return _trashDrawable
        }

    private var _trashImageDrawable: Drawable? = null
    val trashImageDrawable: Drawable?
        get() {
            if (_trashImageDrawable == null) {
                _trashImageDrawable = getDrawableFromVectorDrawable(DrawableIds.deletet_file)
            }
            return _trashImageDrawable
        }

    private var _txtOvalDrawable: Bitmap? = null
    /**
     * Not cleared on background, so the first successfully rasterized bitmap is reused for the
     * rest of the process.
     */
    val txtOvalDrawable: Bitmap?
        get() {
            if (_txtOvalDrawable == null) {
                _txtOvalDrawable = getBitmapFromVectorDrawable(DrawableIds.premium_text_icon)
            }
            return _txtOvalDrawable
        }

    private var _uploadDownloadBackgroundDrawableDrawable: Drawable? = null
    /**
     * Kept as an unrasterized drawable from AppCompatResources; a null result is retried on the
     * next read.
     */
    val uploadDownloadBackgroundDrawableDrawable: Drawable?
        get() {
            if (_uploadDownloadBackgroundDrawableDrawable == null) {
                _uploadDownloadBackgroundDrawableDrawable = getDrawableFromVectorDrawable(DrawableIds.media_mb_background)
            }
            return _uploadDownloadBackgroundDrawableDrawable
        }

    private var _uploadMediaDrawable: Drawable? = null
    val uploadMediaDrawable: Drawable?
        get() {
            if (_uploadMediaDrawable == null) {
                val vectorDrawable = getBitmapFromVectorDrawable(DrawableIds.uploadl_media_button)
                _uploadMediaDrawable = BitmapDrawable(MainApplication.mainContext.resources, vectorDrawable)
            }
            return _uploadMediaDrawable
        }

    private var _userDeliveredBitmap: Bitmap? = null
    val userDeliveredBitmap: Bitmap?
        get() {
            if (_userDeliveredBitmap == null) {
                _userDeliveredBitmap = getBitmapFromVectorDrawable(DrawableIds.status_delivered, true)
            }
            return _userDeliveredBitmap
        }

    private var _channelDrawable: Drawable? = null
    val channelDrawable: Drawable?
        get() {
            if (_channelDrawable == null) {
                try {
                    _channelDrawable = ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_channel_ello)
                } catch (e: Exception) {
                    _channelDrawable = getDrawableFromVectorDrawable(DrawableIds.ic_channel_ello)
                }
            }
            return _channelDrawable
        }

    private var _inviteFriendDrawable: Drawable? = null
    /**
     * Like `getFavoriteDrawable`, this resolves a fresh drawable per call with the given context
     * and stores nothing in `_inviteFriendDrawable`.
     */
    fun getInviteFriendDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.contacts_invite)
    }

    /**
     * Private overload used by getters that pass a Boolean: the conversation avatar, edited marker
     * and delivery-status bitmaps. It differs from the public `Int` overload in the context it
     * picks and in the font-scale shrink.
     */
    private fun getBitmapFromVectorDrawable(drawableId: Int, isConversationView: Boolean): Bitmap? {
        return try {
            // A conversation-view context, when set, takes precedence so the resource resolves
            // against that context's theme and configuration; otherwise the application context is
            // used.
            val context = MainApplication.conversationViewContext ?: MainApplication.mainContext
            // The `!!` turns a missing drawable into a NullPointerException, which the catch below
            // converts into a null result.
            val drawable = AppCompatResources.getDrawable(context, drawableId)!!
            // The bitmap size comes from the drawable's intrinsic size. Drawables without one
            // report -1 or 0, so createBitmap throws, and the catch returns null.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Draws the icon smaller when the font scale is below 1
            val fontScale = ZangiConfigurationService.getFloat("FONT_SCALE_SIZE",1.0f)
            // Only the drawing bounds shrink, not the bitmap. At intrinsic 40×40 and a font scale
            // of 0.8, bounds become 32×32 at the top-left corner, with a transparent margin on the
            // right and bottom. Scales of 1 or above draw at full size and never enlarge the icon.
            if(fontScale < 1.0f){
                drawable.setBounds(0, 0, (canvas.width * fontScale).toInt(), (canvas.height * fontScale).toInt())
            }else{
                drawable.setBounds(0, 0, canvas.width, canvas.height)
            }
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Public overload used by most cache getters; it always uses the main application context and
     * always draws at full intrinsic size, whatever the font scale.
     */
    fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        return try {
            val context = MainApplication.mainContext
            val drawable = AppCompatResources.getDrawable(context, drawableId)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the drawable itself, unconverted; AppCompatResources lets vector resources inflate
     * through AppCompat's vector support. A null or thrown result becomes null.
     */
    fun getDrawableFromVectorDrawable(drawableId: Int): Drawable? {
        return try {
            val context = MainApplication.mainContext
            AppCompatResources.getDrawable(context, drawableId)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Resolves against the given activity so that activity's theme applies. A null activity
     * returns null at once, with no fallback to the application context.
     */
    fun getBitmapFromVectorDrawable(activity: Activity?, drawableId: Int): Bitmap? {
        if (activity == null) {
            return null
        }
        return try {
            val drawable = AppCompatResources.getDrawable(activity, drawableId)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the Activity overload, a null context falls back to the main application context
     * instead of returning null.
     */
    fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap? {
        return try {
            val con = context ?: MainApplication.mainContext
            val drawable = AppCompatResources.getDrawable(con, drawableId)!!
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The bounds match the bitmap exactly, so the drawable fills the whole canvas at its
            // intrinsic size with no font-scale adjustment.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        } catch (e: Exception) {
            null
        }
    }
}
