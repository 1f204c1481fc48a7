/*
 * Contract for items that report which SmileType they are.
 */
package com.zalrebex.project.screens.sms.smile.interfaces;

import com.zalrebex.project.screens.sms.smile.model.SmileType;

public interface ISmileItem {
    SmileType getSmileType();
}
