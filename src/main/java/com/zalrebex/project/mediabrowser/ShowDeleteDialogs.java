/*
 * Static counterparts of the ShowDeleteDialogListener methods. Each takes the listener first, then
 * a single message or a raw List, and a ShowDeleteDialogEnum naming the caller. The List variants
 * end in a List suffix instead of overloading the single-message names.
 */
package com.zalrebex.project.mediabrowser;

import android.app.Activity;

import com.zalrebex.project.core.model.sms.ZangiMessage;

import java.util.List;

/**
 * Abstract and made up only of static methods, so it is used without an instance.
 */
public abstract class ShowDeleteDialogs {

    public static void deleteForMe(ShowDeleteDialogListener listener, ZangiMessage messages, ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }

    public static void deleteForMeList(ShowDeleteDialogListener listener, List messages, ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }



    public static void deleteEverywhere(ShowDeleteDialogListener listener, ZangiMessage messages, ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }

    public static void deleteEverywhereList(ShowDeleteDialogListener listener, List messages, ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }

    public static void showDeleteDialog(ShowDeleteDialogListener listener, Activity activity, ZangiMessage zangiMessage , boolean isDownloading , ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }

    public static void showDeleteDialogList(ShowDeleteDialogListener listener, Activity activity, List zangiMessage , boolean isDownloading, ShowDeleteDialogEnum isCalledFromImageBrowser) {

    }

}
