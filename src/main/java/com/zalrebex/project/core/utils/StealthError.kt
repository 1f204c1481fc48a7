/*
 * Exception for stealth-mode failures whose equality is decided by message text alone.
 */
package com.zalrebex.project.core.utils

class StealthError(var msg: String) : Exception(msg) {

    /**
     * Returns the msg property, which can be reassigned after construction while Exception's
     * message keeps the original text.
     */
    val localizedDescription: String
        get() = msg

    override fun equals(obj: Any?): Boolean {
        // Comparing with anything that is not a StealthError, including null, returns false.
        return (obj as? StealthError)?.localizedDescription == this.localizedDescription
    }

    companion object {

        /**
         * Each of these getters builds a new instance on every read, so compare results with
         * equals rather than ===, which would never match.
         */
        val stealthModeNotOn: StealthError
            get() = StealthError("Stealth mode not on")

        val stealthModeAlreadyOnByAnotherUser: StealthError
            get() = StealthError("Stealth mode already on by another user")

        val stealthModeAlreadyOnItIsOld: StealthError
            get() = StealthError("Stealth mode already on, it is old")

        val oldStealthMessage: StealthError
            get() = StealthError("It is old stealth message")

        val youCantOffInitiatorIsDifferent: StealthError
            get() = StealthError("You can't off, initiator is different")

        val onlyAdminOrCreatorCanTurnOn: StealthError
            get() = StealthError("Only Admin Or Creator Can Turn On")
    }

}
