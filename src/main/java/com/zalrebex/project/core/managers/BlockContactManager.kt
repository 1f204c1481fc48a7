/*
 * Keeps the local store of blocked numbers in step with a server call. blockContactNumber and
 * unBlockContactNumber record a pending request under an id made from the current time in
 * milliseconds, then post the numbers through ProjectWrapperHolder.httpRequest on an IO coroutine.
 * When the reply arrives, onRequestEvent must be called with that id. It drops the pending entry
 * and, only on an ok ServiceResult, saves or deletes each number through BlockNumberDAO and posts
 * a block/unblock notification. The remaining public methods read or write the DAO directly, with
 * no server call.
 */
package com.zalrebex.project.core.managers

import android.content.Intent
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.dataaccess.dao.BlockNumberDAO
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Collections
import java.util.HashMap

object BlockContactManager {

    /**
     * Holds pending requests by request id, each read and removed once in onRequestEvent. It is
     * wrapped as a synchronized map so that puts and removes from different threads do not
     * interleave.
     */
    private val requestMap = Collections.synchronizedMap(HashMap<String, BlockContactModel>())

    private val blockNumberDAO = BlockNumberDAO()

    private fun broadcastBlockEvent() {
        val intent = Intent()
        intent.putExtra("com.brilliant.connect.com.bd.BLOCK_CONTACT_NUMBER", "")
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT, intent)
    }

    private fun makeRequest(numbersList: List<String>, requestId: String, action: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val body: HashMap<String, String> = HashMap<String, String>()
            val mapper = ObjectMapper()
            // The numbers are encoded as a JSON array string and then stored as a string value, so
            // they end up encoded twice. For example, ["555","777"] with "add" posts
            // {"contacts":"[\"555\",\"777\"]","action":"add"}, though HashMap key order may
            // differ.
            val value = mapper.writeValueAsString(numbersList)
            body["contacts"] = value
            body["action"] = action
            val httpRequestUrl = ProjectWrapperHolder.getUrlByType(UrlConfigType.BLOCK_CONTACTS.ordinal)
            val postData = mapper.writeValueAsString(body)
            ProjectWrapperHolder.httpRequest(requestId, httpRequestUrl, postData)
        }
    }

    @Throws(IOException::class)
    fun onRequestEvent(type: String, json: String) {
        // An unknown id returns at once. The entry is removed before the reply is parsed, so a
        // failed reply, or one that readValue rejects with IOException, also discards it and
        // leaves local storage unchanged.
        val model = requestMap[type] ?: return
        requestMap.remove(type)

        val mapper = ObjectMapper()
        val result = mapper.readValue(json, ServiceResult::class.java)
        if (result == null || !result.isOk) {
            return
        }

        for (i in model.numbersList.indices) {
            val zangiBlockNumber = ZangiBlockNumber()
            zangiBlockNumber.blockedNumber = model.numbersList[i]
            zangiBlockNumber.blockedExField = ""
            if (model.type == BlockContactModelType.BLOCK) {
                addNewBlockNumber(zangiBlockNumber)
            } else {
                // Unblocking deletes the raw string, as blocking stores it, and also the number
                // normalized with the country code. If normalization yields null, null is passed to
                // the second delete.
                val number = ZangiEngineUtils.getLongFromString(model.numbersList[i], model.countryCode)
                removeBlockNumber(model.numbersList[i])
                removeBlockNumber(number?.toString())
                getAllBlockNumbers()
            }
        }
        // Posted once per ok reply, even when the number list is empty.
        broadcastBlockEvent()
    }

    fun getAllBlockNumbers(): List<ZangiBlockNumber> {
        return blockNumberDAO.allBlockContacts
    }

    fun getBlockNumber(number: String?): ZangiBlockNumber? {
        return blockNumberDAO.getGetBlockNumber(number)
    }

    fun updateAllNumbers(list: List<ZangiBlockNumber>?) {
    }

    fun addNewBlockNumber(number: ZangiBlockNumber?) {
        blockNumberDAO.saveZangiBlockNumber(number)
    }

    fun deleteAllBlockedNumbers() {
        blockNumberDAO.deleteAll()
    }

    fun removeBlockNumber(number: String?) {
        blockNumberDAO.delete(number)
    }

    fun blockContactNumber(numbersList: List<String>, countryCode: String) {
        val requestId = System.currentTimeMillis().toString()
        // The entry is stored before the request is launched, so the reply handler can find it.
        requestMap[requestId] = BlockContactModel(numbersList, BlockContactModelType.BLOCK, countryCode)
        makeRequest(numbersList, requestId, "add")
    }

    fun unBlockContactNumber(numbersList: List<String>, countryCode: String) {
        val requestId = System.currentTimeMillis().toString()
        requestMap[requestId] = BlockContactModel(numbersList, BlockContactModelType.UNBLOCK, countryCode)
        makeRequest(numbersList, requestId, "remove")
    }
}
