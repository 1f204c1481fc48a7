/*
 * Turns a contact, or a message that shares contacts, into vCard 4.0 text and writes it as UTF-8
 * to a .vcf file in a vcf_contact folder under the temp directory. Each public builder first
 * flattens its entries into EMAIL and TEL;CELL lines and wraps them with a name in
 * getVCardContact. It then hands the text to writeVCard, which gets an empty file from
 * createAndgetVCardFile. Because that file is deleted and recreated on each call, writing the same
 * id again replaces the earlier card.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.services.impl.PathManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object VCardManager {

    /**
     * fullNumber is a block of property lines already joined by newlines and is inserted as is;
     * the name fills both the structured N field, with its other parts left empty, and FN.
     */
    private fun getVCardContact(fullName: String, fullNumber: String): String {
        val vcard = "BEGIN:VCARD\n" +
                "VERSION:4.0\n" +
                "N:$fullName;;;\n" +
                "FN:$fullName\n" +
                "$fullNumber\n" +
                "END:VCARD"
        return vcard.trimIndent()
    }

    /**
     * For each entry the email line comes before the phone line, and null or empty values are
     * skipped. A newline is added only once the result is non-empty, so an entry with email a@x
     * and number 123 gives "EMAIL:a@x\nTEL;CELL:123" with no leading or trailing break; an empty
     * list yields "".
     */
    private fun makeContactMessageInfoToVCardNumber(contactMessageInfoList: List<ContactMessageInfo>): String {
        var fullNumbers = ""
        for (info in contactMessageInfoList) {
            if (info.email != null && info.email != "") {
                fullNumbers += if (fullNumbers == "") {
                    makeVcardEmail(info.email!!)
                } else {
                    "\n" + makeVcardEmail(info.email!!)
                }
            }
            if (info.fullNumber != null && info.fullNumber != "") {
                fullNumbers += if (fullNumbers == "") {
                    makeVCardFullNumber(info.fullNumber!!)
                } else {
                    "\n" + makeVCardFullNumber(info.fullNumber!!)
                }
            }
        }
        return fullNumbers
    }

    /**
     * Applies the same joining rules as for message entries, here to a contact's numbers.
     */
    private fun makeContactNumbersToVCardNumber(contactNumberList: List<ContactNumber>): String {
        var fullNumbers = ""
        for (number in contactNumberList) {
            if (number.email != null && number.email != "") {
                fullNumbers += if (fullNumbers == "") {
                    makeVcardEmail(number.email!!)
                } else {
                    "\n" + makeVcardEmail(number.email!!)
                }
            }
            if (number.fullNumber != null && number.fullNumber != "") {
                fullNumbers += if (fullNumbers == "") {
                    makeVCardFullNumber(number.fullNumber!!)
                } else {
                    "\n" + makeVCardFullNumber(number.fullNumber!!)
                }
            }
        }
        return fullNumbers
    }

    private fun makeVCardFullNumber(fullNumber: String): String {
        return "TEL;CELL:$fullNumber"
    }

    private fun makeVcardEmail(email: String): String {
        return "EMAIL:$email"
    }

    private fun writeVCard(vcf: String, fileName: String): File {
        val fileDir = createAndgetVCardFile(fileName)
        val fileOutput = FileOutputStream(fileDir)
        if (fileDir.exists()) {
            fileOutput.write(vcf.toByteArray(Charsets.UTF_8))
            fileOutput.flush()
            fileOutput.close()
        }
        return fileDir
    }

    /**
     * Creates the folder if needed, then removes any existing id.vcf so the returned file starts
     * out empty.
     */
    @Throws(IOException::class)
    fun createAndgetVCardFile(id: String): File {
        var fileDir = File(PathManager.TEMP_DIR + "/" + "vcf_contact")
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        fileDir = File(fileDir, "$id.vcf")
        if (fileDir.exists()) {
            fileDir.delete()
        }
        fileDir.createNewFile()
        return fileDir
    }

    fun makeVCardFromContact(contact: Contact, id: String): File {
        val fullNumbers = makeContactNumbersToVCardNumber(contact.getContactNumbers())
        val vcf = getVCardContact(contact.name ?: "", fullNumbers)
        return writeVCard(vcf, id)
    }

    /**
     * The message text serves as the card's name and msgId as the file name; a null msgId gives a
     * file named ".vcf".
     */
    fun makeVCardFromMessage(message: ZangiMessage): File {
        val fullNumbers = makeContactMessageInfoToVCardNumber(message.contactMessageInfo)
        val vcf = getVCardContact(message.msg ?: "", fullNumbers)
        return writeVCard(vcf, message.msgId ?: "")
    }
}
