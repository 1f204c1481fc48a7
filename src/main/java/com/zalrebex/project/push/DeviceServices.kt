package com.zalrebex.project.push

/**
 * The device services the application reports (MainApplication.getAvailableService) are the push
 * backends of PushDistributeType; both names stand for the one enum.
 */
typealias DeviceServices = PushDistributeType
