/*
 * Draws one row of a group-call member list directly onto the canvas, with only the
 * mute/unmute/cancel/add button kept as a real child view. configureItem must run first: it stores
 * the member preview, turns the member's status, host flag and mute map entry into the status
 * text, mic icon and button label, and starts the avatar load. The draw pass then picks a layout
 * from that state: a host-changed row, a gray half-height section header, or a member row with
 * avatar, name, status icon, status text and divider. Button taps go back through
 * onMuteUnMuteItemClick to the delegate, using the row position saved in configureItem.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import java.lang.ref.WeakReference

class MembersViewRecyclerItemView(context: Context) : FrameLayout(context) {

    /**
     * Full row height; section headers are measured and drawn at half of this.
     */
    private val itemHeight = getDp(76)
    private var position =0
    private var memberType = ""
    var callStatus: String? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Changes only when the value differs, and then it also stops the button's progress. Assigning
     * the same label again leaves a running progress as it was.
     */
    var muteOrUnMute = ""
        set(value) {
            if (field != value) {
                field = value
                invalidate()
                muteUnMuteView?.stopProgress()
            }
        }
    /**
     * Set only by configureItem; measuring or drawing before that call throws because the property
     * is still uninitialized.
     */
    private lateinit var memberPreview: ConferenceMemberPreview
    var avatarBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Requests a new layout rather than only a redraw.
     */
    var name: String? = null
        set(value) {
            field = value
            requestLayout()
        }
    private var callStatusDrawable: Drawable? = null
    /**
     * Loads a fresh Drawable on every assignment; null clears the icon, so drawCallStatusIcon
     * draws nothing and drawCallStatus does not shift its text.
     */
    var callStatusDrawableResId: Int? = null
        set(value) {
            field = value
            if (value != null) {
                callStatusDrawable = ContextCompat.getDrawable(context, value)
                invalidate()
            } else {
                callStatusDrawable = null
                invalidate()
            }
        }
    var delegate: MembersViewRecyclerItemViewDelegate? = null

    private val avatarPadding: Int
    private var namePaint: TextPaint
    private val callStatusPaint: TextPaint
    private val muteUnMutePaint: TextPaint
    private val dividerPaint: Paint
    private val sectionPaint: TextPaint

    private var muteUnMuteView: MuteUnMuteView? = null
    /**
     * Read once from ConferenceManager when the view is built, and not refreshed by configureItem.
     */
    private var initByMy = false
    private var task: AvatarImageView.Companion.AwatarWorkerTask? = null
    /**
     * In-call count from configureItem; the add button is offered only while it is below 4, so at
     * 0–3 members and not at 4.
     */
    private var inCallItemsSize =0

    init {
        avatarPadding = context.resources.getDimensionPixelOffset(DimensionIds.padding_avatar)
        namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        callStatusPaint = PaintManager.getCallStatusPaintInMemberItem()
        muteUnMutePaint = PaintManager.getMuteUnMutePaintInMemeberItem()
        dividerPaint = PaintManager.getDividerPaint();
        sectionPaint = PaintManager.getMembersSectionPaintInMemberItem()

        val nameView = TextView(context)
        // A throwaway TextView is styled only so the name paint can copy its text size, color and
        // typeface.
        TextViewCompat.setTextAppearance(nameView, StyleIds.ContactNameSemiBold)

        namePaint.textSize = nameView.textSize
        namePaint.color = nameView.currentTextColor
        namePaint.typeface = nameView.typeface
        initByMy = ConferenceManager.isInitiateByMy

        createTvMuteAll()
    }

    private fun createTvMuteAll(){
        muteUnMuteView = MuteUnMuteView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        layoutParams.leftMargin = getDp(8)
        layoutParams.rightMargin = getDp(8)
        // The 16dp padding on every side makes the touch area larger than the label text.
        muteUnMuteView?.setPadding(getDp(16),getDp(16),getDp(16),getDp(16))
        muteUnMuteView?.layoutParams = layoutParams
        muteUnMuteView?.text = context.getString(StringResourceIds.mute_all)
        muteUnMuteView?.setOnClickListener { onMuteUnMuteItemClick() }
        this.addView(muteUnMuteView)
    }

    private fun drawAvatar(canvas: Canvas) {
        avatarBitmap?.apply {
            canvas.drawBitmap(this, getDp(16).toFloat(), (getDp(9)).toFloat(), null)
        }
    }

    private fun drawName(canvas: Canvas) {
        name?.apply {
            val bounds = Rect()
            namePaint.getTextBounds(muteOrUnMute, 0, muteOrUnMute.length, bounds)
            // The name width is the row width minus 129dp of fixed spacing (57+16+10+16+15·2)
            // minus the current button label's width in the name paint. For example, a 360dp row
            // with an 80dp label leaves 151dp, and longer names are cut with an ellipsis at the
            // end.
            val stringWidth = getWidth() - getDp(57) - getDp(16) - getDp(10) - getDp(16) - getDp(15)*2- bounds.width()
            val displayName = TextUtils.ellipsize(name, namePaint, stringWidth.toFloat(), TextUtils.TruncateAt.END).toString()
            var y = 0f
            val x = getDp(16) + avatarPadding + getDp(57)
            // Host-changed rows have no status line, so the name is centered on its own text
            // height; other rows place the name 4dp above the middle, leaving room for the status
            // line below it.
            if(memberPreview.isHostChanged) {
                val defaultBound = Rect()
                namePaint.getTextBounds(name, 0, name!!.length, defaultBound)
                y = (itemHeight / 2 + defaultBound.height() / 2).toFloat()
            }else{
                y = (itemHeight / 2 - getDp(4)).toFloat()
            }
            canvas.drawText(displayName, x.toFloat(), y, namePaint)
        }
    }

    private fun drawCallStatus(canvas: Canvas) {
        callStatus?.apply {
            val bounds = Rect()
            callStatusPaint.getTextBounds(callStatus, 0, callStatus!!.length, bounds)

            // When a mic icon is present, the text moves 12dp right: the 8dp icon plus a 4dp gap.
            val paddingStart = if(callStatusDrawable==null){
                getDp(16) + avatarPadding+ getDp(57)
            }else{
                getDp(16) + avatarPadding+ getDp(57) + getDp(12)
            }

            canvas.drawText(this, paddingStart.toFloat(), getDp(52).toFloat(), callStatusPaint)
        }
    }

    private fun drawCallStatusIcon(canvas: Canvas) {
        val x1 = getDp(16) + avatarPadding+ getDp(57)
        val x2 = x1+ getDp(8)
        // The icon is 8dp wide and 10dp tall, starting 4dp below the row's middle, next to the
        // status text baseline at 52dp.
        val y1 = itemHeight/2+ getDp(4)
        val y2 = y1+ getDp(10)
        callStatusDrawable?.setBounds(x1,y1,x2,y2)
        callStatusDrawable?.draw(canvas)
    }

    private fun drawDivider(canvas: Canvas) {
        val x = (getDp(16) + avatarPadding+ getDp(57)).toFloat()
        val y = (getDp(75)).toFloat()
        // Runs from the avatar's right edge at 75dp down to the full row width at itemHeight, so
        // it ends on the row's last pixel line.
        canvas.drawLine(x, y, width.toFloat(), itemHeight.toFloat(), dividerPaint)
    }


    private fun drawItem(canvas: Canvas, text: String) {
        drawAvatar(canvas)
        drawName(canvas)
        // The button label is assigned during drawing, so each draw pass decides what the button
        // shows.
        muteUnMuteView?.text = text
        drawCallStatusIcon(canvas)
        drawCallStatus(canvas)
        drawDivider(canvas)
    }

    private fun drawHostChangedItem(canvas: Canvas) {
        drawAvatar(canvas)
        drawName(canvas)
        drawItemType(canvas, memberType)
        drawDivider(canvas)
    }
    private fun drawItemType(canvas: Canvas,text: String) {
        val bound = Rect()
        callStatusPaint.getTextBounds(text, 0, text.length, bound)
        val y = (itemHeight / 2 + bound.height() / 2).toFloat()
        // Right-aligned 16dp from the edge and vertically centered, in place of the button.
        canvas.drawText(text, (width - getDp(16) - bound.width()).toFloat(), y, callStatusPaint)
    }

    private fun drawSaction(canvas: Canvas, text: String) {
        // Fills the whole canvas gray before the text; onMeasure gives these rows half height.
        canvas.drawColor(ContextCompat.getColor(context, ColorResources.app_gray_6));
        val bound = Rect()
        sectionPaint.getTextBounds(text, 0, text.length, bound)
        // Half-height rows center on a quarter of itemHeight, so the baseline is itemHeight/4 plus
        // half the text height.
        val y = ((itemHeight / 2)/2 + bound.height() / 2).toFloat()
        canvas.drawText(text, getDp(16).toFloat(), y, sectionPaint )
    }


    private fun drawAllItem(canvas: Canvas?) {
        if (canvas == null){
            return
        }
        // A host-changed row takes priority over the section type. Section headers come next, and
        // only ordinary rows reach the member-status checks.
        if(memberPreview.isHostChanged){
            drawHostChangedItem(canvas)
        }else {
            if(memberPreview.sectionType == ConferenceMemberPreview.SectionType.IN_CALL_SECTION){
                drawSaction(canvas,context.getString(StringResourceIds.in_call))
            }else if (memberPreview.sectionType == ConferenceMemberPreview.SectionType.NOT_IN_CALL_SECTION){
                drawSaction(canvas,context.getString(StringResourceIds.not_in_call))
            }else{
                if (memberPreview.memberStatus == ConferenceCallMemberStatus.join){
                    // A joined member gets the mute label when this device started the call or the
                    // row is at position 1; all other joined rows get an empty button.
                    if (initByMy){
                        drawItem(canvas,muteOrUnMute)
                    }else if(position==1){
                        drawItem(canvas,muteOrUnMute)
                    }else drawItem(canvas,"")
                }else{
                    // Members who have not joined get the add label only when the current user is
                    // the call initiator and fewer than 4 members are in the call.
                    if (ConferenceManager.callInitiator == ZangiEngineUtils.getCurrentRegisteredUserId() &&  inCallItemsSize < 4){
                        drawItem(canvas,context.getString(StringResourceIds.add_button))
                    }else drawItem(canvas,"")
                }
            }

        }
    }

    private fun onMuteUnMuteItemClick() {
        // An empty label means no action, so taps on a blank button are ignored.
        if (muteOrUnMute.isNotEmpty()){
            when {
                memberPreview.memberStatus == ConferenceCallMemberStatus.join -> {
                    when (muteOrUnMute) {
                        context.getString(StringResourceIds.anmute_member) -> {
                            // Progress starts only for other members, but the delegate is called
                            // for the current user too.
                            if (memberPreview.fullNumber != AppUserManager
                                    .userNumber
                            ) {
                                memberPreview.isInProgressRequest = true
                                muteUnMuteView?.startProgress()
                            }
                            delegate?.muteUnMuteButtonClick(position,false)
                        }

                        context.getString(StringResourceIds.mut_member) -> {
                            if (memberPreview.fullNumber != AppUserManager
                                    .userNumber
                            ) {
                                memberPreview.isInProgressRequest = true
                                muteUnMuteView?.startProgress()
                            }
                            delegate?.muteUnMuteButtonClick(position, true)
                        }

                        // Matched against the string from the application context, the same
                        // context configureItem uses when it sets this label.
                        MainApplication.getMainContext().getString(StringResourceIds.cancel) -> {
                            delegate?.cancelButtonClick(position)
                        }
                    }
                }
                else -> {
                    // Same condition used to draw the add label, so a tap reaches the delegate
                    // only when that label could be shown.
                    if (ConferenceManager.callInitiator == ZangiEngineUtils.getCurrentRegisteredUserId() && inCallItemsSize < 4) {
                        delegate?.addButtonClick(position)
                    }
                }
            }
        }

    }

    fun configureItem(item: ConferenceMemberPreview, position: Int,inCallItemsSize:Int,meMuted:Boolean) {
        this.inCallItemsSize = inCallItemsSize
        this.position = position
        memberPreview = item
        val number = item.fullNumber
        // The host suffix is added only for the initiator, so a joined host reads as in-call plus
        // " (host)".
        val isInitiator = item.fullNumber == ConferenceManager.callInitiator

        val callStatusText = if(isInitiator){
            " (${MainApplication.getMainContext().getString(StringResourceIds.host)})"
        }else ""

        callStatus = if (item.memberStatus == ConferenceCallMemberStatus.join) {
          "${MainApplication.getMainContext().getString(StringResourceIds.in_call)}$callStatusText"
        } else {
            MainApplication.getMainContext().getString(StringResourceIds.not_in_call)
        }


        name = item.displayName
        if(item.memberStatus == ConferenceCallMemberStatus.join) {
            val mute = ConferenceManager.participantMuteMap?.get(number)
            // A map value of "1" means muted and shows the mic-off icon; any other value, or no
            // entry at all, shows mic-on.
            val resId = if (mute == "1") DrawableIds.ic_mic_off else DrawableIds.ic_mic_on
          callStatusDrawableResId = resId
        }else {
            callStatusDrawableResId = null
        }

        if(initByMy){
            // For the initiator's device, every member whose status text is not exactly the plain
            // in-call string gets cancel, unless it is the current user. That covers members who
            // have not joined and also a joined host, whose text carries the host suffix. Everyone
            // else gets unmute when their map value is "1" and mute otherwise.
            muteOrUnMute = if(callStatus != MainApplication.getMainContext().getString(StringResourceIds.in_call) && item.fullNumber != ZangiEngineUtils.getCurrentRegisteredUserId()){
                MainApplication.getMainContext().getString(StringResourceIds.cancel)
            }else{
                val mute = ConferenceManager.participantMuteMap?.get(number)
                if (mute == "1"){
                    context.getString(StringResourceIds.anmute_member)
                }else context.getString(StringResourceIds.mut_member)
            }
        }else{
            // On other devices, only the current user's own row gets a mute or unmute label; every
            // other row gets an empty one.
            muteOrUnMute = if (number!=ZangiEngineUtils.getCurrentRegisteredUserId()){
                ""
            }else{
                val mute = ConferenceManager.participantMuteMap?.get(number)
                if (mute == "1"){
                    context.getString(StringResourceIds.anmute_member)
                }else context.getString(StringResourceIds.mut_member)
            }
        }
        // Progress is restored from the preview's flag, so a recycled row shows the state of the
        // member it now holds.
        if (memberPreview.isInProgressRequest){
            muteUnMuteView?.startProgress()
        }else muteUnMuteView?.stopProgress()
        loadAvatar(item.fullNumber)
        // The button is visible only when meMuted is true and is GONE otherwise.
        muteUnMuteView?.visibility = if (meMuted) VISIBLE else GONE
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawAllItem(canvas)
    }

    fun loadAvatar(fullNumber: String?, isGroup: Boolean = false) {
        if (fullNumber == null) {
            return
        }
        // Any earlier task from this view is cancelled before a new one is built for the new
        // number.
        task?.apply { cancel() }
        val item = AvatarImageView.Companion.AwatarWorkerTaskItem()
        item.avatarId = fullNumber
        item.isGroup = isGroup
        // The context is held weakly by the queued task item.
        item.context = WeakReference(context)
        item.sizeType = AvatarSizeType.BIG
        item.isCache = false
        item.isCrop = true
        item.callBackInCall = object : AvatarAndNameImage.AvatarListenerInCall {
            override fun updateAvatar(bitmap: Bitmap, isGroup: Boolean) {
                // The avatarBitmap setter invalidates the view, so a finished load redraws the
                // row.
                avatarBitmap = bitmap
            }
        }
        task = AvatarImageView.Companion.AwatarWorkerTask(item)
        AvatarImageView.queue.postRunnable(task!!)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawAllItem(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Member rows take the full itemHeight; section header rows take half of it.
        if (memberPreview.sectionType == ConferenceMemberPreview.SectionType.NONE){
            setMeasuredDimension(widthMeasureSpec, itemHeight)
        }else {
            setMeasuredDimension(widthMeasureSpec, itemHeight / 2)
        }

    }

    interface MembersViewRecyclerItemViewDelegate {
        fun muteUnMuteButtonClick(position: Int, mute: Boolean)
        fun cancelButtonClick(position: Int)
        fun addButtonClick(position: Int)
    }
}
