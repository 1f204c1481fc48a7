/*
 * Snapshots a contact's first and last name, deleted flag and numbers as CompareNumber entries,
 * and decides in equals whether two snapshots describe the same contact. Names and the flag must
 * match exactly. Numbers match loosely, by number, email or full number, and a leading zero may
 * stand for any prefix. The first difference found is logged under TAG.
 */
package com.zalrebex.project.core.model.contact

import com.zalrebex.project.core.utils.Log

private const val TAG = "ContactsCompareObject"

class ContactsCompareObject(contact: Contact?) {

    /**
     * Drops the leading "0" of current and checks that old ends with the rest, so "0771234" and
     * "+374771234" match.
     */
    private fun deleteZeroAndCheckTheSame(current: String, old: String): Boolean {
        val number = current.substring(1)
        return old.endsWith(number)
    }

    /**
     * Keeps entries that are not id numbers and have a non-empty full number or email.
     */
    private fun getNumbersWithOutIdNumbers(): List<CompareNumber> {
        val tmpList = ArrayList<CompareNumber>()
        for (number in numbers) {
            if (number.isIdNumber) {
                continue
            }
            if (number.fullNumber == null || number.fullNumber == "") {
                if (number.email == null || number.email == "") {
                    continue
                }
            }
            tmpList.add(number)
        }
        return tmpList
    }

    private fun isTheSame(_self: String?, _other: String?): Boolean {
        // An empty value never matches, so two blank emails do not make entries equal.
        if (_self == null || _self == "" || _other == null || _other == "") {
            return false
        }
        if (_self == _other) return true
        if (_self.startsWith("0")) {
            if (deleteZeroAndCheckTheSame(_self, _other)) {
                return true
            }
        }
        if (_other.startsWith("0")) {
            if (deleteZeroAndCheckTheSame(_other, _self)) {
                return true
            }
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        val m = other as? ContactsCompareObject ?: return false
        if (m.firstName != this.firstName) {
            Log.i(TAG, "compare -> firstName m -> ${m.firstName} != self ${this.firstName}")
            return false
        }
        if (m.lastName != this.lastName) {
            Log.i(TAG, "compare -> lastName m -> ${m.lastName} != self ${this.lastName}")
            return false
        }
        if (m.isDeleteObject != this.isDeleteObject) {
            Log.i(TAG, "compare -> isDeleteObject m -> ${m.isDeleteObject} != self ${this.isDeleteObject}")
            return false
        }
        // The longer list is walked, and each of its non-id entries must match some entry of the
        // shorter one; with equal sizes, this.numbers is walked. Entries of the shorter list are
        // never required to be matched.
        val mListSize: ArrayList<CompareNumber>
        val selfListSize: ArrayList<CompareNumber>
        if (m.numbers.size > this.numbers.size) {
            mListSize = m.numbers
            selfListSize = this.numbers
        } else {
            mListSize = this.numbers
            selfListSize = m.numbers
        }

        loop1@ for (mNumber in mListSize) {
            if (mNumber.isIdNumber) continue
            for (sNumber in selfListSize) {
                if (isTheSame(sNumber.number, mNumber.number)) continue@loop1
                if (isTheSame(sNumber.email, mNumber.email)) continue@loop1
                if (isTheSame(sNumber.fullNumber, mNumber.fullNumber)) continue@loop1
            }

            for (number in this.numbers) {
                Log.i(TAG,"compare -> m.numbers m -> number ${number.fullNumber}" +
                        " != self ${mNumber.fullNumber}")
            }

            if (mNumber.isIdNumber) {
                if (m.getNumbersWithOutIdNumbers().size == this.getNumbersWithOutIdNumbers().size) {
                    continue
                }

                Log.i(TAG, "compare -> numbers m -> ${m.firstName} numbers " +
                        "${m.numbers.size} != ${this.numbers.size}")
            }
            // Reached when an entry of the walked list found no match.
            return false
        }
        return true
    }

    var numbers = ArrayList<CompareNumber>()
    var firstName: String? = null
    var lastName: String? = null
    var isDeleteObject: Boolean = false

    /**
     * A null contact gives null names, false and an empty list.
     */
    init {
        this.firstName = contact?.firstName
        this.lastName = contact?.lastName
        this.isDeleteObject = contact?.isDeletedObject ?: false
        contact?.contactNumbers?.let {
            for (number in it) {
                val compareNumber = CompareNumber(number)
                numbers.add(compareNumber)
            }
        }
    }
}
