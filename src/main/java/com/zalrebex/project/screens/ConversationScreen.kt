/*
 * Builds a chat screen's view tree in code and passes user taps back to an owner through a weakly
 * held delegate. The constructor builds only the fixed part: a vertical content layout holding one
 * weighted background layout. That layout stacks the wallpaper, a tint layer, the join-view slot,
 * a stealth badge, the message list, a date label and a bottom divider. Other overlays are built
 * by their getters on first read. clear() detaches those overlays and nulls their fields so the
 * next read builds them again. onMeasure and onLayout then place the scroll button, the member-tag
 * picker and the shared voice view by hand.
 */
package com.zalrebex.project.screens

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringIds as RawResourceIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.bottomPanel.BottomSheet
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseView
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.show
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.map.ZMapView
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.sms.ConversationRecyclerView
import com.zalrebex.project.screens.sms.ZMessagePinManager
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeView
import com.zalrebex.project.utils.ConversationBackgroundImageView
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ZProgressBar
import com.zalrebex.project.voice.managers.VoiceManager

import com.intuit.sdp.R.dimen as SdpDimens

import java.lang.ref.WeakReference

import kotlin.math.min

/**
 * Takes isLeftHanded at construction, and it picks which side the lock animation and the scroll
 * button sit on. The screen is also the delegate for the GIF strip and the tag picker.
 */
