/*
 * Builds the body view of an alert dialog for one of six dialog kinds, chosen by the enum passed
 * to the constructor. Construction first derives the row labels for that kind. It then dispatches
 * to one builder, which fills mMainLayout with rows whose clicks report back through the delegate,
 * either by label text or, for checkbox rows, by changing the selection. The caller reads
 * mMainLayout to place it in a dialog and then hands over its buttons. For the cache-clearing
 * kind, setPositiveButton writes the total size of the ticked media types into the button label,
 * and each later checkbox click rewrites it.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.LiveDuration
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.setSafeMarginEnd

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import java.util.Locale

/**
 * All views are built eagerly in init, so every field the builders read (context, data, labels,
 * sizes) has to be assigned before the dispatch on the dialog kind.
 */
class AlertObject @JvmOverloads constructor(
    _context: Context,
    _data: Any,
    _delegate: DialogListItemClickDelegate,
    _alertEnum: FOR_WHICH_DIALOG_ENUM
) {
    /**
     * Labels of the media types currently ticked in the cache dialog. It is created only for
     * CACHE_USAGE_MEDIA_TYPE, seeded with all four types to match checkboxes that start checked,
     * and stays null for every other kind.
     */
    var choosedList: ArrayList<String>? = null
    /**
     * Container of the cache row being built; createDialog reassigns it for each row.
     */
    private lateinit var relativeLayout: RelativeLayout
    /**
     * Size label of the row being built; createText reads its id to place the row's text, so it
     * must be created first.
     */
    private lateinit var casheSize: TextView
    /**
     * Root of the built content; each builder replaces it, and callers read it after construction
     * to show it.
     */
    var mMainLayout: LinearLayout? = null

    private var mNegativeButton: Button? = null
    private var frame: FrameLayout? = null
    /**
     * Set by setPositiveButton. Until then a checkbox click changes neither choosedList nor any
     * label, because the toggle sits inside the null check.
     */
    private var mPositiveButton: Button? = null
    /**
     * Checkbox of the row being built; createText anchors the row's text to the end of it.
     */
    private lateinit var checkBoxView: AppCompatCheckBox
    private val mContext: Context
    /**
     * Row labels from getDialogListFromEnum. Their order fixes the row order and, in the cache
     * dialog, the index used into mSizesList.
     */
    var mTextList: List<String>?
    var mSizesList: List<String>? = null
    /**
     * Caller payload; it is only read, by the two size getters, when it is a ConversationSize.
     */
    var data: Any? = null
    private val mAlertEnum: FOR_WHICH_DIALOG_ENUM
    var mDelegate: DialogListItemClickDelegate?

    enum class FOR_WHICH_DIALOG_ENUM {
        DATA_STORAGE_TIME,
        CACHE_USAGE_MEDIA_TYPE,
        DELETE_USER_HISTORE,
        DELETE_MESSAGE,
        SAME_CONTACT,
        NOTIFICATION_PREVIEW
    }

    /**
     * Every callback has an empty default body, so an implementer overrides only what it needs.
     * Rows built here only call the String overload; neither the Int overload nor
     * choosedSelections is invoked in this class.
     */
    interface DialogListItemClickDelegate {
        fun dialogItemClick(_item_id: Int) {}
        fun dialogItemClick(_itemStr: String) {}
        fun choosedSelections(_strList: List<String>) {}
    }


    init {
        mContext = _context
        data = _data
        mAlertEnum = _alertEnum
        // Labels must exist before any builder runs, since each builder iterates mTextList with a
        // non-null assertion.
        mTextList = getDialogListFromEnum(_context, _alertEnum)

        mDelegate = _delegate

        when (_alertEnum) {
            FOR_WHICH_DIALOG_ENUM.DATA_STORAGE_TIME -> {
                createVerticalListFromCheck(_context)
            }
            FOR_WHICH_DIALOG_ENUM.CACHE_USAGE_MEDIA_TYPE -> {
                // Sizes must be ready before the checkbox rows are built, because
                // createCasheSizeText picks its entry by row position.
                mSizesList = sizesList
                createVerticalListFromCheckBoxs(_context)
            }
            FOR_WHICH_DIALOG_ENUM.DELETE_USER_HISTORE -> {
                createDeleteUserHistoryView(mContext)
            }

            FOR_WHICH_DIALOG_ENUM.DELETE_MESSAGE -> {
                createDeleteMessageView(mContext)
            }
            FOR_WHICH_DIALOG_ENUM.SAME_CONTACT -> {
                createSaveMessageView(mContext)
            }
            FOR_WHICH_DIALOG_ENUM.NOTIFICATION_PREVIEW -> {
                createNotificationPreviewView(mContext)
            }
        }
    }

    /**
     * Builds one full-width, 50dp row per label, with 25dp start padding. A click passes the row's
     * text to the delegate; the dialog is not dismissed here.
     */
    private fun createDeleteMessageView(context: Context) {
        mMainLayout = LinearLayout(context)
        val linearParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMainLayout?.setLayoutParams(linearParams)
        mMainLayout?.setOrientation(LinearLayout.VERTICAL)
        mMainLayout?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)

        for (item in mTextList!!) {
            val textView = TextView(context)
            val lp: ViewGroup.LayoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(50))
            textView.setPadding(getDp(25), textView.paddingTop, textView.paddingRight, textView.paddingBottom)
            textView.layoutParams = lp
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.maxLines = 1
            textView.textSize = 16f
            textView.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
            textView.text = item
            textView.typeface = Typeface.SANS_SERIF
            textView.setOnClickListener { mDelegate?.dialogItemClick(textView.text.toString()) }
            mMainLayout?.addView(textView)
        }
    }

    /**
     * Labels for this kind are the upper-cased keep, delete and cancel texts. Each row wraps its
     * content and is pushed to the end edge by both the view gravity and the layout gravity.
     */
    private fun createDeleteUserHistoryView(context: Context?) {
        mMainLayout = LinearLayout(context)
        val linearParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMainLayout?.setLayoutParams(linearParams)
        mMainLayout?.setOrientation(LinearLayout.VERTICAL)
        mMainLayout?.setBackgroundResource(DrawableIds.custom_dialog_button_click_riple_hover)

        for (item in mTextList!!) {
            val textView = TextView(context)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textView.layoutParams = lp
            textView.setBackgroundResource(DrawableIds.custom_dialog_button_click_riple_hover)
            textView.setPaddings(getDp(16))
            textView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            // The context parameter is nullable here, so the application context supplies the
            // color when it is null.
            textView.setTextColor(ContextCompat.getColor(context ?: MainApplication.mainContext, ColorResources.app_main_blue_color))
            textView.text = item
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.setOnClickListener { mDelegate?.dialogItemClick(textView.text.toString()) }
            mMainLayout?.addView(textView)
        }
    }

    /**
     * index is the row position. With labels photos, videos, voice, files, row 2 shows
     * mSizesList[2], the voice size. Every row reuses one fixed id, which only has to be unique
     * inside its own RelativeLayout.
     */
    private fun createCasheSizeText(index: Int): TextView {
        casheSize = TextView(mContext)
        casheSize.setId(ResourceIds.dialog_data_storage_chashe_size_id)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(50))
        lp.setSafeMarginEnd(getDp(21))
        lp.addRule(RelativeLayout.ALIGN_PARENT_END)
        casheSize.setLayoutParams(lp)
        casheSize.setGravity(Gravity.CENTER_VERTICAL)
        casheSize.setMaxLines(1)
        casheSize.setTextSize(14f)
        casheSize.setTextColor(ContextCompat.getColor(mContext, ColorResources.additional_text_color_in_settings_page))
        casheSize.setText(mSizesList!!.get(index))
        casheSize.setTypeface(Typeface.SANS_SERIF)
        return casheSize
    }

    private fun createCheckBox(itemString: String): AppCompatCheckBox {
        // The checkbox style comes from a theme wrapper around the application context, not from
        // mContext.
        checkBoxView = AppCompatCheckBox(ContextThemeWrapper(MainApplication.mainContext, StyleIds.CheckBoxStyle))
        checkBoxView.setId(ResourceIds.dialog_check_box)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(50))
        params.setMarginStart(getDp(18))
        checkBoxView.setLayoutParams(params)
        // Starts checked to agree with choosedList, which starts with all four labels.
        checkBoxView.setChecked(true)

        // Toggles this row's label in the selection and recomputes the button text. For example,
        // with all four types ticked, unticking photos removes its label, clearSizeByChooseList no
        // longer adds imagesSize, and the button shows the smaller total. The match works because
        // itemString and the seeded labels come from the same string resources.
        checkBoxView.setOnClickListener { view ->
            if (mPositiveButton != null) {
                if (choosedList!!.contains(itemString)) {
                    choosedList!!.remove(itemString)
                } else {
                    choosedList!!.add(itemString)
                }
                val clearSizeByChooseString = ZangiEngineUtils.fileSizeToReadableStr(clearSizeByChooseList)
                var saveTxt = mContext.getString(StringResourceIds.clear_cache).uppercase(Locale.getDefault())
                saveTxt += " ($clearSizeByChooseString)"
                mPositiveButton!!.setText(saveTxt)
            }
        }
        return checkBoxView
    }

    /**
     * Positions the label between the checkbox and the size text by id rules. It reads the
     * lateinit fields, so it must run after createCheckBox and createCasheSizeText for the same
     * row; on the first row, calling it earlier would throw UninitializedPropertyAccessException.
     */
    private fun createText(txtItem: String): TextView {
        val txtView: TextView = TextView(mContext)
        txtView.setId(ResourceIds.dialog_data_storage_text_id)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(50))
        params.setMarginStart(getDp(12))
        params.addRule(RelativeLayout.END_OF, checkBoxView.getId())
        params.addRule(RelativeLayout.START_OF, casheSize.getId())
        txtView.setLayoutParams(params)
        txtView.setGravity(Gravity.CENTER_VERTICAL)
        txtView.setMaxLines(1)
        txtView.setTextSize(15f)

        // Long labels end with an ellipsis because the view is squeezed between the checkbox and
        // the size text.
        txtView.setEllipsize(TextUtils.TruncateAt.END)
        txtView.setTextColor(ContextCompat.getColor(mContext, ColorResources.primary_text_color_in_settings_page))
        txtView.setText(txtItem)
        txtView.setTypeface(Typeface.SANS_SERIF)
        return txtView
    }

    /**
     * Builds the keep-media duration picker as a single-choice list. The currently stored duration
     * is marked with an image instead of a checkbox.
     */
    private fun createVerticalListFromCheck(context: Context) {
        mMainLayout = LinearLayout(context)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMainLayout?.setLayoutParams(lp)
        mMainLayout?.setOrientation(LinearLayout.VERTICAL)
        mMainLayout?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)

        // When the key is absent, the FOREVER value is the default, so the forever row gets the
        // mark.
        val duration = ZangiConfigurationService.getLong(
            "LIVE_DURATION_SETTINGS",
            LiveDuration.KeepMediaEnums.FOREVER.value.toLong()
        )
        // Label of the currently stored keep-media duration, marked with a check image below
        var tmpTxt: String = if (duration == LiveDuration.KeepMediaEnums.THREE_DAY.value) {
            context.resources.getString(StringResourceIds.three_days)
        } else if (duration == LiveDuration.KeepMediaEnums.ONE_WEEK.value) {
            context.resources.getString(StringResourceIds.one_week)
        } else if (duration == LiveDuration.KeepMediaEnums.ONE_MONTH.value) {
            context.resources.getString(StringResourceIds.one_month)
        } else if (duration == LiveDuration.KeepMediaEnums.FOREVER.value) {
            context.resources.getString(StringResourceIds.forever)
        } else {
            ""
        }

        // A row gets the check image only when its label equals tmpTxt. A stored duration that
        // matches no known value yields an empty string, so no row is marked.
        for (itemString in mTextList!!) {
            val mainLayout = RelativeLayout(context)
            val mainLlp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mainLayout.layoutParams = mainLlp

            val textView = TextView(context)
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(50))
            lp.setMarginStart(getDp(30))
            lp.addRule(RelativeLayout.ALIGN_PARENT_START)

            textView.layoutParams = lp
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.maxLines = 1
            textView.textSize = 18f
            textView.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_black))
            textView.text = itemString
            textView.typeface = Typeface.SANS_SERIF
            // Unlike the other kinds, a click here also dismisses the current dialog right after
            // notifying the delegate.
            textView.setOnClickListener {
                mDelegate?.dialogItemClick(textView.text.toString())
                AlertDialogUtils.dismissCurrentDialog()
            }
            mainLayout.addView(textView)
            if (tmpTxt == itemString) {
                val img = ImageView(context)
                val layoutParams = RelativeLayout.LayoutParams(getDp(50), getDp(50))
                layoutParams.setSafeMarginEnd(getDp(20))
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                img.layoutParams = layoutParams
                img.setImageResource(DrawableIds.roaming_set)
                img.scaleType = ImageView.ScaleType.CENTER_INSIDE
                mainLayout.addView(img)
            }

            mMainLayout?.addView(mainLayout)
        }
    }

    /**
     * Seeds the selection with the same four resource strings used as row labels, so contains and
     * remove in the checkbox listener find them. It then builds the rows.
     */
    private fun createVerticalListFromCheckBoxs(context: Context) {
        choosedList = ArrayList<String>()
        choosedList?.add(context.getResources().getString(StringResourceIds.photos))
        choosedList?.add(context.getResources().getString(StringResourceIds.videos))
        choosedList?.add(context.getResources().getString(StringResourceIds.voice))
        choosedList?.add(context.getResources().getString(StringResourceIds.files))

        createDialog()
    }

    /**
     * Uses the same row style as the delete-message list, but with a start margin instead of
     * padding.
     */
    private fun createSaveMessageView(context: Context?) {
        mMainLayout = LinearLayout(context)
        val linearParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMainLayout?.setLayoutParams(linearParams)
        mMainLayout?.setOrientation(LinearLayout.VERTICAL)
        mMainLayout?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)

        for (item in mTextList!!) {
            val textView = TextView(context)
            val lp: ViewGroup.LayoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(50))
            (lp as RelativeLayout.LayoutParams).setMarginStart(getDp(25))
            textView.layoutParams = lp
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.maxLines = 1
            textView.textSize = 16f

            textView.setTextColor(
                ContextCompat.getColor(MainApplication.mainContext, ColorResources.primary_text_color_in_settings_page)
            )
            textView.text = item
            textView.typeface = Typeface.SANS_SERIF
            textView.setOnClickListener { mDelegate?.dialogItemClick(textView.text.toString()) }
            mMainLayout?.addView(textView)
        }
    }

    /**
     * Sums the byte counts of the ticked types by comparing each selected label with the resource
     * strings. For example, with photos and voice ticked, imagesSize 3000 and voiceSize 500 give
     * 3500. It returns 0 when data is not a ConversationSize, and it needs choosedList to be
     * non-null.
     */
    private val clearSizeByChooseList: Long
        get() {
            var size: Long = 0
            if (data is ConversationSize) {
                val imgSize = (data as ConversationSize).imagesSize
                val videosSize = (data as ConversationSize).videosSize
                val fileSize = (data as ConversationSize).filesSize
                val voiceSize = (data as ConversationSize).voiceSize

                for (str in choosedList!!) {
                    if (str == mContext.getString(StringResourceIds.photos)) {
                        size += imgSize
                    } else if (str == mContext.getString(StringResourceIds.videos)) {
                        size += videosSize
                    } else if (str == mContext.getString(StringResourceIds.files)) {
                        size += fileSize
                    } else if (str == mContext.getString(StringResourceIds.voice)) {
                        size += voiceSize
                    }
                }
            }
            return size
        }

    /**
     * Gives the formatted sizes in the cache rows' label order (photos, videos, voice, files), so
     * entry i pairs with row i. That is why the voice size goes to index 2 and the file size to
     * index 3. It is empty when data is not a ConversationSize.
     */
    private val sizesList: List<String>
        get() {
            val size = ArrayList<String>()
            if (data is ConversationSize) {
                val imgSize = (data as ConversationSize).imagesSize
                val videosSize = (data as ConversationSize).videosSize
                val fileSize = (data as ConversationSize).filesSize
                val voiceSize = (data as ConversationSize).voiceSize

                size.add(0, ZangiEngineUtils.fileSizeToReadableStr(imgSize))
                size.add(1, ZangiEngineUtils.fileSizeToReadableStr(videosSize))
                size.add(2, ZangiEngineUtils.fileSizeToReadableStr(voiceSize))
                size.add(3, ZangiEngineUtils.fileSizeToReadableStr(fileSize))
            }
            return size
        }

    /**
     * Runs from init after mContext is assigned, so branches may use either mContext or the
     * parameter; both refer to the same context.
     */
    private fun getDialogListFromEnum(context: Context, forwhichdialogenum: FOR_WHICH_DIALOG_ENUM): List<String> {
        val list = ArrayList<String>()
        when (forwhichdialogenum) {
            FOR_WHICH_DIALOG_ENUM.NOTIFICATION_PREVIEW -> {
                // The first row reflects the stored preview setting, which defaults to true; plain
                // on and off options follow it.
                if (StorageService.getBooleanSetting("com.brilliant.connect.com.bd.SHOW_PREVIEW", true)) {
                    list.add(0, mContext.getString(StringResourceIds.show_preview_default_on))
                } else {
                    list.add(0, mContext.getString(StringResourceIds.show_preview_default_off))
                }
                list.add(1, mContext.getString(StringResourceIds.on))
                list.add(2, mContext.getString(StringResourceIds.off))
            }
            FOR_WHICH_DIALOG_ENUM.DATA_STORAGE_TIME -> {
                list.add(0, context.getString(StringResourceIds.three_days))
                list.add(1, context.getString(StringResourceIds.one_week))
                list.add(2, context.getString(StringResourceIds.one_month))
                list.add(3, context.getString(StringResourceIds.forever))
            }
            FOR_WHICH_DIALOG_ENUM.CACHE_USAGE_MEDIA_TYPE -> {
                list.add(0, context.getString(StringResourceIds.photos))
                list.add(1, context.getString(StringResourceIds.videos))
                list.add(2, context.getString(StringResourceIds.voice))
                list.add(3, context.getString(StringResourceIds.files))
            }
            FOR_WHICH_DIALOG_ENUM.DELETE_USER_HISTORE -> {
                list.add(0, mContext.getString(StringResourceIds.keep_history).uppercase(Locale.getDefault()))
                list.add(1, mContext.getString(StringResourceIds.delete_history).uppercase(Locale.getDefault()))
                list.add(2, mContext.getString(StringResourceIds.cancel).uppercase(Locale.getDefault()))
            }
            FOR_WHICH_DIALOG_ENUM.DELETE_MESSAGE -> {
                list.add(0, mContext.getString(StringResourceIds.delete_for_me))
                // In a group, deleting everywhere is offered only if the user is listed as owner
                if (ConversationManager.getCurrentConversation()?.group != null &&
                    ConversationManager.getCurrentConversation()?.group?.actualMembers?.contains(
                        GroupMember(SearchUtils.getUsername(), MemberRole.OWNER)
                    ) == false) {
                    // Returning here leaves only delete-for-me. The check depends on GroupMember
                    // equality with an owner-role entry for the current username. If actualMembers
                    // is null, the safe-call chain yields null, which is not == false, so both
                    // options are offered; a conversation with no group also gets both.
                    return list
                }
                list.add(1, mContext.getString(StringResourceIds.delete_message_everywhere))
            }
            // Adds no labels, so the SAME_CONTACT view is an empty vertical layout.
            FOR_WHICH_DIALOG_ENUM.SAME_CONTACT -> {}
        }
        return list
    }

    /**
     * Builds one clickable text row per preview option; all row styling is done in
     * createNotificationText.
     */
    private fun createNotificationPreviewView(context: Context?) {
        mMainLayout = LinearLayout(context)
        mMainLayout?.setOrientation(LinearLayout.VERTICAL)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mMainLayout?.setLayoutParams(lp)
        mMainLayout?.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        for (itemText in mTextList!!) {
            mMainLayout?.addView(createNotificationText(itemText))
        }
    }

    /**
     * Paddings come from dimension resources read through the application context, with 0 used
     * when resources is null. The click passes the captured label rather than reading the view's
     * text.
     */
    private fun createNotificationText(txtItem: String): TextView {
        val txtView = TextView(mContext)
        txtView.setId(ResourceIds.dialog_data_storage_text_id)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        txtView.setLayoutParams(params)
        txtView.setPadding(
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.alert_dialog_padding) ?: 0,
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin) ?: 0,
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.settings_pages_right_margin_for_text) ?: 0,
            MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.settings_pages_row_top_margin) ?: 0
        )
        txtView.setOnClickListener { mDelegate?.dialogItemClick(txtItem) }
        txtView.setClickable(true)
        txtView.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        txtView.setGravity(Gravity.CENTER_VERTICAL)
        txtView.setMaxLines(1)
        txtView.setTextSize(16f)
        txtView.setTextColor(ContextCompat.getColor(mContext, ColorResources.def_text_color))
        txtView.setText(txtItem)
        txtView.setTypeface(Typeface.SANS_SERIF)
        return txtView
    }

    /**
     * Builds one RelativeLayout row per media label, holding a checkbox, a size text and a label.
     * The add order matters because createText reads the ids of the checkbox and size views
     * created just before it, and index keeps the size entry aligned with the row.
     */
    private fun createDialog() {
        mMainLayout = LinearLayout(mContext)
        mMainLayout!!.setOrientation(LinearLayout.VERTICAL)
        mMainLayout!!.setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(50))
        mMainLayout!!.setLayoutParams(layoutParams)

        var index = 0
        for (itemText in mTextList!!) {
            relativeLayout = RelativeLayout(mContext)

            val layoutParams2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            relativeLayout.setLayoutParams(layoutParams2)
            relativeLayout.addView(createCheckBox(itemText))
            relativeLayout.addView(createCasheSizeText(index))
            relativeLayout.addView(createText(itemText))

            mMainLayout!!.addView(relativeLayout)
            index++
        }
    }

    /**
     * For the cache dialog, fills in the initial label at once: the clear-cache text in
     * default-locale upper case followed by the formatted total of the ticked types, which is all
     * four at first. For other kinds the button is only stored. Storing it is also what turns on
     * checkbox toggling.
     */
    fun setPositiveButton(positiveButton: Button) {
        mPositiveButton = positiveButton

        if (mPositiveButton != null) {
            when (mAlertEnum) {
                FOR_WHICH_DIALOG_ENUM.CACHE_USAGE_MEDIA_TYPE -> {
                    val clearSizeByChooseString = ZangiEngineUtils.fileSizeToReadableStr(clearSizeByChooseList)
                    var saveTxt = mContext.getString(StringResourceIds.clear_cache).uppercase(Locale.getDefault())
                    saveTxt += " ($clearSizeByChooseString)"
                    mPositiveButton!!.setText(saveTxt)
                }
                else -> {}
            }
        }
    }


    /**
     * Only stored; nothing in this class reads it.
     */
    fun setNegativeButton(negativeButton: Button) {
        mNegativeButton = negativeButton
    }
}
