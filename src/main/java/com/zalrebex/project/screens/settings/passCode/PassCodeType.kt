/*
 * Maps an integer ordinal to a PassCodeType: getType returns null for a null argument or any value
 * other than 0 or 1.
 */
package com.zalrebex.project.screens.settings.passCode

enum class PassCodeType {
    APP_LOCK_PASS_CODE,
    CONVERSATION_CONFIGURATION_PASS_CODE;

    companion object {
        fun getType(integer : Int?) : PassCodeType?{
            var value: PassCodeType? = null
            for (passCodeType in values()){
                if (integer != null && passCodeType.ordinal == integer) value = passCodeType
            }
            return value
        }
    }
}
