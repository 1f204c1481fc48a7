/*
 * Turns a list of result maps into CheckNumbersObjectResponse items and finds an entry by number
 * or email; a null list yields an empty collection.
 */
package com.zalrebex.project.core.utils

class CheckNumbersResponse(list: List<HashMap<String, Any?>>?) {
    var numbers: ArrayList<CheckNumbersObjectResponse> = ArrayList()

    init {
        if (list != null) {
            for (objectDict in list) {
                val numberResponse = CheckNumbersObjectResponse(objectDict)
                numbers.add(numberResponse)
            }
        }
    }

    /**
     * Returns the first item in list order whose non-empty number or email matches, else null.
     */
    fun getItem(fullNumber: String, email: String): CheckNumbersObjectResponse? {
        for (item in this.numbers) {
            if (item.isFullNumber() && item.fullNumber.equals(fullNumber)) {
                return item
            }
            if (item.isEmail() && item.email.equals(email)) {
                return item
            }
        }
        return null
    }
}
