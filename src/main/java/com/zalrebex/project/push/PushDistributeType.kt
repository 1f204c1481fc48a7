/*
 * Push providers a push kit implementation can be chosen for.
 */
package com.zalrebex.project.push

enum class PushDistributeType {
    GOOGLE_SERVICES,
    HUAWEI_SERVICES
}
