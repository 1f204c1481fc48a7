/*
 * Exception carrying a message, with equality defined by that message so errors from the factories
 * below can be compared.
 */
package com.zalrebex.project.core.utils

public class ContactNumberError(var msg: String) : Exception(msg) {

    public val localizedDescription: String get() = msg

    /**
     * Any argument that is not a ContactNumberError, including null, is not equal.
     */
    override fun equals(other: Any?): Boolean {
        // Two errors from the same factory, e.g. two getInvalidEmail() results, compare equal.
        return (other as? ContactNumberError)?.localizedDescription == this.localizedDescription
    }

    companion object {

        public fun getInvalidNumber(): ContactNumberError {
            return ContactNumberError("number is not correct")
        }

        public fun getInvalidEmail(): ContactNumberError {
            return ContactNumberError("email is not correct")
        }

        public fun getInvalidEmailOrNumber(): ContactNumberError {
            return ContactNumberError("number or email is not correct")
        }
    }
}
