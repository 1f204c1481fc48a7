/*
 * Contract for a view that receives a Contact, its ModelForContactInfoFragment, one
 * ZangiRecentGroup, a list of such groups and a tab flag to redraw, plus a separate update flag.
 */
package com.zalrebex.project.screens.interfaces;

import com.zalrebex.project.core.model.ModelForContactInfoFragment;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;

import java.util.List;

public interface ContactInfoFragmentInt {
	void updateView(Contact contact, ModelForContactInfoFragment mModel, ZangiRecentGroup mGroup, List<? extends ZangiRecentGroup> chatGroups, boolean mIsInTab);

	void setIsContactInfoUpdate(boolean mIsConatctUpdate);
}
