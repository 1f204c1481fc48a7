/*
 * Delete operations and delete dialogs, each offered as a single-message overload and a List
 * overload. Every method has an empty default body, so implementers override only the cases they
 * handle. The ShowDeleteDialogEnum argument tells the implementation which screen started the
 * request.
 */
package com.zalrebex.project.mediabrowser;

import android.app.Activity;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import java.util.List;

public interface ShowDeleteDialogListener {


    default void deleteForMe(ZangiMessage zangiMessage , ShowDeleteDialogEnum deleteDialog) {
    }

    default void deleteForMe(List<ZangiMessage> messages, ShowDeleteDialogEnum deleteDialog) {
    }

    default void deleteEverywhere(ZangiMessage zangiMessage , ShowDeleteDialogEnum deleteDialog) {
    }

    default void deleteEverywhere(List<ZangiMessage> messages, ShowDeleteDialogEnum deleteDialog) {
    }

    default void showDeleteDialog(Activity activity, ZangiMessage zangiMessage, boolean isFromConversationViewExtendedBar, ShowDeleteDialogEnum deleteDialog) {
    }

    default void showDeleteDialog(Activity activity, List<ZangiMessage> messages, boolean isFromConversationViewExtendedBar, ShowDeleteDialogEnum deleteDialog) {
    }

}
