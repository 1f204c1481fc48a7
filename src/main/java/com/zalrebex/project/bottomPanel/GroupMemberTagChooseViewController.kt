/*
 * Drives an "@"-mention picker attached to a message text field in a group conversation.
 * configureGroupMemberTagChooseViewController must run first: it stores weak references to the
 * container and delegate and builds a hidden content view. layout then sizes that view and slides
 * it up. On each edit, textChanged or cursorIsMoved reads the text before the cursor, opens the
 * picker and hands it a search term. A choice coming back through didSelect replaces the typed
 * fragment with the member's name, records a tag model with its range in tagModelsArray and
 * recolours tag ranges with foreground spans. getTagRanges and getGroupMembersTagModels turn that
 * list into, and back out of, a JSON object with a "tags" array.
 */
package com.zalrebex.project.bottomPanel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.screens.GroupMemberTagChooseViewControllerDelegate
import com.zalrebex.project.screens.widget.PasteEditText
import java.lang.ref.WeakReference

/**
 * The three constructor values are color resource ids, resolved with ContextCompat.getColor: the
 * content background, the list background and the list item text. The item text color is also what
 * a tag is repainted with when it loses its tag color.
 */
class GroupMemberTagChooseViewController(
    private val bgColor: Int,
    private val recyclerBgColor: Int,
    private val recyclerItemTextColor: Int
) : GroupMemberTagChooseViewDelegate {
    /**
     * Held weakly, yet several methods dereference it with !!, so they need configure to have run
     * and the container to still be reachable.
     */
    private var viewController: WeakReference<ViewGroup>? = null
    private var contentView: ZView? = null
    private var picker: GroupMemberTagChooseView? = null
    private var conversation: Conversation? = null
    /**
     * Set when an open or close slide starts and cleared in that animator's end callback.
     */
    private var isInAnimation = false
    private var textView: PasteEditText? = null
    private var _frame = CGRect()
    private val openAndCloseAnimationDuration: Long = 170

    var delegate: WeakReference<GroupMemberTagChooseViewControllerDelegate>? = null
    /**
     * Each model holds a member number, a display name, and the location and length of its tag in
     * the text. Assigning a non-empty list colours those ranges in the current text at once; an
     * empty list only replaces the old one.
     */
    var tagModelsArray     = ArrayList<GroupMemberTagModel>()
        set(value) {
            field = value
            if (tagModelsArray.size > 0) {
                setTagsColors(textView?.text)
            }
        }

    /**
     * Wires the references that createContentView needs; without this call no content view exists,
     * and every open or close call does nothing.
     */
    fun configureGroupMemberTagChooseViewController(controller: ViewGroup, conversation: Conversation, textView: PasteEditText, delegate: GroupMemberTagChooseViewControllerDelegate) {
        viewController          = WeakReference(controller)
        this.conversation       = conversation
        this.textView           = textView
        this.delegate           = WeakReference(delegate)
        createContentView()
    }

    /**
     * Setting a frame grows the content view to at least the new height and starts the open slide.
     * setContentViewFrame sets it on every layout pass, so every layout replays the opening
     * animation.
     */
    var frame: CGRect
        get() {
            return _frame
        }
        set(newValue) {
            _frame = newValue
            if (newValue.height > (contentView?.frame?.height ?: 0.0f)) {
                contentView?.frame?.size?.height = newValue.height
            }
            openPickerAnimation()
        }

    /**
     * Returns zero while the content view is hidden or absent. dataSourceChanged then calls close,
     * which does nothing on a hidden view.
     */
    fun groupMembersTagDataSourceCount(): Int {
        val tagCount = if (contentView?.isHidden == false) {
            picker?.tagMembersCount() ?: 0
        } else 0
        return tagCount
    }

    /**
     * closeFinish builds a fresh hidden content view, and the next line detaches it. Afterwards
     * the controller holds no views, conversation or container and must be configured again;
     * textView and delegate are kept.
     */
    fun ressetController() {
        closeFinish()
        contentView?.removeFromSuperview()
        picker?.removeFromSuperview()
        picker                  = null
        contentView             = null
        conversation            = null
        viewController          = null
        tagModelsArray          = ArrayList<GroupMemberTagModel>()
    }

    private fun clearAnimation() {
        contentView?.clearAnimation()
        contentView?.animate()?.cancel()
        contentView?.animation?.cancel()
    }

   /**
    * Slides the content view back to a translation of zero. When the slide ends, closeFinish drops
    * the picker and swaps in a new hidden content view.
    */
   private fun closePickerAnimation() {
        if (contentView == null) return
        this.isInAnimation = true
        val animator = contentView?.animate()
        animator?.setDuration(openAndCloseAnimationDuration)
        animator?.translationY(0.0f)
        animator?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@GroupMemberTagChooseViewController.isInAnimation = false
                this@GroupMemberTagChooseViewController.closeFinish()
            }
        })
    }

    /**
     * Moves the view up by the frame height: a 400-pixel frame gives translationY -400. The
     * listener set here replaces one left from a close, because a view property animator keeps a
     * single listener.
     */
    private fun openPickerAnimation() {
        if (contentView == null) return
        this.isInAnimation = true
        val animator = contentView?.animate()
        animator?.setDuration(openAndCloseAnimationDuration)
        animator?.translationY(-_frame.height)
        animator?.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@GroupMemberTagChooseViewController.isInAnimation = false
            }
        })
    }

    /**
     * The new view starts hidden, at translation zero and with no picker, so the next open begins
     * from a clean state.
     */
    private fun closeFinish() {
        picker?.removeFromSuperview()
        picker = null
        createContentView()
        contentView?.isHidden = true
    }

    /**
     * The content view gets the full screen height, while the frame property and the picker get
     * the height passed in. A 1080x400 frame on a 2000-pixel screen gives a 1080x2000 content view
     * holding a 1080x400 picker.
     */
    private fun setContentViewFrame(frame: CGRect) {
        contentView?.frame = CGRect(frame.minX, frame.minY, frame.size.width, ZangiConfigurationService.getScreenHeight(0).toFloat())
        this.frame = frame
        picker?.frame = CGRect(0.0f, 0.0f, frame.size.width, frame.size.height)
    }

    /**
     * Detaches any existing content view first, so this controller has at most one attached.
     * Without a container it returns and leaves contentView null.
     */
    @Synchronized
    private fun createContentView() {
        if (contentView != null) {
            contentView!!.removeFromSuperview()
            contentView = null
        }
        if (viewController == null) return
        val context = viewController!!.get()!!.context
        contentView = ZView(context)
        contentView?.isHidden = true
        contentView?.minimumHeight = viewController?.get()?.context?.resources?.getDimensionPixelOffset(DimensionIds.reply_view_height) ?: 0
        contentView?.setBackgroundColor(ContextCompat.getColor(viewController!!.get()!!.context,bgColor))
        viewController?.get()?.addView(contentView!!)
    }

    /**
     * An empty list gives "", as does a null result from Json.jsonString. Otherwise the output is
     * an object whose "tags" array holds, for each model, fullNumber, displayName, location and
     * length.
     */
    fun getTagRanges(): String {
        if (tagModelsArray.size == 0) return ""
        val json        = HashMap<String, Any>()
        val mArray      = ArrayList<HashMap<String, Any>>()
        for (model in tagModelsArray) {
            val item                    = HashMap<String, Any>()
            item["fullNumber"]          = model.fullNumber
            item["displayName"]         = model.displayName
            item["location"]            = model.location
            item["length"]              = model.length
            mArray.add(item)
        }
        json["tags"]                    = mArray
        return Json.jsonString(json) ?: ""
    }

    /**
     * Reverses getTagRanges. Input that does not parse, or has no "tags" list, yields an empty
     * list.
     */
    fun getGroupMembersTagModels(text: String): ArrayList<GroupMemberTagModel> {
        val jsonObj = Json.jsonObjectFromString(text)
        if (jsonObj != null) {
            val tagsArr = jsonObj["tags"] as? ArrayList<HashMap<String, Any>>
            if (tagsArr != null) {
                return getGroupMembersTagsArray(tagsArr)
            }
        }
        return ArrayList<GroupMemberTagModel>()
    }

    /**
     * A missing or mistyped field falls back to "" or 0, so every entry yields a model. location
     * and length are read only when the parsed value is an Int.
     */
    fun getGroupMembersTagsArray(tags: ArrayList<HashMap<String, Any>>): java.util.ArrayList<GroupMemberTagModel> {
        val mArray = ArrayList<GroupMemberTagModel>()
        tags.forEach { obj->
            var number = obj["fullNumber"] as? String ?: ""
            var displayName = obj["displayName"] as? String ?: ""
            var location = obj["location"] as? Int ?: 0
            var length = obj["length"] as? Int ?: 0
            mArray.add(GroupMemberTagModel(number, displayName, location, length))
        }
        return mArray
    }

    /**
     * If an existing tag's range contains the new tag's lower bound, the first such tag is
     * replaced in place. Otherwise the new one is appended, so choosing again at the same spot
     * does not add a duplicate.
     */
    private fun addTagModel(fullnumber: String, displayName: String, range: ZRange) {
        val model = GroupMemberTagModel(fullnumber, displayName, range)
        val arrModel = tagModelsArray.filter { m->
            m.range.contains(model.range.getLowerBound())
        }
        if (!arrModel.isEmpty()) {
            val index = tagModelsArray.indexOf(arrModel[0])
            tagModelsArray[index] = model
        } else {
            tagModelsArray.add(model)
        }
    }

    /**
     * Runs on each edit. With text and a conversation, a fragment starting with "@" before the
     * cursor opens the picker and searches it. Without one, a trailing space may auto-select a
     * unique match, a tag next to the cursor may lose its color, and the picker closes. Empty text
     * or no conversation closes the picker and drops all tags.
     */
    fun textChanged() {
        if (!isTextEmpty() && conversation != null) {
            val frontText: Editable? = getAttributedTextByCutFromCursor()
            val tagString = getTagName(frontText.toString())
            if (tagString != "") {
                openGroupMemberPicker()
                val isEmpty = picker?.search(tagString) ?: false
                // The tag under the cursor is removed unless the fragment is a bare "@" and search
                // returns true. With no picker, search counts as false, so the tag is removed.
                if (tagString != "@" || !isEmpty) {
                    deleteTagFromTextByCursorPosition()
                }
            } else {
                // A space typed after a fragment such as "@ann " triggers auto-completion when
                // exactly one member matches.
                if (frontText.toString().endsWith(" ")) {
                    detectTagInTextFromTyping(frontText.toString())
                }
                if (frontText.toString() != "") {
                    deleteAttributedTextTagIfNeeded()
                }
                closeGroupMemberPicker()
            }
        } else {
            closeGroupMemberPicker()
            tagModelsArray = ArrayList<GroupMemberTagModel>()
        }
    }

    /**
     * Only opens the picker and searches; it never closes the picker or changes tags.
     */
    fun cursorIsMoved() {
        val frontText = getAttributedTextByCutFromCursor()
        val tagString = getTagName(frontText.toString())
        if (tagString != "") {
            openGroupMemberPicker()
            picker?.search(tagString)
        }
    }

    private fun isTextEmpty(): Boolean {
        val text = textView?.text
        return text.toString() == ""
    }

    /**
     * Copies the text from index 0 to selectionEnd, spans included, so edits to the result leave
     * the field untouched. Returns null when the field has no text.
     */
    private fun getAttributedTextByCutFromCursor(): Editable? {
        val text = textView?.text
        return SpannableStringBuilder((text ?: return null).subSequence(0, getCursorPosition()))
    }

    private fun getCursorPosition(): Int {
        return textView!!.selectionEnd
    }

    private fun getTagName(sub: String): String {
        val names = sub.split(" ")
        if (names.isEmpty()) return ""
        val name = names.last()
        if (sub.contains("@")) {
            val atIndex = sub.lastIndexOf("@")
            val nameWithLastName = sub.substring(atIndex, sub.length)
            if (nameWithLastName.contains(" ")) {
                val hasLastName = picker?.hasLastName(nameWithLastName) ?: true
                if (hasLastName) {
                    return nameWithLastName
                }
            }
        }
        return if (name.startsWith("@")) name
        else
            return ""
    }

    /**
     * Drops one trailing space and finds the fragment. It selects a member only when the picker's
     * search returns exactly one match; zero or several matches, or no picker, leave the text as
     * is.
     */
    private fun detectTagInTextFromTyping(sub: String) {
        var name = if (sub.endsWith(" ")) {
            sub.dropLast(1)
        } else {
            sub
        }
        name = getTagName(name)
        if (name == "") return
        val mArray = picker?.serarchGroupMemebers(name) ?: ArrayList<GroupMember>()
        if (mArray.size == 1) {
            picker?.selectMember(mArray[0])
        }
    }

    /**
     * Does nothing without a content view. Otherwise it unhides the view and adds a picker if none
     * exists yet.
     */
    fun openGroupMemberPicker() {
        if (contentView == null || contentView?.isHidden == true) {
            contentView?.let {
                contentView?.isHidden = false
                createGroupMemberPicker()
            }
        }
    }

    /**
     * Acts only on a visible view. Hiding happens at the end of the slide, when closeFinish
     * replaces the view.
     */
    fun closeGroupMemberPicker() {
        if (contentView != null && contentView?.isHidden == false) {
            contentView?.let {
                closePickerAnimation()
            }
        }
    }

    /**
     * Requires a conversation. The picker fills the content view's current bounds and reports
     * back, through a weak reference, to dataSourceChanged and didSelect.
     */
    private fun createGroupMemberPicker() {
        if (picker == null && contentView != null) {
            picker = GroupMemberTagChooseView(contentView!!.context, contentView!!.bounds, conversation!!, ContextCompat.getColor((contentView!!.context),recyclerItemTextColor))
            picker?.delegate = WeakReference(this)
            picker?.recyclerView?.setBackgroundColor(ContextCompat.getColor((contentView!!.context),recyclerBgColor))
            contentView!!.addView(picker!!)
        }
    }

    /**
     * The host delegate is notified after the picker has been shown or hidden.
     */
    override fun dataSourceChanged() {
        if (groupMembersTagDataSourceCount() == 0) {
            closeGroupMemberPicker()
        } else {
            openGroupMemberPicker()
        }
        delegate?.get()?.groupMembersTagChooseViewDataSourceChanged()
    }

    override fun didSelect(member: GroupMember, name: String) {
        if (textView?.text == null || textView?.text.toString() == "") return
        setAttributedStringAfterMemberSelecting(member, name)
        delegate?.get()?.didPickMemberForTag(textView!!.text)
        if (contentView != null) {
            contentView?.let {
                closeGroupMemberPicker()
            }
        }
    }

    /**
     * Finds the typed fragment, dropping one trailing space and retrying one character shorter if
     * nothing is found. It then strips tag colors and rewrites everything before the cursor. Tags
     * further right are shifted by the change in length and the text is recoloured. Finally the
     * text is set on the field and the cursor moved to the end.
     */
    private fun setAttributedStringAfterMemberSelecting(till: GroupMember, displayName: String) {
        val frontText = getAttributedTextByCutFromCursor()
        var text = ""
        var showName = frontText.toString()
        if (showName.endsWith(" ")) {
            showName = showName.dropLast(1)
        }
        val tagName = getTagName(showName)
        text = if (tagName == "") {
            getTagName(showName.dropLast(1))
        } else {
            tagName
        }
        val oldText = textView!!.text as Editable
        val new_frontText = SpannableStringBuilder(oldText)
        val insertIndex = getCursorPosition()
        removeTagsColors(new_frontText)
        new_frontText.replace(0, insertIndex, makeStringWithTagName(till, displayName, text))
        // Replacing "@an" with "@Anna " adds 3 characters, so each tag further right moves 3
        // places.
        val diff = new_frontText.length - oldText.length
        changeTagsRangsLocationsIfNedded(diff, insertIndex)
        updateTagsColor(new_frontText)
        textView?.notFireTextChanged = true
        textView?.text = new_frontText as Editable?
        changeCursorPosition(textView?.text?.length)
    }

    /**
     * Only tags whose lower bound is more than one place past the insert index move. With index
     * 10, a tag at 12 shifts while a tag at 11 stays.
     */
    private fun changeTagsRangsLocationsIfNedded(needChangeLen: Int, insertIndex: Int) {
        for (model in tagModelsArray) {
            if (model.range.getLowerBound() > insertIndex + 1) {
                model.location = model.range.location + needChangeLen
            }
        }
    }

    private fun makeStringWithTagName(till: GroupMember, displayName: String, showName: String): Editable? {
        var showName = showName
        var tagName = displayName
        if (showName.contains("@")) {
            showName = showName.replace("@", "")
        }
        val new_frontText = getAttributedTextByCutFromCursor() ?: return null
        var spaceOffset = 0
        if (new_frontText.toString().endsWith(" ")) {
            spaceOffset = 1
        }
        // For the prefix "hi @an" (6 chars), the fragment "an" gives start 6-2-1-0=3 and length 3,
        // which produces "hi @Anna ".
        val range = ZRange((new_frontText.length - showName.length - 1 - spaceOffset).toLong(), (1 + showName.length + spaceOffset).toLong())
        if (range.startIndex >= 0 && range.endIndex <= new_frontText.length && range.startIndex <= range.endIndex) {
            try {
                new_frontText.replace(range.startIndex, range.endIndex, ("@$tagName ").toString())
            } catch (e: Exception) {
                Log.e("makeStringWithTagName", "Error replacing text in range (${range.startIndex} ... ${range.endIndex})", e)
            }
        }
        tagName = " @$tagName"
        // For "hi @Anna " (9 chars) and "Anna", this gives start 9-4-2=3 and length 5, which
        // covers "@Anna" without the trailing space.
        val tag_chek_range = ZRange((new_frontText.length - displayName.length - 2).toLong(), (displayName.length + 1).toLong())
        addTagModel(till.memberJid ?: "", tagName, tag_chek_range)
        return new_frontText
    }

    /**
     * A null position puts the cursor at 0.
     */
    private fun changeCursorPosition(position: Int?) {
        val editable = textView?.text
        Selection.setSelection(editable, position ?: 0, position ?: 0)
    }

    /**
     * Skips ranges that run past the end of the text. Existing spans are left in place, so each
     * call adds new ones.
     */
    fun setTagsColors(text: Editable?) {
        if (text == null || text.length == 0) return
        for (model in tagModelsArray) {
            if (model.range.getUpperBound() <= text.length) {
                text.setSpan(ForegroundColorSpan(ContextCompat.getColor(viewController!!.get()!!.context,
                        ColorResources.group_taged_text_color)),
                    model.range.startIndex, model.range.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    fun updateTagsColor(attrStr: Editable) {
        for (model in tagModelsArray) {
            if (attrStr.length >= model.range.getUpperBound()) {
                attrStr.setSpan(ForegroundColorSpan((ContextCompat.getColor((viewController!!.get()!!.context),ColorResources.group_taged_text_color))),
                    model.range.startIndex, model.range.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Edits the frame object obtained from contentView, or CGRect.rectZero, in place. For example,
     * l=0, t=100, r=1080, b=500 gives a 1080x400 frame at (0,100).
     */
    fun layout(l: Int, t: Int, r: Int, b: Int) {
        val frame = contentView?.frame ?: CGRect.rectZero
        frame.origin.x       = l.toFloat()
        frame.origin.y       = t.toFloat()
        frame.size.width     = (r - l).toFloat()
        frame.size.height    = (b - t).toFloat()
        setContentViewFrame(frame)
    }

    /**
     * Reports hidden when there is no content view.
     */
    fun isHidden() = contentView?.isHidden ?: true

    /**
     * Checks the character at the cursor: if it is "@", the tag at the next position is removed.
     * Returns when that position reaches the end of the text.
     */
    private fun deleteAttributedTextTagIfNeeded() {
        val text = textView?.text ?: return
        val cursor = getCursorPosition() + 1
        if (cursor >= text.length) return
        val txt = SpannableStringBuilder(text.subSequence(0, cursor)).toString()
        if (!txt.endsWith("@")) return
        deleteTafByCursorPosition(cursor)
    }

    private fun deleteTagFromTextByCursorPosition() {
        val cursorPosition = getCursorPosition()
        deleteTafByCursorPosition(cursorPosition)
    }

    /**
     * Removes the first tag for which location < position <= location + length + 1; a tag at 3
     * with length 5 matches positions 4 through 9. The first color span that passes the same test
     * is repainted with the item color, and the text is set again with its selection kept.
     */
    private fun deleteTafByCursorPosition(cursorPosition: Int) {
        for ((index, model) in tagModelsArray.withIndex()) {
            if (model.location < cursorPosition) {
                if (model.location + model.length + 1 >= cursorPosition) {
                    tagModelsArray.removeAt(index)
                    val textView = textView!!
                    val rangs = ZRange(0, textView.text!!.length.toLong())
                    val spannables = textView.text!!.getSpans(rangs.startIndex, rangs.endIndex, ForegroundColorSpan::class.java)
                    for (spannable in spannables) {
                        val start = textView.text!!.getSpanStart(spannable)
                        val end = textView.text!!.getSpanEnd(spannable)
                        val range = ZRange(start.toLong(), (end - start).toLong())
                        if (range.location < cursorPosition && range.location + range.length + 1 >= cursorPosition) {
                            val txt = SpannableStringBuilder(textView.text)
                            txt.setSpan(ForegroundColorSpan((ContextCompat.getColor((contentView!!.context),recyclerItemTextColor))), range.startIndex, range.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            textView.setTextKeepState(txt)
                            return
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * Paints each tag range that fits inside the text with the item text color, so the rewritten
     * text does not carry old tag colors.
     */
    private fun removeTagsColors(attrStr: Editable) {
        for (model in tagModelsArray) {
            if (attrStr.length >= model.range.getUpperBound()) {
                attrStr.setSpan(ForegroundColorSpan((ContextCompat.getColor((contentView!!.context),recyclerItemTextColor))), model.range.startIndex, model.range.endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Shared by all instances and kept in insertion order.
     */
    companion object {
        val map: MutableMap<ObjectType?, GroupMemberTagChooseViewController> = LinkedHashMap()
    }
}
