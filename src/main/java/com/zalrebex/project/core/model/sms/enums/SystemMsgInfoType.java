/*
 * Lists three message info kinds. fromString matches names case-insensitively and returns null for
 * null, empty or unknown input.
 */
package com.zalrebex.project.core.model.sms.enums;

public enum SystemMsgInfoType {
	INVITE, INVITE_RESPONSE, COMPLIED;

	public static SystemMsgInfoType fromString(String type) {
		if (type == null || type.isEmpty())
			return null;
		for (SystemMsgInfoType p : SystemMsgInfoType.values()) {
			if (p.name().equalsIgnoreCase(type))
				return p;
		}
		return null;
	}
}
