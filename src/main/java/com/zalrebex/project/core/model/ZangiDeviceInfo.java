package com.zalrebex.project.core.model;

/**
 * Device details the remote side of a call reported; nothing reads them yet.
 */
public class ZangiDeviceInfo {
}
