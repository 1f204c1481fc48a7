/*
 * Deletes a contact's avatar from the brilliantcontactavatar bucket in two steps. A first request
 * sends the "<identifier>/image.png" pattern, and a SUCCESS response lists the matching objects in
 * its body. One FileDeleteRequest is then sent per listed object, and every branch reports true.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.fileWorker.FileDeleteRequest

class ContactAvatarRemover {
    fun removeContactAvatarFromServer(identifire: String, completition: (Boolean) -> Unit) {
        val path = java.lang.StringBuilder().append(identifire).append("/image.png").toString()
        val pattern = ArrayList<String>()
        pattern.add(path)
        val deleteRequest = FileDeleteRequest(pattern, "brilliantcontactavatar")
        // The callback fires at once if the response is not a map, its status is not SUCCESS, or
        // its body list is empty or absent. Otherwise it fires once per follow-up delete.
        deleteRequest.sendRequestAsync { `object`: Any?, _: Error?, _: Any? ->
            val data = `object` as? HashMap<String, Any>?
            if (data != null) {
                val status = data["status"] as String
                if (status == "SUCCESS") {
                    val objects = data["body"] as? ArrayList<String>?
                    if (objects != null && objects.size > 0) {
                        for (o in objects) {
                            val request = FileDeleteRequest(o)
                            request.sendRequestAsync { _: Any?, _: Error?, _: Any? ->
                                completition(true)
                            }
                        }
                    } else {
                        completition(true)
                    }
                } else {
                    completition(true)
                }
            } else {
                completition(true)
            }
        }
    }
}
