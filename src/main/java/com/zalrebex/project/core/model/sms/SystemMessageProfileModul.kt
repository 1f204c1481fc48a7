/*
 * Turns notification messages that carry system-message JSON into ordinary single-chat text
 * messages from the number given in that JSON. It also keeps a local profile for that number in
 * step with the label and image. getSystemMessageProfile parses msgInfo with Gson, rewrites the
 * message fields, and then calls the private helper. That helper creates or refreshes the profile,
 * or leaves it alone, through ZangiProfileServiceImpl.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl

import com.google.gson.Gson

object SystemMessageProfileModul {
    /**
     * A new profile is saved with the label as its first name, and the avatar download starts when
     * an image exists. An existing profile changes only when an image is present: a different
     * filename updates the name and downloads again, while a same filename with a changed label
     * only updates the name.
     */
    private fun systemMessageProfileCreateOrUpdate(number: String, info: SystemMessageInfo) {
        val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number)
        val image = info.image
        // A missing bucket or key becomes an empty string, so a null bucket with key "a.png" gives
        // the path "*a.png".
        val bucketImage = image?.bucket ?: ""
        val imagePath = image?.key ?: ""
        if (profile == null) {
            val newProfile = Profile()
            newProfile.firstName = info.label
            newProfile.lastName = ""
            ZangiProfileServiceImpl.getInstance().saveUserProfileValues(newProfile, number)
            if (image != null) {
                newProfile.path = bucketImage + "*" + imagePath
                ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(newProfile, number, "avatar", bucketImage, imagePath, image.filename)
            }
        } else {
            if (image != null) {
                if (profile.img != image.filename) {
                    profile.firstName = info.label
                    ZangiProfileServiceImpl.getInstance().updateProfile(profile, number)
                    profile.path = bucketImage + "*" + imagePath
                    ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, number, "avatar", bucketImage, imagePath, image.filename)
                } else if (profile.firstName != info.label) {
                    profile.firstName = info.label
                    ZangiProfileServiceImpl.getInstance().updateProfile(profile, number)
                }
            }
        }
    }

    fun getSystemMessageProfile(msg: ZangiMessage): ZangiMessage {
        // Messages of any other type are returned untouched.
        if (msg.messageType != MessageType.notification) {
            return msg
        }
        val json = msg.msgInfo

        // Gson returns null for null or empty input, which the check below handles; malformed JSON
        // throws out of this method.
        val systemMessageInfo = Gson().fromJson<SystemMessageInfo>(json, SystemMessageInfo::class.java)
        if (systemMessageInfo != null) {
            var from = systemMessageInfo.number
            if (from != null) {
                // A leading plus is dropped, so "+123" becomes "123".
                if (from.startsWith("+")) from = from.substring(1, from.length)
                msg.from = from
                msg.alias = from
                // msgInfo is overwritten and messageType becomes text, so a second call on the
                // same message returns at the type check.
                msg.msgInfo = "NOTIFICATION"
                msg.chat = msg.from ?: ""
                msg.conversationType = MessageConversationType.SINGLE_CHAT
                msg.firstName = systemMessageInfo.label
                msg.messageType = MessageType.text
                val isVerify = systemMessageInfo.verified
                if (isVerify != null) {
                    msg.isVerified = isVerify
                }
                systemMessageProfileCreateOrUpdate(from, systemMessageInfo)
            }
        }
        return msg
    }
}
