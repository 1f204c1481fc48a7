/*
 * Seven group commands, each declared with a numeric code from 0 to 6, and their entries cached as
 * Kotlin EnumEntries.
 */
package com.zalrebex.project.core.managers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GroupCommand {
	changeRoleAll(0),
	changeRole(1),
	memberEditAvatar(2),
	memberEditName(3),
	memberAddMember(4),
	delete(5),
	changeRoleAndLeave(6);

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	/**
	 * The value is dropped, and ordinal() equals the listed code for all seven constants.
	 */
	GroupCommand(int value) {
	}

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
