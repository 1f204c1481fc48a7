/*
 * Holds mutable registration details: number, email, ids, country, new-user flag and previous
 * screen.
 */
package com.zalrebex.project.screens.register

class RegistrationObjact(
    var userNumber: String?,
    var userEmail: String?,
    var userID: String?,
    var countryCode: String?,
    var countryIso: String?,
    var isNewUser: Boolean?,
    var countryName: String?,
    var previousScreen: LoginActivity.ScreenEnum? = null
)