@SuppressLint("ViewConstructor")
class ConversationScreen(context: Context, private var isLeftHanded: Boolean) : RelativeLayout(context),
        GifLinearLayout.GifLinearLayoutDelegate, GroupMemberTagChooseViewControllerDelegate {

    private var mLastClickTime: Long = 0

    private var _callBackProgressBar: ZProgressBar? = null
    /**
     * Assigned only by createSearchMsgProgress, so reading it before searchMsgProgressLayout has
     * been built throws as an uninitialized lateinit.
     */
    private lateinit var serachMsgProgress: ZProgressBar

    private var _lottieAnimationView: ZAnimationView? = null
    private var _callBackProgressLayout: RelativeLayout? = null

    /**
     * Backing field of infoNewMessage. It is public, so outside code can check whether the label
     * exists without building it.
     */
    var mInfoNewMessage: TextView? = null
    private var searchByDateLayout: LinearLayout? = null
    private var mContactFilterListView: ListView? = null

    /**
     * Assigned in createRecyclerView during construction, so it is ready once the constructor
     * returns.
     */
    lateinit var recyclerView: ConversationRecyclerView

    /**
     * Held weakly, so this screen does not keep its owner alive. Every tap handler reads it with
     * get() and does nothing when it is unset or already collected.
     */
    var delegate: WeakReference<ConversationScreenDelegate>? = null

    private var backgroundImageView: ConversationBackgroundImageView? = null
    private var _gifsLinearLayout: GifLinearLayout? = null
    /**
     * Replaced on each createJoinView call and set to null by destroyJoinView.
     */
    var joinView: JoinView? = null
    /**
     * Slot inside the background layout. The message list, the date label and the voice panel are
     * placed BELOW its id, so a join view added here pushes them down.
     */
    var joinViewBackgroundLayout: LinearLayout? = null
    /**
     * Vertical root. conversationBackgroundLayout is always child 0, showGifLayout inserts the GIF
     * strip at index 1, and the kick banner is appended after them.
     */
    var contentLayout: LinearLayout? = null
    private var _emptyPersonalConvInfoContainer: RelativeLayout? = null
    private var _searchByContactLayout: LinearLayout? = null
    var phoneOrEmailStatus: InChatContactAndGroupStatusView? = null


    private var storedPersonalInfoTv: TextView? = null
    var dateFooterView: TextView? = null


    private var _searchLayout: LinearLayout? = null
    private var storedInfoTv: TextView? = null
    private var _emptyConvInfo: RelativeLayout? = null
    /**
     * Backing field of scrollButton. The button has no layout rules, so onMeasure and onLayout
     * size and place it from scrollButtonRect.
     */
    var mScrollButton: ImageView? = null
    var mKickBottomLayout: LinearLayout? = null
    /**
     * Parent of most overlays. It is built in the constructor, and several getters add to it with
     * !!, so they rely on it being non-null.
     */
    var conversationBackgroundLayout: RelativeLayout? = null
    private var mSearchMsgProgressLayout: FrameLayout? = null
    private var transparentLayer : View? = null
    private var mVisualizerBackground: RelativeLayout? = null
    private var mVisualizerView: AmplitudeView? = null

    private var stealthModeBgImageView :ImageView? = null
    var mVoiceItemTopPanel: VoiceItemTopPanel? = null
    /**
     * Top margin given to the phone-or-email status bar. It stays 0 unless the owner sets it
     * before calling createPhoneOrEmailStatusView.
     */
    var appBarHeight = 0
    /**
     * Assigned in createRecyclerView together with recyclerView.
     */
    lateinit var linearLayoutManager: SpeedyLinearLayoutManager
    /**
     * Input panel supplied by the owner. Kick-banner visibility, the voice view frame and the tag
     * picker placement all read it; visualizerView is the only reader that fails on null.
     */
    var bottomSheet: BottomSheet? = null
    var mapView: ZMapView? = null
    var screenId = -1

    init {
        id = ResourceIds.main_layout
        // Builds only the fixed views here; each overlay waits until its getter is first read.
        createScreenConversation()
    }

    /**
     * Full-size wallpaper view. It is added first, so every later child of the background layout
     * draws above it, and it must run after conversationBackgroundLayout has been assigned.
     */
    private fun createBackgroundImageView() {
        backgroundImageView = ConversationBackgroundImageView(context)
        backgroundImageView!!.id = ResourceIds.background_image
        backgroundImageView!!.contentDescription = resources.getText(StringResourceIds.txt_background)
        val backgroundParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        backgroundParams.addRule(ALIGN_PARENT_RIGHT)
        backgroundImageView!!.layoutParams = backgroundParams
        conversationBackgroundLayout!!.addView(backgroundImageView)
    }

    /**
     * Builds the hidden mention list and returns it. The list is 120 dp tall and pushed down by
     * the toolbar height, and the contactFilterListView getter is what adds it to this screen. As
     * a result, the delegate's contactListViewCreated runs before the list has a parent.
     */
    private fun createContactFilterListView(context: Context): ListView {
        mContactFilterListView = ListView(context)
        mContactFilterListView!!.id = ResourceIds.contact_filter_list_view

        mContactFilterListView!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))
        mContactFilterListView!!.dividerHeight = 0
        mContactFilterListView!!.hide()
        mContactFilterListView!!.clipChildren = true
        mContactFilterListView!!.clipToPadding = true
        mContactFilterListView!!.clipToOutline = true

        val paramsMentionContacts = LayoutParams(LayoutParams.MATCH_PARENT, ProjectUtils.dp2px(context.resources, 120f).toInt())
        paramsMentionContacts.addRule(ALIGN_PARENT_LEFT)
        paramsMentionContacts.topMargin = getToolbarHeight(context)
        mContactFilterListView!!.layoutParams = paramsMentionContacts

        delegate?.get()?.contactListViewCreated()

        return mContactFilterListView!!
    }

    /**
     * Builds the layer with weight 1, which takes whatever height the content layout leaves after
     * the GIF strip and the kick banner. The order of the calls below sets the drawing order:
     * wallpaper, tint layer, join-view slot, stealth badge, message list and date label.
     */
    private fun createConversationBackgroundLayout() {
        conversationBackgroundLayout = RelativeLayout(context)
        conversationBackgroundLayout!!.id = ResourceIds.conv_background_layout
        val conversationBackgroundLayoutParam = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        conversationBackgroundLayoutParam.weight = 1.0f
        conversationBackgroundLayout!!.layoutParams = conversationBackgroundLayoutParam

        createBackgroundImageView()
        createTransparentLayer()
        createJoinViewBackgroundLayout()
        createStealthModeBgImageView()
        createRecyclerView()
        createDateFooterView()

        // A 1 dp line along the bottom edge. It is added last, so it draws over the list.
        val divider = View(context)
        divider.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black_transparency_4))

        val dividerParam = LayoutParams(
                LayoutParams.MATCH_PARENT,
                ProjectUtils.dpToPx(1),
        )
        dividerParam.addRule(ALIGN_PARENT_BOTTOM)
        divider.layoutParams = dividerParam
        conversationBackgroundLayout!!.addView(divider)

        // Added to contentLayout, which createScreenConversation then attaches to this screen.
        contentLayout!!.addView(conversationBackgroundLayout)
    }

    /**
     * Bold, single-line, centred label placed 7 dp below the join-view slot. It starts GONE and
     * gets no text here.
     */
    private fun createDateFooterView() {
        dateFooterView = TextView(context)
        dateFooterView!!.id = ResourceIds.group_text
        dateFooterView!!.background = DrawableManager.timeLayoutDrawable
        dateFooterView!!.isSingleLine = true
        dateFooterView!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        dateFooterView!!.textSize = 12f
        dateFooterView!!.gravity = Gravity.CENTER
        dateFooterView!!.visibility = View.GONE
        dateFooterView!!.typeface = Typeface.DEFAULT_BOLD

        val dateFooterViewParam = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
        )
        dateFooterViewParam.addRule(CENTER_HORIZONTAL)
        dateFooterViewParam.addRule(BELOW, ResourceIds.join_view_background_layout)
        dateFooterViewParam.topMargin = 7.dp
        dateFooterView!!.layoutParams = dateFooterViewParam

        conversationBackgroundLayout!!.addView(dateFooterView)
    }

    /**
     * Builds the hidden empty-chat note: a full-size container holding a scroll view 220 dp wide.
     * _emptyConvInfo must be assigned before createStoredInfoTv runs, because that method adds the
     * scroll view to it with !!.
     */
    private fun createEmptyConvInfo() {
        _emptyConvInfo = RelativeLayout(context)
        val emptyConvInfoParam = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        _emptyConvInfo!!.layoutParams = emptyConvInfoParam

        val scrollView = ScrollView(context)
        scrollView.isScrollbarFadingEnabled = false
        val scrollViewParams = LayoutParams(220.dp, LayoutParams.WRAP_CONTENT)
        scrollViewParams.addRule(CENTER_IN_PARENT)
        scrollViewParams.addRule(CENTER_HORIZONTAL)
        scrollView.layoutParams = scrollViewParams

        _emptyConvInfo?.visibility = View.GONE

        createStoredInfoTv(scrollView)
        conversationBackgroundLayout!!.addView(_emptyConvInfo)
    }

    /**
     * Same structure as createEmptyConvInfo but with its own icon, bubble text and bottom-centred
     * gravity. Only the emptyPersonalConvInfoContainer getter calls it.
     */
    private fun createEmptyPerosnalConvInfoContainer(context: Context) {
        _emptyPersonalConvInfoContainer = RelativeLayout(context)
        _emptyPersonalConvInfoContainer!!.id = ResourceIds.empty_conv_info_container

        val emptyConvInfoParam = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        _emptyPersonalConvInfoContainer!!.layoutParams = emptyConvInfoParam

        val scrollView = ScrollView(context)
        scrollView.isScrollbarFadingEnabled = false
        val scrollViewParams = LayoutParams(220.dp, LayoutParams.WRAP_CONTENT)
        scrollViewParams.addRule(CENTER_IN_PARENT)
        scrollViewParams.addRule(CENTER_HORIZONTAL)
        scrollView.layoutParams = scrollViewParams

        storedPersonalInfoTv = TextView(context)
        storedPersonalInfoTv!!.id = ResourceIds.stored_info_tv
        storedPersonalInfoTv!!.compoundDrawablePadding = 10.dp

        val paramsInfo = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        storedPersonalInfoTv!!.layoutParams = paramsInfo

        storedPersonalInfoTv!!.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.yourself_chat, 0, 0)
        storedPersonalInfoTv!!.setBackgroundResource(DrawableIds.empty_screen_info_bubble)
        storedPersonalInfoTv!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        storedPersonalInfoTv!!.text = resources.getString(StringResourceIds.personal_stored_info)

        storedPersonalInfoTv!!.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_empty_screen_tv_color))
        storedPersonalInfoTv!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

        scrollView.addView(storedPersonalInfoTv)
        _emptyPersonalConvInfoContainer!!.addView(scrollView)

        conversationBackgroundLayout!!.addView(_emptyPersonalConvInfoContainer)
    }

    /**
     * Builds the banner that replaces the input panel. It is at least 55 dp tall and visible from
     * the start, so the first kickBottomLayout read shows it. It is appended to contentLayout, so
     * it sits below the background layout and below the GIF strip when that strip is present. A
     * tap anywhere on it calls the delegate's kickBottomonClick.
     */
    private fun createKickBottomLayout() {
        mKickBottomLayout = LinearLayout(context)
        mKickBottomLayout!!.minimumHeight = ProjectUtils.dpToPx(55)
        mKickBottomLayout!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        val kickBottomLayoutParam = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
        )
        kickBottomLayoutParam.addRule(ALIGN_PARENT_BOTTOM)
        kickBottomLayoutParam.addRule(CENTER_HORIZONTAL)
        mKickBottomLayout!!.layoutParams = kickBottomLayoutParam
        mKickBottomLayout!!.gravity = Gravity.CENTER
        mKickBottomLayout!!.show()
        mKickBottomLayout!!.orientation = LinearLayout.HORIZONTAL

        val secondTextView = TextView(context)
        secondTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        secondTextView.layoutParams = params
        secondTextView.text = context.getString(StringResourceIds.deleted_from_group)
        mKickBottomLayout!!.setOnClickListener { delegate?.get()?.kickBottomonClick() }
        mKickBottomLayout!!.addView(secondTextView)

        contentLayout?.addView(mKickBottomLayout!!)

    }

    /**
     * Uses a safe call, so nothing is added when the background layout does not exist yet. Its id
     * is the anchor that the list, the date label and the voice panel align BELOW.
     */
    fun createJoinViewBackgroundLayout() {
        joinViewBackgroundLayout = LinearLayout(context)
        joinViewBackgroundLayout!!.orientation = LinearLayout.VERTICAL
        val params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        joinViewBackgroundLayout!!.layoutParams = params
        joinViewBackgroundLayout!!.id = ResourceIds.join_view_background_layout
        conversationBackgroundLayout?.addView(joinViewBackgroundLayout)
    }

    private fun createRecyclerView() {
        recyclerView = ConversationRecyclerView(context)
        recyclerView.id = ResourceIds.recycler_view_in_conversation_view

        val recyclerViewParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        recyclerViewParams.addRule(BELOW, ResourceIds.join_view_background_layout)
        recyclerView.layoutParams = recyclerViewParams

        // stackFromEnd makes a short chat fill from the bottom, next to the input panel.
        linearLayoutManager = SpeedyLinearLayoutManager(recyclerView.context)
        linearLayoutManager.stackFromEnd = true
        recyclerView.layoutManager = linearLayoutManager
        // With clipToPadding off, rows scroll through the 16 dp bottom padding, and the padding
        // shows only as a gap after the last row. setPadding() restores the same value.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, 0, 0, 16.dp);

        // With no item animator, inserted and changed rows appear without change animations.
        recyclerView.itemAnimator = null

        conversationBackgroundLayout?.addView(recyclerView)
    }

    private fun createScreenConversation() {
        contentLayout = LinearLayout(context)
        contentLayout!!.id = ResourceIds.conversation_background
        contentLayout!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))
        contentLayout!!.clipChildren = false
        contentLayout!!.gravity = Gravity.TOP
        contentLayout!!.orientation = LinearLayout.VERTICAL
        contentLayout!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Builds the background layout before contentLayout is attached, so every fixed child is
        // in place when the root adds it.
        createConversationBackgroundLayout()

        this.addView(contentLayout)
    }

    /**
     * Builds the search-by-contact row, 38 sdp tall with an icon and a grey label, and adds it to
     * _searchLayout. It must run after _searchLayout is set, or the safe call drops the row; a tap
     * calls the delegate's searchByContactClick.
     */
    private fun createSearchContact(context: Context) {
        _searchByContactLayout = LinearLayout(context)
        _searchByContactLayout!!.id = ResourceIds.search_by_contact
        val search1Lp = LayoutParams(LayoutParams.MATCH_PARENT,
                resources.getDimension(SdpDimens._38sdp).toInt())
        _searchByContactLayout!!.layoutParams = search1Lp
        _searchByContactLayout!!.gravity = Gravity.CENTER_VERTICAL
        _searchByContactLayout!!.background = Drawable.createFromPath("?android:attr/selectableItemBackground")
        _searchByContactLayout!!.setOnClickListener {
            delegate?.get()?.searchByContactClick()
        }

        val searchContactImage = ImageView(context)
        val edtLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        edtLp.leftMargin = resources.getDimension(SdpDimens._15sdp).toInt()
        searchContactImage.layoutParams = edtLp
        searchContactImage.setImageResource(DrawableIds.ic_action_contact)
        _searchByContactLayout!!.addView(searchContactImage)

        val edtText = TextView(context)
        val edtTextLp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        edtTextLp.leftMargin = resources.getDimension(SdpDimens._13sdp).toInt()
        edtText.layoutParams = edtTextLp
        edtText.text = resources.getString(StringResourceIds.search_by_contact)
        edtText.setTextColor(ContextCompat.getColor(context, ColorResources.group_search_gray))
        edtText.textSize = 16f
        edtText.includeFontPadding = false
        _searchByContactLayout!!.addView(edtText)

        _searchLayout?.addView(_searchByContactLayout)
    }

    /**
     * Builds the date row the same way, with a tap that calls searchByDateClick. It is added after
     * the contact row, so it appears below it in the vertical popup.
     */
    private fun createSearchDate(context: Context) {
        searchByDateLayout = LinearLayout(context)
        searchByDateLayout!!.id = ResourceIds.search_by_date
        searchByDateLayout!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimension(SdpDimens._38sdp).toInt())
        searchByDateLayout!!.background = Drawable.createFromPath("?android:attr/selectableItemBackground")
        searchByDateLayout!!.gravity = Gravity.CENTER_VERTICAL
        searchByDateLayout!!.setOnClickListener {
            delegate?.get()?.searchByDateClick()
        }

        val searchDateImage = ImageView(context)
        searchDateImage.setImageResource(DrawableIds.ic_action_date)
        searchDateImage.setPadding(resources.getDimension(SdpDimens._15sdp).toInt(), resources.getDimension(SdpDimens._minus1sdp).toInt(), 16.dp, searchDateImage.paddingBottom)
        searchByDateLayout!!.addView(searchDateImage)

        val edtText = TextView(context)
        edtText.text = resources.getString(StringResourceIds.search_by_date)
        edtText.setTextColor(ContextCompat.getColor(context, ColorResources.group_search_gray))
        edtText.textSize = 16f
        edtText.includeFontPadding = false
        searchByDateLayout!!.addView(edtText)
        _searchLayout?.addView(searchByDateLayout)
    }

    /**
     * Centres the spinner in the overlay frame; mSearchMsgProgressLayout must be set first, or the
     * spinner is not added.
     */
    private fun createSearchMsgProgress() {
        serachMsgProgress = ZProgressBar(context)
        val progressLayoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressLayoutParams.gravity = Gravity.CENTER
        serachMsgProgress.layoutParams = progressLayoutParams
        mSearchMsgProgressLayout?.addView(serachMsgProgress)
    }

    /**
     * Builds a full-size grey overlay, hidden. The spinner is put inside before the overlay is
     * added to the background layout.
     */
    private fun createSearchMsgProgressLayout() {
        mSearchMsgProgressLayout = FrameLayout(context)
        mSearchMsgProgressLayout!!.setBackgroundResource(ColorResources.color_gray_trans)
        val conversationBackgroundLayoutParam = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        mSearchMsgProgressLayout!!.layoutParams = conversationBackgroundLayoutParam
        mSearchMsgProgressLayout!!.visibility = View.GONE
        createSearchMsgProgress()
        // Reads the getter, but mSearchMsgProgressLayout is already set, so it returns this frame
        // instead of building another.
        conversationBackgroundLayout?.addView(searchMsgProgressLayout)
    }

    /**
     * Builds the popup and both of its rows. The popup starts INVISIBLE, so it keeps its space in
     * layout while unseen, and it is returned to searchLayout or searchByContactLayout, which add
     * it to this screen.
     */
    private fun createSearchPopup(context: Context): LinearLayout {
        _searchLayout = LinearLayout(context)
        _searchLayout!!.id = ResourceIds.search_by_layout
        _searchLayout!!.orientation = LinearLayout.VERTICAL
        _searchLayout!!.visibility = View.INVISIBLE
        _searchLayout!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        _searchLayout!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))

        createSearchContact(context)
        createSearchDate(context)

        return _searchLayout!!
    }

    /**
     * A centred 220 dp badge at 20% opacity, hidden until showStealthModeBgIcon(true). It is added
     * before the list, so messages draw over it.
     */
    private fun createStealthModeBgImageView() {
        stealthModeBgImageView = ImageView(context)
        stealthModeBgImageView!!.id = ResourceIds.stealth_mode_bg_icon_in_conversation_view
        val backgroundParams = LayoutParams(220.dp, 220.dp)
        stealthModeBgImageView!!.alpha = 0.2f
        backgroundParams.addRule(CENTER_IN_PARENT)
        stealthModeBgImageView!!.setImageResource(DrawableIds.ic_stealth_mode_badge_background_black)
        stealthModeBgImageView!!.layoutParams = backgroundParams
        stealthModeBgImageView!!.visibility = GONE
        conversationBackgroundLayout?.addView(stealthModeBgImageView)
    }

    private fun createStoredInfoTv(scrollView: ScrollView) {
        storedInfoTv = TextView(context)
        storedInfoTv!!.setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.empty_chat, 0, 0)
        storedInfoTv!!.setBackgroundResource(DrawableIds.empty_screen_info_bubble)
        storedInfoTv!!.compoundDrawablePadding = 10.dp


        // The configured URL decides two things. When it is empty, the note uses the no-link text
        // and gets no tap handler. When it has any value, the note uses the link text and a tap
        // calls infoLinkClick.
        val securityUrl = ProjectWrapperHolder.getUrlByType(UrlConfigType.SECURITY_LINK.ordinal)
        storedInfoTv!!.gravity = Gravity.CENTER_HORIZONTAL

        val textResId = if (securityUrl.isEmpty()) {
            resources.getString(StringResourceIds.stored_info_not_link)
        } else {
            resources.getString(StringResourceIds.stored_info)
        }

        storedInfoTv!!.text = textResId
        storedInfoTv!!.ellipsize = TextUtils.TruncateAt.END

        storedInfoTv!!.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_empty_screen_tv_color))
        storedInfoTv!!.textSize = 15f

        val paramsInfo = LayoutParams(220.dp, LayoutParams.WRAP_CONTENT)
        paramsInfo.addRule(CENTER_IN_PARENT)
        paramsInfo.addRule(CENTER_HORIZONTAL)
        storedInfoTv!!.layoutParams = paramsInfo

        if (securityUrl.isNotEmpty()) {
            storedInfoTv!!.setOnClickListener {
                delegate?.get()?.infoLinkClick()
            }
        }

        scrollView.addView(storedInfoTv)
        _emptyConvInfo!!.addView(scrollView)
    }

    /**
     * Full-size tint over the wallpaper, hidden at first. It is added before the list, so it never
     * covers messages; showTransparentLayerOnBackground toggles it.
     */
    private fun createTransparentLayer() {
        transparentLayer = View(context)
        transparentLayer!!.id = ResourceIds.chat_background_alpha_layer
        transparentLayer!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.search_unfocused_items_background_color))
        transparentLayer!!.hide()
        val paramsTransparentLayer = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
        )
        transparentLayer!!.layoutParams = paramsTransparentLayer

        conversationBackgroundLayout!!.addView(transparentLayer)
    }

    /**
     * Builds the kick banner on first read, and a newly built banner is already visible.
     */
    private val kickBottomLayout: LinearLayout
        get() {
            if (mKickBottomLayout == null) {
                createKickBottomLayout()
            }
            return mKickBottomLayout!!
        }

    /**
     * With true, it builds the banner if needed, shows it and hides the input panel. With false,
     * it acts only when the banner already exists, so hiding never creates one; in that case it
     * hides the banner and shows the input panel again.
     */
    fun isVisibleKickBottomLayout(visible: Boolean) {
        if (visible) {
            kickBottomLayout.show()
            bottomSheet?.hide()
        } else if (mKickBottomLayout != null) {
            kickBottomLayout.hide()
            bottomSheet?.show()
        }
    }

    override fun groupMembersTagChooseViewDataSourceChanged() {
        // The tag picker is looked up by the input panel's conversation. When no controller is
        // mapped, the frame is left alone, but the panel is still invalidated.
        GroupMemberTagChooseViewController.map[bottomSheet?.conversation]?.let {
            it.frame = groupMemberTagChooseViewFrame
        }

        bottomSheet?.invalidate()
    }

    /**
     * Empty: a picked member is not handled on this screen.
     */
    override fun didPickMemberForTag(text: Editable) {
    }

    /**
     * Detaches the GIF strip but keeps the instance, so showGifLayout can put the same strip back.
     */
    fun removeGifLayout() {
        if (_gifsLinearLayout != null) {
            contentLayout?.removeView(gifsLinearLayout)
        }
    }


    /**
     * Builds the voice bubble backdrop on first read: hidden, centred at the bottom, and sized
     * from dimension resources. clear() removes it, so the next read builds a new one.
     */
    val visualizerBackground: RelativeLayout
        get() {
            if (mVisualizerBackground == null) {
                mVisualizerBackground = RelativeLayout(context)
                mVisualizerBackground!!.setBackgroundResource(DrawableIds.voice_bubble)
                mVisualizerBackground!!.hide()

                val fullVisualizerBackgroundWidth = context.resources.getDimension(DimensionIds.conversation_visualizer_background_width).toInt()
                val fullVisualizerBackgroundHeight = context.resources.getDimension(DimensionIds.conversation_visualizer_background_height).toInt()

                val layoutParams = LayoutParams(
                        fullVisualizerBackgroundWidth,
                        fullVisualizerBackgroundHeight,
                )
                layoutParams.addRule(ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(CENTER_HORIZONTAL)
                mVisualizerBackground!!.layoutParams = layoutParams


                conversationBackgroundLayout!!.addView(mVisualizerBackground)
            }
            return mVisualizerBackground!!
        }

    /**
     * Reads through bottomSheet and its audioPlayerView with !!, so it throws when either one is
     * null. It never builds or caches a view.
     */
    val visualizerView: AmplitudeView
        get() {
            return bottomSheet!!.audioPlayerView!!.getVisualiserView()
        }

    /**
     * Index 1 places the strip right after the background layout, which is always child 0. The
     * parent check stops a second call from adding it twice.
     */
    fun showGifLayout() {
        if (gifsLinearLayout.parent == null) {
            contentLayout?.addView(gifsLinearLayout, 1)
        }
    }

    /**
     * Built with this screen as its weak delegate, 100 dp tall and with tag 0. It is not attached
     * until showGifLayout runs.
     */
    val gifsLinearLayout: GifLinearLayout
        get() {
            if (_gifsLinearLayout == null) {
                _gifsLinearLayout = GifLinearLayout(context)
                _gifsLinearLayout!!.delegate = WeakReference(this)
                _gifsLinearLayout!!.tag = 0
                val gifsLinearLayoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ProjectUtils.dpToPx(100),
                )
                _gifsLinearLayout!!.layoutParams = gifsLinearLayoutParams
            }
            return _gifsLinearLayout as GifLinearLayout
        }

    override fun onGifLongPressFromGifLinearLayout(giphyResult: GiphyResult) {
        // Passes the long-pressed result to the owner unchanged.
        delegate?.get()?.onGifLongPressFromGifLinearLayout(giphyResult)
    }

    /**
     * Both this getter and callBackProgressBar go through createProgressBar, which assigns both
     * fields. Reading either one therefore builds both and adds the layout to this screen only
     * once.
     */
    val callBackProgressLayout: RelativeLayout
        get() {
            if (_callBackProgressLayout == null) {
                addView(createProgressBar(context))
            }
            return _callBackProgressLayout!!
        }

    val callBackProgressBar: ZProgressBar
        get() {
            if (_callBackProgressBar == null) {
                addView(createProgressBar(context))
            }
            return _callBackProgressBar!!
        }

    /**
     * Builds a hidden full-size grey overlay holding a bar whose range is 0 to 100, starting at 0.
     * It only assigns the fields and returns the layout; attaching it is up to the caller.
     */
    fun createProgressBar(context: Context): RelativeLayout {
        _callBackProgressLayout = RelativeLayout(context)
        _callBackProgressLayout!!.id = ResourceIds.progress_layout
        _callBackProgressLayout!!.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_gray_trans))
        _callBackProgressLayout!!.visibility = View.GONE
        val paramsLayout = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        _callBackProgressLayout!!.layoutParams = paramsLayout

        _callBackProgressBar = ZProgressBar(context)
        _callBackProgressBar!!.id = ResourceIds.progressBar1

        val params = LayoutParams(200.dp, 7.dp)
        params.addRule(CENTER_VERTICAL)
        params.addRule(CENTER_HORIZONTAL)

        _callBackProgressBar!!.max = 100
        _callBackProgressBar!!.progress = 0
        _callBackProgressLayout!!.addView(_callBackProgressBar)


        return _callBackProgressLayout!!
    }

    fun showStealthModeBgIcon(show: Boolean) {
        stealthModeBgImageView?.visibility = if (show) VISIBLE else GONE
    }

    val emptyConvInfo: RelativeLayout
        get() {
            if (_emptyConvInfo == null) {
                createEmptyConvInfo()
            }
            return _emptyConvInfo!!
        }

    val emptyPersonalConvInfoContainer: RelativeLayout
        get() {
            if (_emptyPersonalConvInfoContainer == null) {
                createEmptyPerosnalConvInfoContainer(context)
            }
            return _emptyPersonalConvInfoContainer!!
        }

    /**
     * Checks _searchLayout instead of _searchByContactLayout, because building the popup builds
     * both rows at once.
     */
    val searchByContactLayout: LinearLayout
        get() {
            if (_searchLayout == null) {
                addView(createSearchPopup(context))
            }
            return _searchByContactLayout!!
        }

    val searchLayout: LinearLayout
        get() {
            if (_searchLayout == null) {
                addView(createSearchPopup(context))
            }
            return _searchLayout!!
        }

    val searchMsgProgressLayout: FrameLayout
        get() {
            if (mSearchMsgProgressLayout == null) {
                createSearchMsgProgressLayout()
            }
            return mSearchMsgProgressLayout!!
        }

    /**
     * Builds and adds the mention list on first read. destroyOldContactFilterListView and clear()
     * drop it, so the next read builds a fresh list.
     */
    val contactFilterListView: ListView
        get() {
            if (mContactFilterListView == null) {
                addView(createContactFilterListView(context))
            }
            return mContactFilterListView!!
        }

    val infoNewMessage: TextView
        get() {
            if (mInfoNewMessage == null) {
                mInfoNewMessage = TextView(context)
                mInfoNewMessage!!.id = ResourceIds.info_new_message
                mInfoNewMessage!!.text = context.resources.getString(StringResourceIds.new_unread_messages)
                mInfoNewMessage!!.setBackgroundResource(DrawableIds.unread_message_layout_background)
                mInfoNewMessage!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
                mInfoNewMessage!!.gravity = Gravity.CENTER
                mInfoNewMessage!!.textSize = 14f

                val infoParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                infoParams.addRule(ALIGN_PARENT_BOTTOM)
                infoParams.addRule(CENTER_HORIZONTAL)
                infoParams.rightMargin = context.resources.getDimension(DimensionIds.conversation_scroll_button_start_end_padding).toInt()
                infoParams.bottomMargin = context.resources.getDimension(DimensionIds.conversation_new_info_bottom_margin).toInt()
                mInfoNewMessage!!.layoutParams = infoParams

                // The label is added in a later main-thread message, so the first read returns a
                // view with no parent yet. Properties set on it right away still apply once it is
                // attached.
                MainApplication.mainHandler.post {
                    conversationBackgroundLayout!!.addView(mInfoNewMessage)
                }
            }
            return mInfoNewMessage!!
        }

    val scrollButton: ImageView
        get() {
            if (mScrollButton == null) {
                mScrollButton = ImageView(context)
                mScrollButton!!.setBackgroundResource(DrawableIds.scroll_btn)
                mScrollButton!!.hide()
                mScrollButton!!.setOnClickListener {
                    delegate?.get()?.scrollButtonClick()
                }
                conversationBackgroundLayout!!.addView(mScrollButton)
            }
            return mScrollButton!!
        }

    val lottieAnimationView: ZAnimationView
        get() {
            if (_lottieAnimationView == null) {
                _lottieAnimationView = ZAnimationView(context)
                // _lottieAnimationView is already set at this point, so this read of the getter
                // returns the new view instead of building another.
                lottieAnimationView.setAnimation(RawResourceIds.lock)
                _lottieAnimationView!!.hide()

                val lottieSize = 44.dp
                val lottieParams = LayoutParams(lottieSize, LayoutParams.WRAP_CONTENT)
                lottieParams.addRule(ALIGN_PARENT_BOTTOM)
                lottieParams.bottomMargin = 4.dp
                // Right-handed users get the animation at the end edge and left-handed users at
                // the start edge, with the same margin the scroll button uses.
                if (!isLeftHanded) {
                    lottieParams.addRule(ALIGN_PARENT_END)
                    lottieParams.marginEnd = context.resources.getDimension(DimensionIds.conversation_scroll_button_start_end_padding).toInt()
                } else {
                    lottieParams.addRule(ALIGN_PARENT_START)
                    lottieParams.marginStart = context.resources.getDimension(DimensionIds.conversation_scroll_button_start_end_padding).toInt()
                }
                _lottieAnimationView!!.layoutParams = lottieParams

                conversationBackgroundLayout!!.addView(_lottieAnimationView!!)
            }
            return _lottieAnimationView!!
        }

    /**
     * Detaches and nulls the lazily built overlays, so each getter builds its overlay again on the
     * next read. The fixed views from the constructor, the scroll button, the search-progress
     * overlay and the join view are left as they are.
     */
    fun clear() {
        if (mContactFilterListView != null) {
            this.removeView(mContactFilterListView)
            mContactFilterListView = null
        }

        if (_searchLayout != null) {
            this.removeView(_searchLayout)
            _searchLayout = null
        }

        if (_emptyPersonalConvInfoContainer != null) {
            conversationBackgroundLayout?.removeView(_emptyPersonalConvInfoContainer)
            _emptyPersonalConvInfoContainer = null
        }

        if (mInfoNewMessage != null) {
            conversationBackgroundLayout?.removeView(mInfoNewMessage)
            mInfoNewMessage = null
        }

        if (_emptyConvInfo != null) {
            conversationBackgroundLayout?.removeView(_emptyConvInfo)
            _emptyConvInfo = null
        }
        if (mVisualizerBackground != null) {
            conversationBackgroundLayout?.removeView(mVisualizerBackground)
            mVisualizerBackground = null
        }
        // Only the field is reset; no view is removed for it.
        if (mVisualizerView != null) {
            mVisualizerView = null
        }
        if (_gifsLinearLayout != null) {
            contentLayout?.removeView(_gifsLinearLayout)
            _gifsLinearLayout = null
        }
        if (_callBackProgressBar != null) {
            this.removeView(_callBackProgressBar)
            _callBackProgressBar = null
        }
        if (_lottieAnimationView != null) {
            conversationBackgroundLayout!!.removeView(_lottieAnimationView)
            _lottieAnimationView = null
        }

        if (mKickBottomLayout != null) {
            // The kick banner was added to contentLayout, so it is removed from there.
            contentLayout?.removeView(mKickBottomLayout)
            mKickBottomLayout = null
        }
    }

    fun showTransparentLayerOnBackground(show: Boolean) {
        if (show) {
            transparentLayer?.show()
        } else {
            transparentLayer?.hide()
        }
    }


    /**
     * Builds a new join view, hidden and 54 dp tall, inside the join-view slot. It fills the
     * member count and the avatar from the conversation's conference members, and a null
     * conversation or group gives a count of 0 and a null list. A tap sends the delegate's
     * onJoinViewClick through ConversationManager.navigate.
     */
    fun createJoinView(conversation: Conversation?) {
        joinView = JoinView(context)
        joinView!!.id = ResourceIds.join_view_id
        joinView?.visibility = View.GONE

        val params = LayoutParams(LayoutParams.MATCH_PARENT, 54.dp)
        joinView?.layoutParams = params

        joinViewBackgroundLayout?.addView(joinView)

        updateConferenceJoinView(conversation?.group?.getConferenceMembers())

        joinView?.setOnClickListener {
            ConversationManager.navigate(context) {
                delegate?.get()?.onJoinViewClick()
            }
        }
    }

    /**
     * Checks the fields first, so the getters do not build a note only to hide it.
     */
    fun hideNotStoredInfo() {
        if (_emptyPersonalConvInfoContainer != null) {
            emptyPersonalConvInfoContainer.visibility = View.GONE
        }
        if (_emptyConvInfo != null) {
            emptyConvInfo.visibility = View.GONE
        }
    }

    private fun updateConferenceJoinView(list: List<GroupMember>?) {
        updateConferenceMembersCount(list?.size ?: 0)
        configureConferenceCallInitiatorAvatar(list)
    }

    /**
     * A count of 0 or 1 takes the singular word: 1 gives "1 " plus the singular string, and 2
     * gives "2 " plus the plural string.
     */
    private fun updateConferenceMembersCount(count: Int) {
        joinView?.membersCountText = if (count > 1) {
            "$count ${resources.getString(StringResourceIds.members_lowercase_text)}"
        } else {
            "$count ${resources.getString(StringResourceIds.single_member_lowercase_text)}"
        }
    }

    fun configureConferenceCallInitiatorAvatar(list: List<GroupMember>?) {
       // Passes a mutable copy of the list, or null when there is no list.
       joinView?.createAndLoadAvatar(list?.toMutableList())
    }


    /**
     * Builds a new status bar with the not-in-contacts text, 30 dp tall and pushed down by
     * appBarHeight, and adds it to the given layout. Nothing is added when layout is null. A tap
     * passes phoneOrEmailStatusClick to ConversationManager.navigate instead of calling it
     * directly.
     */
    fun createPhoneOrEmailStatusView(conversation: Conversation?, layout: RelativeLayout?, phoneOrEmailStatusClick: () -> Unit) {
        phoneOrEmailStatus = InChatContactAndGroupStatusView(context)
        phoneOrEmailStatus!!.id = ResourceIds.phone_or_email_status_id
        if (phoneOrEmailStatus != null) {
            var contextMessageText = context?.getString(StringResourceIds.this_number_is_not_in_your_contacts)
            // Falls back to the application context when this view's context gives null.
            if (contextMessageText == null) {
                contextMessageText = MainApplication.mainContext.getString(StringResourceIds.this_number_is_not_in_your_contacts)
            }
            phoneOrEmailStatus!!.setPhoneOrEmailText(contextMessageText)
        }
        val height = addContactHeight

        val params = LayoutParams(LayoutParams.MATCH_PARENT, height)
        params.topMargin = appBarHeight
        phoneOrEmailStatus?.layoutParams = params
        layout?.addView(phoneOrEmailStatus!!)
        phoneOrEmailStatus?.setOnClickListener {
            ConversationManager.navigate(context, phoneOrEmailStatusClick)
        }

    }

    /**
     * Builds the hidden voice panel below the join-view slot, with the same height as the status
     * bar. A tap goes through ConversationManager.conversationScreenRef: it first scrolls to the
     * panel's message id, then hides the panel for that message.
     */
    fun createVoicePanel(layout: RelativeLayout) {
        val context = getContext() ?: MainApplication.mainContext
        mVoiceItemTopPanel = VoiceItemTopPanel(context)
        mVoiceItemTopPanel!!.id = ResourceIds.phone_or_email_status_id
        mVoiceItemTopPanel?.visibility = View.GONE


        mVoiceItemTopPanel?.setOnClickListener {
            ConversationManager.conversationScreenRef?.get()?.scrollToVoiceItem(mVoiceItemTopPanel?.msg?.id)
            ConversationManager.conversationScreenRef?.get()?.hideVoicePanel(mVoiceItemTopPanel?.msg, false)
        }

        val params = LayoutParams(LayoutParams.MATCH_PARENT, addContactHeight)
        params.addRule(BELOW, ResourceIds.join_view_background_layout)

        mVoiceItemTopPanel?.layoutParams = params
        conversationBackgroundLayout?.addView(mVoiceItemTopPanel!!)
        // Called only after the panel has been added to the background layout.
        ZMessagePinManager.bringToFront()
    }

    /**
     * Shared 30 dp height of the status bar and the voice panel.
     */
    val addContactHeight: Int
        get() = 30.dp

    /**
     * Hides the current join view and drops the reference, so createJoinView must run before the
     * join view exists again. It then calls ZMessagePinManager.show().
     */
    fun destroyJoinView() {
        joinView?.hideWithAnimation(0L)
        joinView = null
        ZMessagePinManager.show()
    }

    fun destroyOldContactFilterListView() {
        if (mContactFilterListView != null) {
            removeView(mContactFilterListView)
            mContactFilterListView = null
        }
    }

    val groupMemberTagChooseViewFrame: CGRect
        get() {
            // Height is the number of rows times the cell height, capped by 214 dp and by the
            // background layout's height; origin.y is set to the same value. Example at density 2
            // with an assumed 40 px cell: 4 rows give 160 px, which is under min(428, 900), so h
            // is 160. With 20 rows, 800 px is capped to 428. With no background layout, h is 0.
            val rect = CGRect.rectZero
            val maxHeight = 214.dp
            val count = ((GroupMemberTagChooseViewController.map[bottomSheet?.conversation])?.groupMembersTagDataSourceCount() ?: 0) * GroupMemberTagChooseView.groupMemberTagChooseViewCellHeight
            val h = min(count, min(maxHeight, conversationBackgroundLayout?.height ?: 0))
            rect.size.height = h.toFloat()
            rect.size.width = conversationBackgroundLayout?.width?.toFloat() ?: 0f
            rect.origin.x = 0f
            rect.origin.y = h.toFloat()
            return rect
        }

    enum class BgType {
        NO_BG, DEF_BG, CUSTOM_BG;
    }

    fun checkUserBackground(existedConv: Conversation?, isWallPaper: Boolean) {
        // Passes the conversation and the wallpaper flag to the wallpaper view; it does nothing
        // when that view does not exist.
        backgroundImageView?.setBitmapByConversation(existedConv, isWallPaper)
    }


    /**
     * A 40 dp square kept 10 dp from the start side (left-handed or RTL) or from the end side.
     * Example at density 3 with width 1080: right is 1050 and left is 930. With a background
     * height of 1500 px, which is over 60 dp, bottom is 1500 − 90 = 1410 and top is 1290. In an
     * area of 60 dp or less, the bottom sits only 1 dp above the edge.
     */
    private val scrollButtonRect: Rect
        get() {
            val buttonSize = 40.dp
            val buttonPadding = 30.dp
            val scrollButtonRect = Rect()

            if (isLeftHanded || OrientationManager.isRtl) {
                scrollButtonRect.left = 10.dp
                scrollButtonRect.right = scrollButtonRect.left + buttonSize
            } else {
                scrollButtonRect.right = this.width - 10.dp
                scrollButtonRect.left = scrollButtonRect.right - buttonSize
            }

            if (conversationBackgroundLayout!!.height > 60.dp) {
                scrollButtonRect.bottom = conversationBackgroundLayout!!.height - buttonPadding
            } else {
                scrollButtonRect.bottom = conversationBackgroundLayout!!.height - 1.dp
            }
            scrollButtonRect.top = scrollButtonRect.bottom - buttonSize
            return scrollButtonRect
        }

    /**
     * When the smiles panel is visible, the frame is a 52 dp bar just above it. A visible reply
     * view shrinks that bar to 46 dp and moves it down by the reply height plus 6 dp. With no
     * smiles panel, a visible reply view makes the frame the sheet height minus the reply height
     * minus 8 dp, anchored to the bottom. Otherwise it is a 52 dp bar at the bottom. Example at
     * density 3: height 2000 and smiles 600 with no reply give y = 2000 − 156 − 600 = 1244.
     */
    private val voiceViewFrame: CGRect
        get() {
            if (bottomSheet?.chatSmilesView != null && bottomSheet!!.chatSmilesView!!.visibility == View.VISIBLE) {
                var height = 52.dp
                val y : Int
                if (bottomSheet?.mReplyView != null && bottomSheet!!.mReplyView!!.visibility == View.VISIBLE) {
                    height = 52.dp - 6.dp
                    y = (this.getMeasuredHeight() - height) - (bottomSheet?.chatSmilesView?.measuredHeight ?: 0) +
                            (bottomSheet?.mReplyView?.measuredHeight ?: 0) + 6.dp
                } else {
                    y = (this.getMeasuredHeight() - height) - (bottomSheet?.chatSmilesView?.measuredHeight ?: 0)
                }
                return CGRect(0f, y.toFloat(), (bottomSheet?.measuredWidth ?: 0).toFloat(), height.toFloat())
            }
            var height = 52.dp
            val y = if (bottomSheet?.mReplyView != null && bottomSheet!!.mReplyView!!.visibility == View.VISIBLE) {
                height = (bottomSheet?.measuredHeight ?: 0) - (bottomSheet?.mReplyView?.measuredHeight ?: 0) - 8.dp
                this.getMeasuredHeight() - height
            } else {
                this.getMeasuredHeight() - 52.dp
            }

            return CGRect(0f, y.toFloat(), (bottomSheet?.measuredWidth ?: 0).toFloat(), height.toFloat())
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        super.onLayout(changed, l, t, r, b)

        if (conversationBackgroundLayout != null) {
            val scrollButtonRect = this.scrollButtonRect
            if (mScrollButton != null) {
                // Places the button from scrollButtonRect in the coordinates of its parent, the
                // background layout.
                mScrollButton!!.layout(scrollButtonRect.left, scrollButtonRect.top, scrollButtonRect.right, scrollButtonRect.bottom)
            }

            val controller = GroupMemberTagChooseViewController.map[bottomSheet?.conversation]
            // The picker is laid out only when it is shown and bottomSheet exists. It spans this
            // screen's width and reaches down from the top of the input panel by the frame height.
            if (controller != null && !controller.isHidden()) {
                if (bottomSheet != null) {
                    GroupMemberTagChooseViewController.map[bottomSheet?.conversation]?.layout(
                            left,
                            bottomSheet!!.top,
                            right,
                            bottomSheet!!.top + this.groupMemberTagChooseViewFrame.height.toInt(),
                    )
                }
            }
        }

        // Runs on every layout pass, even before the background layout exists.
        VoiceManager.getVoiceView().layout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (conversationBackgroundLayout != null) {
            if (mScrollButton != null) {
                // The button is sized from the same rectangle that onLayout uses to place it.
                mScrollButton!!.measure(scrollButtonRect.width(), scrollButtonRect.height())
            }
        }

        // The shared voice view's frame is recomputed on every measure pass from the current state
        // of the input panel.
        VoiceManager.getVoiceView().setFrame(voiceViewFrame)

        // Set last, so it replaces the size that super.onMeasure recorded.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Callbacks the owner implements. This screen's tap handlers, and the GIF long-press
     * forwarder, call into it through the weak delegate reference.
     */
    interface ConversationScreenDelegate {
        fun searchByContactClick()
        fun infoLinkClick()
        fun searchByDateClick()
        fun scrollButtonClick()
        fun kickBottomonClick()
        fun contactListViewCreated()
        fun onGifLongPressFromGifLinearLayout(giphyResult: GiphyResult)
        fun setSwipingEnabled(enabled: Boolean)
        fun stopButtonClick()
        fun onJoinViewClick()
        fun phoneOrEmailStatusClick()
    }

    /** True when the newest message row is on screen (or the list is empty). */
    val lastMessageIsVisible: Boolean
        get() {
            // A layout manager that is not a LinearLayoutManager gives false.
            val layoutManager = recyclerView.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return false
            val count = recyclerView.adapter?.itemCount ?: 0
            // Example: with 5 items, a last visible position of 4 gives 4 >= 4, so true; a last
            // visible position of 3 gives false.
            return count == 0 || layoutManager.findLastVisibleItemPosition() >= count - 1
        }

    /** The message list keeps its bottom gap above the input panel. */
    fun setPadding() {
        // Same 16 dp that createRecyclerView sets.
        recyclerView.setPadding(0, 0, 0, 16.dp)
    }
}
