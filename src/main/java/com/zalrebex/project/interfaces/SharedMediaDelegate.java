package com.zalrebex.project.interfaces;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import java.util.List;

/**
 * What the shared media screen asks of each of its tabs.
 */
public interface SharedMediaDelegate {
    void setAndNotifyDataChange(List<ZangiMessage> conversationFileList, String newText);

    void removeAllSelects();

    void notifyAllDataChanged();

    void deleteAllSelectedItems();

    void showOrHideNoMediaLayout(boolean noMessages);
}
