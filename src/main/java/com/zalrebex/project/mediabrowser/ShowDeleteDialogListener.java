package com.zalrebex.project.mediabrowser;

import android.app.Activity;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import java.util.List;

/**
 * Every action has a single-message form and a list form, and each takes the origin so the caller
 * can react to where the delete started.
 */
public interface ShowDeleteDialogListener {


    void deleteForMe(ZangiMessage zangiMessage , ShowDeleteDialogEnum deleteDialog);

    void deleteForMe(List<ZangiMessage> messages, ShowDeleteDialogEnum deleteDialog);

    void deleteEverywhere(ZangiMessage zangiMessage , ShowDeleteDialogEnum deleteDialog);

    void deleteEverywhere(List<ZangiMessage> messages, ShowDeleteDialogEnum deleteDialog);

    /**
     * The boolean says whether the extended bar of the conversation view opened the dialog.
     */
    void showDeleteDialog(Activity activity, ZangiMessage zangiMessage, boolean isFromConversationViewExtendedBar, ShowDeleteDialogEnum deleteDialog);

    void showDeleteDialog(Activity activity, List<ZangiMessage> messages, boolean isFromConversationViewExtendedBar, ShowDeleteDialogEnum deleteDialog);

}
