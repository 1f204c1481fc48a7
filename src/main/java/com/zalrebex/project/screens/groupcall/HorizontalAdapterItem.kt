/*
 * A frame hosting a GroupChatRoundAvatar that shows one contact's name and avatar. configure picks
 * a display name and starts the avatar load. An identifier goes straight to
 * avatarImageView.loadAvatar, while a bare number queues an AwatarWorkerTask whose callback sets
 * the bitmap. The task field holds the last queued task, which is cancelled before each new load.
 */
package com.zalrebex.project.screens.groupcall

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.GroupChatRoundAvatar
import java.lang.ref.WeakReference
import app.resources2.ColorResources
import app.resources2.StringResourceIds

class HorizontalAdapterItem(context: Context) : FrameLayout(context) {
    var layout: GroupChatRoundAvatar

    private var avatarBitmap: Bitmap? = null
    /**
     * Cancelled before every identifier load and every queued number load.
     */
    private var task: AvatarImageView.Companion.AwatarWorkerTask? = null

    init {
        layout = GroupChatRoundAvatar(context)
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(layout)
    }

    fun configure(wrapper: ContactWrapper) {
        val name = loadName(wrapper)
        loadAvatar(wrapper)
        layout.contactName.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        layout.contactName.text = name
    }

    /**
     * Tries name, then firstName, then displayNumber, which is swapped for the "you" string when
     * it equals AppUserManager.userNumber. A wrapper without contactObj yields "".
     */
    private fun loadName(contactN: ContactWrapper): String {
        var name = ""
        if (contactN.contactObj != null) {
            if (!contactN.contactObj!!.name.isNullOrEmpty()) name = contactN.contactObj!!.name
            else if (!contactN.contactObj!!.firstName.isNullOrEmpty()) name = contactN.contactObj!!.firstName
            else name = if (contactN.contactObj!!.displayNumber.equals(
                    AppUserManager.userNumber)) MainApplication.mainContext.getString(
                StringResourceIds.you) else contactN.contactObj!!.displayNumber ?: ""
        }
        return name
    }

    private fun loadAvatar(contactN: ContactWrapper) {
        // The wrapper's own identifier wins over the contact's identifire; either one, if
        // non-empty, loads directly.
        val identifier: String? = if (contactN.identifier != null) contactN.identifier else contactN.contactObj?.identifire
        if (!identifier.isNullOrEmpty()) {
            task?.cancel()
            layout.avatarImageView.loadAvatar(identifier)
        } else if (contactN.contactObj != null) {
            // Without an identifier, the id is the first contact number with "+" removed, so
            // "+123" becomes "123".
            val contactNumber: ContactNumber = contactN.contactObj!!.getFirstContactNumber()!!
            var contactId: String? = ""
            if (contactNumber.number != null && contactNumber.number!!.startsWith("+")) {
                contactId = contactNumber.number?.replace("+", "")
            } else {
                contactId = contactNumber.number
            }
            loadAvatar(contactId)
        } else {
            // Neither identifier nor contact: the image view is handed null.
            layout.avatarImageView.loadAvatar(null)
        }
    }

    /**
     * A null id returns at once, leaving any earlier task queued and the image unchanged.
     * Otherwise it queues a big, cropped, uncached load holding the context weakly, and the result
     * arrives through callBackInCall.
     */
    private fun loadAvatar(avatarId: String?, isGroup: Boolean = false) {
        if (avatarId == null) return
        task?.cancel()

        val item = AvatarImageView.Companion.AwatarWorkerTaskItem()
        item.avatarId = avatarId
        item.isGroup = isGroup
        item.context = WeakReference(context)
        item.sizeType = AvatarSizeType.BIG
        item.isCache = false
        item.isCrop = true
        item.callBackInCall = object : AvatarAndNameImage.AvatarListenerInCall {
            override fun updateAvatar(bitmap: Bitmap, isDefault: Boolean) {
                setAvatarBitmap(bitmap)
            }
        }

        task = AvatarImageView.Companion.AwatarWorkerTask(item)
        AvatarImageView.queue.postRunnable(task!!)
    }

    /**
     * A null bitmap is stored, but the image view keeps whatever it showed before.
     */
    private fun setAvatarBitmap(bitmap: Bitmap?) {
        avatarBitmap = bitmap
        if (bitmap != null) {
            layout.avatarImageView.bitmap = bitmap
        }
    }
}
