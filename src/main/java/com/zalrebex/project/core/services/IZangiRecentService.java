/*
 * Call history service contract: add a recent entry with an incoming flag and last called number,
 * show a local missed-call notice, list recents grouped or flat, and remove entries by number or
 * all at once.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;

import java.util.List;

public interface IZangiRecentService extends IBaseService{
	/**
	 * Returns a boolean, so callers learn whether the entry was added.
	 */
	boolean addRecent(ZangiRecent recent, boolean incomingFlag, String lastZangiCallNumber);
	void showLocalMissedPush(ZangiRecent recentsItemInfo, boolean callStatus, String number);
	List<ZangiRecentGroup> getRecentGroupList(boolean isGroup);
	void removeRecent(String number);
	List<ZangiRecent> getRecentHistory();
    ZangiRecent getRecentInfo();
	void removeAll();
}
