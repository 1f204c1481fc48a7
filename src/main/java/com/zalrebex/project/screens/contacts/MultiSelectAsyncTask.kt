/*
 * Runs a multi-select action from MultiSelectListFragment off the main thread and then either
 * leaves the screen or restores it. onPreExecute shows the fragment's progress layout and disables
 * its action button. doInBackground picks a branch by the fragment's multySelectType and reads the
 * selected rows from the fragment's lists. onPostExecute uses the Boolean result: true calls
 * fragment.back(), and false brings the controls back.
 */
package com.zalrebex.project.screens.contacts

import android.os.AsyncTask
import android.view.View
import app.resources2.StringResourceIds
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.AlertDialogUtils
import java.util.ArrayList
import java.util.Locale

class MultiSelectAsyncTask(private val fragment: MultiSelectListFragment, private val view: View) : AsyncTask<Void, Boolean, Boolean>() {

    override fun onPreExecute() {
        super.onPreExecute()
        fragment.progressLayout?.visibility = View.VISIBLE
        fragment.getActionButton()?.isEnabled = false
    }

    override fun doInBackground(vararg params: Void?): Boolean {
        // A null multiSelectArrayList ends the task with false for every type, including
        // BLOCK_CONTACTS, which reads itemsList instead.
        if (fragment.multiSelectArrayList == null) {
            return false
        }

        when (fragment.multySelectType) {
            MultySelectType.BLOCK_CONTACTS -> {
                val selectedList = ArrayList<String>()
                fragment.itemsList.indices.forEach { i ->
                    if (fragment.itemsList[i].isSelected) {
                        if (fragment.itemsList[i].zangiNumber != null) {
                            // Zangi numbers are converted with the fragment's zip code, and a null
                            // result is skipped; plain contacts instead contribute every non-null
                            // fullNumber they have.
                            val blockNumber = ZangiEngineUtils.getE164WithoutPlus(fragment.itemsList[i].zangiNumber!!.number, fragment.mZipCode, false)
                            blockNumber?.let { selectedList.add(it) }
                        } else if (fragment.itemsList[i].contact != null ) {
                            fragment.itemsList[i].contact!!.contactNumbers.forEach { number ->
                                if (number.fullNumber != null) {
                                    selectedList.add(number.fullNumber!!)
                                }
                            }
                        }
                    }
                }

                // Every number that is blocked now starts out as an unblock candidate.
                val forUnblock = ArrayList<String>()
                BlockContactServiceImpl.getInstance().getAllBlockNumbers().forEach {
                    forUnblock.add(it.blockedNumber)
                }

                // The selected numbers are removed from the candidates only when there are more
                // blocked numbers than selected ones. Example: blocked {A,B,C} and selected {B}
                // unblocks {A,C} and then blocks {B}. Otherwise every blocked number is unblocked
                // before the selected list is blocked.
                if (forUnblock.size > selectedList.size) {
                    forUnblock.removeAll(selectedList)
                }

                BlockContactServiceImpl.getInstance().unBlockContactNumber(forUnblock, fragment.mZipCode)
                // Calls tied to the numbers about to be blocked are hung up before the block is
                // stored.
                fragment.hangUpCallWithBlockContact(selectedList)
                BlockContactServiceImpl.getInstance().blockContactNumber(selectedList, fragment.mZipCode)
            }
            MultySelectType.ADD_TO_FAVORITES_All, MultySelectType.ADD_TO_FAVORITES_ZANGI -> {
                fragment.addToFavorit(fragment.selectedList)
            }
            MultySelectType.INVITE_FRIENDS -> {
                val listPhones = ArrayList<String>()
                val listEmails = ArrayList<String>()

                fragment.multiSelectArrayList!!.indices.forEach {
                    if (fragment.multiSelectArrayList!![it].isSelected) {
                        val contact = fragment.multiSelectArrayList!![it].contact!!

                        if (contact.contactNumbers.size > 1) {
                            // A contact with several numbers uses the number recorded for its
                            // identifire in getFvNumbers(), and adds nothing if there is no entry.
                            val number = fragment.getFvNumbers()[contact.identifire]
                            number?.let { listPhones.add(it) }

                        } else if (contact.contactNumbers.size == 1){
                            // A single number is used directly, and a null number is added as an
                            // empty string.
                            listPhones.add(contact.firstContactNumber!!.number ?: "")
                        }
                    }
                }


                InviteController.showInviteShareMessage(listPhones, listEmails, false, fragment, null)
            }
            MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT -> {
                val listPhones = ArrayList<String>()
                val listZangi = ArrayList<Any?>()

                fragment.multiSelectArrayList!!.forEach { item ->
                    if (item.isSelected) {
                        // This branch converts numbers with the engine's zip code, not the
                        // fragment's mZipCode.
                        val number = ZangiEngineUtils.getE164WithoutPlus(item.zangiNumber!!.number, ZangiEngineUtils.getZipCode(), false)
                        if (number != null) {
                            listPhones.add(number)
                            listZangi.add(item.zangiNumber)
                        }
                    }
                }

                // Only when at least MIN_ALLOWED_COUNT numbers converted does the task go on to
                // return true.
                if (listPhones.size >= fragment.MIN_ALLOWED_COUNT) {
                    view.post(Runnable {
                    })
                } else {
                    // The alert is posted to the view so that it is shown on the main thread.
                    // Returning false then makes onPostExecute restore the progress layout and the
                    // action button.
                    view.post {
                        AlertDialogUtils.showAlertWithMessage(fragment.context, String.format(Locale.getDefault(), fragment.getString(StringResourceIds.min_invitation_count), fragment.MIN_ALLOWED_COUNT), true)
                    }
                    return false
                }
            }
            MultySelectType.CONVERSTAION_CONTACTS -> {
                fragment.multiSelectArrayList!!.indices.forEach { index ->
                    if (fragment.multiSelectArrayList!![index].isSelected) {
                        val number = fragment.multiSelectArrayList!![index].zangiNumber!!.number
                        val name = fragment.multiSelectArrayList!![index].zangiNumber!!.firstContact?.displayName
                        if (number != null && ConversationManager.currentConversation != null) {
                            ZangiMessagingService.getInstance().sendContact(
                                ConversationManager.currentConversation!!.conversationJid,
                                null, null, name,
                                ConversationManager.currentConversation!!.isGroup, null
                            )
                        }
                    }
                }
            }
            MultySelectType.ADD_TO_EXISTING_CONTACTS -> {
                fragment.multiSelectArrayList!!.indices.forEach { index ->
                    if (fragment.multiSelectArrayList!![index].isSelected) {
                        val contact = fragment.multiSelectArrayList!![index].contact!!
                        // Each selected contact is passed to editContact one at a time, in list
                        // order.
                        fragment.editContact(contact)
                    }
                }
            }
            else -> {

            }
        }
        return true
    }

    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)

        // A null result is treated the same as false.
        if (aBoolean== true) {
            fragment.back()
        } else {
            fragment.progressLayout?.visibility = View.GONE
            fragment.getActionButton()?.isEnabled = true
        }
    }
}
