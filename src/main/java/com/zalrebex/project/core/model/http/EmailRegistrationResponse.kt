/*
 * Holds a username and device token. The no-argument constructor sets both to empty strings.
 */
package com.zalrebex.project.core.model.http

class EmailRegistrationResponse(username: String, deviceToken: String) {
    var username: String? = username
    var deviceToken: String? = deviceToken

    constructor() : this("", "")
}
