/*
 * Static helpers that start voice, video and external-number calls from a screen, plus small
 * actions such as copying text or opening a chat. The public entry points (call, CallBack,
 * CallOut, _makeCall, zangiOut) check for blocked numbers and for network and registration state,
 * then reach a record-audio permission check and _makeCallAndGetSession. That method creates an
 * AVSession under the shared signalling monitor and shows the call screen. Whether an internal
 * call carries video is read from a shared-preferences flag that callVideo writes, so callVideo
 * must run before the call it should affect. A blocked number leads to an unblock dialog instead
 * of a call.
 */
package com.zalrebex.project.call;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.zalrebex.project.AbstractZangiActivity;
import com.zalrebex.project.Engine;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.core.media.ZangiMediaType;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.StringResourceIds;

public class CallHelper {

    /**
     * Log tag shared by every log call in this class.
     */
    private static String TAG = CallHelper.class.getCanonicalName();

    /**
     * Opens the add-contact screen prefilled with the number, passing the two remaining fields
     * empty.
     */
    private static void AddContact(Activity activity, String number) {
        AbstractZangiActivity.startAddContactActivity(activity, number,  "" ,"");
    }

    /**
     * CallBack and CallOut both go through call with the same receiver and event; only the boolean
     * differs. True broadcasts the number to the receiver, while false dials it as an external
     * number through zangiOut.
     */
    public static void CallBack(Activity activity, String number, String userName) {
        call(activity, number, userName, Constants.CALL_BACK_CALL_OUT_RECIVER, Constants.CALL_BACK_CALL_OUT_EVENT, true);
    }

    public static void CallOut(Activity activity, String number, String userName) {
        call(activity, number, userName, Constants.CALL_BACK_CALL_OUT_RECIVER, Constants.CALL_BACK_CALL_OUT_EVENT, false);
    }

    public static void CopyToClipboard(Activity activity, String label, String text) {
        try {
            // The toast is shown before the clip is set, so it still appears when setPrimaryClip
            // throws; an IllegalArgumentException is only logged.
            BaseScreen.showCustomToast(activity, StringResourceIds.copied_text);

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "!!!Not copy_label  " + label + "_text  " + text);
        }
    }

    public static void StartChat(Activity activity, String jid, String userName) {
        // The activity is cast to FragmentActivity, so passing a plain Activity throws
        // ClassCastException.
        ConversationManager.INSTANCE.openConversationWithJid(jid, userName, (FragmentActivity) activity, false, null, null, null, false);
    }

    public static boolean _makeCall(Activity activity, String jid, String contactName) {
        Log.i(TAG, "_makeCall Start " + jid);
        // A null activity, being offline or being neither registered nor in the first check phase
        // each return false; only the offline case shows a toast. makeCall then repeats its own
        // online check.
        if (activity == null) {
            Log.i(TAG, "_makeCall activity is null " + jid);
            return false;
        }
        if (!SignalingService.INSTANCE.isOnline()) {
            Log.i(TAG, "_makeCall don't have internet " + jid);
            BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_system_error);
            return false;
        }
        if (!SignalingService.INSTANCE.isRegistered() && !SignalingService.INSTANCE.isFirstCheckPhaseActual()) {
            Log.i(TAG, "_makeCall don't registered " + jid);
            return false;
        }

        return makeCall(activity, jid, contactName);
    }

    // jid is the number as given by the caller, contactName the number that is dialed
    private static AVSession _makeCallAndGetSession(Activity activity, String jid, String contactName, String userName, boolean isCallOut) {

        Log.i(TAG, "_makeCallAndGetSession Start " + contactName);
        // The call-out choice is stored before a session exists, so it is recorded even when
        // creation is refused below.
        ZangiConfigurationService.INSTANCE.putBoolean("CALL_OUT_ACTION", isCallOut);

        boolean isShortNumber = ZangiEngineUtils.isShortNumber(contactName);

        AVSession avSession = null;
        // Holding the signalling monitor makes the existing-session check and the session creation
        // one step, so two concurrent starts cannot both see zero sessions.
        synchronized (AVSession.Companion.getSignallingMonitor()) {
            if (AVSession.Companion.getSize() > 0) {
                BaseScreen.showCustomToast(activity, StringResourceIds.is_on_anoter_call);
                return null;
            }
            long secondCheckPhaseActualDuration = SignalingService.INSTANCE.getSecondCheckPhaseActualDuration();
            if (isCallOut) {
                // Call-out sessions dial a number directly: a short number X is sent as "#X", and
                // any other number is first passed through makeGSMNumber.
                if (isShortNumber) {
                    avSession = AVSession.Companion.createOutgoingVoipSession("#" + contactName, secondCheckPhaseActualDuration);
                } else {
                    avSession = AVSession.Companion.createOutgoingVoipSession(ProjectUtils.makeGSMNumber(contactName), secondCheckPhaseActualDuration);
                }
            } else {
                // Internal calls use the video flag last stored by callVideo; if it was never
                // written, the default false is used.
                SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.CAll_VIDEO_ACTION, Context.MODE_PRIVATE);
                boolean videoEnabled = sharedPreferences.getBoolean(Constants.CAll_VIDEO, false);
                avSession = AVSession.Companion.createOutgoingSession(ZangiMediaType.AudioVideo, contactName, secondCheckPhaseActualDuration, userName, videoEnabled, null);
            }
        }

        if (avSession != null) {
            // Short and dummy numbers are dialed as given, and others get a leading plus, e.g.
            // 37491000000 becomes +37491000000.
            avSession.setDialNumber(isShortNumber || ContactsManager.INSTANCE.isDummyNumber(contactName) ? contactName : "+" + contactName);
            // Name and number both take jid, the caller's original form, not the converted
            // contactName.
            avSession.setContactName(jid);
            avSession.setContactNumber(jid);
            // Records the new session as the current call and shows the call screen.
            makeCall(avSession);
            return avSession;
        } else {
            Log.i(TAG, "_makeCallAndGetSession avSession is null " + contactName);
        }

        return null;
    }

    public static void blockedContactCallOrSendMessageAlert(final Activity activity, final String number, final ConversationView.blockNumberCallback callback) {
        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.titel_zangi, StringResourceIds.block_contact_call_or_send_message_text,
                StringResourceIds.unbloc_button, StringResourceIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming unblocks every number of the matching contact, so a contact
                        // with several numbers is unblocked as a whole. When there is no contact,
                        // or it has no numbers, only the given number is unblocked.
                        Contact contact = ContactsManager.INSTANCE.getContactByNumber(number);
                        List<ContactNumber> contactNumbers = contact != null ? contact.getContactNumbers() : null;
                        List<String> numbers = new ArrayList<>();
                        if (contactNumbers != null && contactNumbers.size() != 0) {
                            for (int i = 0; i < contactNumbers.size(); i++) {
                                ContactNumber contactNumber = contactNumbers.get(i);
                                numbers.add(contactNumber.getFullNumber());
                            }
                        } else {
                            numbers.add(number);
                        }

                        BlockContactServiceImpl.getInstance().unBlockContactNumber(numbers,
                                ZangiEngineUtils.getZipCode());
                        // The callback is told true only after unblocking; cancel returns without
                        // any callback, and callers passing null get no notice.
                        if (callback != null) {
                            callback.callback(true);
                        }
                        return;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                }, false);
    }

    public static void call(Activity activity, String jid, String userName, String callOutReciver, String callOutEvent, boolean callBack) {
        // Same as the full overload with checkPermission set to true.
        call(activity, jid, userName, callOutReciver, callOutEvent, callBack, true);
    }

    public static boolean callVideo(boolean callBack) {
        // Same as the two-argument form with checkPermission set to true.
        return callVideo(callBack, true);
    }

    private static Engine getEngine() {
        return Engine.getInstance();
    }

    public static boolean makeCall(Activity activity, String jid, String userName) {
        AVSession avSession;
        boolean isShortNumber = false;
        Log.i(TAG, "MakeCall start " + jid);
        // Returns false for null or empty input before any other check.
        if (ZangiStringUtils.isNullOrEmpty(jid)) {
            Log.i(TAG, "MakeCall number is null ");
            return false;
        }

        String convertedJid = jid;

        // Numbers starting with "+" or "0" are normalised to E.164 without the plus, using the zip
        // code, e.g. "+37491000000" becomes "37491000000"; other forms are used as given.
        if (jid.startsWith("+") || jid.startsWith("0")) {
            convertedJid = ZangiEngineUtils.getE164WithoutPlus(jid, ZangiEngineUtils.getZipCode(), true);
        }

        // The blocked-number check uses the converted form, so both "+…" and plain forms of the
        // same number match.
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(convertedJid) != null) {
            Log.i(TAG, "MakeCall block number " + jid);
            blockedContactCallOrSendMessageAlert(activity, convertedJid, null);
            return false;
        }
        if (!SignalingService.INSTANCE.isOnline()) {
            Log.i(TAG, "MakeCall don't have internet " + jid);
            BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_system_error);
            return false;
        }

        // convertedJid is null only when getE164WithoutPlus returns null for a "+" or "0" input;
        // that case gets the invalid-number toast.
        if (convertedJid != null) {
            // Calling the currently registered user id is refused.
            if (convertedJid.equals(ZangiEngineUtils.getCurrentRegisteredUserId())) {
                Log.i(TAG, "MakeCall invalid call your self " + jid);
                BaseScreen.showCustomToast(activity, StringResourceIds.same_number_as_registred);
                return false;
            }
            // A short number cannot be a video call: if the stored video flag is true, the call is
            // refused.
            if (ZangiEngineUtils.isShortNumber(convertedJid)) {
                isShortNumber = true;
                SharedPreferences sharedPreferences = activity.getSharedPreferences(Constants.CAll_VIDEO_ACTION, Context.MODE_PRIVATE);
                boolean videoEnabled = sharedPreferences.getBoolean(Constants.CAll_VIDEO, false);
                if (videoEnabled) {
                    Log.i(TAG, "MakeCall invalid short number " + jid);
                    BaseScreen.showCustomToast(activity, StringResourceIds.invalid_number);
                    return false;
                }
            } else {
                isShortNumber = false;
            }

        } else {
            Log.i(TAG, "MakeCall invalid number " + jid);
            BaseScreen.showCustomToast(activity, StringResourceIds.invalid_number);
            return false;
        }


        // This check runs outside the monitor; _makeCallAndGetSession repeats it under the monitor
        // before creating the session.
        if (AVSession.Companion.getSize() > 0) {
            BaseScreen.showCustomToast(activity, StringResourceIds.is_on_anoter_call);
            return false;
        }

        // isShortNumber fills the isCallOut argument, so only short numbers take the call-out
        // branch from here.
        avSession = makeCallAndGetSession(activity, jid, convertedJid, userName, isShortNumber);
        // Null here covers both missing audio permission and a refused session; both cases show
        // the same calling toast.
        if (avSession == null) {
            Log.i(TAG, "AVSession has another call " + jid);
            BaseScreen.showCustomToast(activity, StringResourceIds.calling);
            return false;
        }

        return true;
    }

    private static AVSession makeCallAndGetSession(Activity activity, String jid, String contactName, String userName, boolean isCallOut) {
        // Without record-audio permission no session is created and null is returned.
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true, null)) {
            return _makeCallAndGetSession(activity, jid, contactName, userName, isCallOut);
        } else {
            Log.i(TAG, "makeCallAndGetSession don't have permission " + contactName);
        }
        return null;
    }

    public static void zangiOut(Activity activity, String jid, String contactName) {
        zangiOut(activity, jid, contactName, null);
    }

    public static void call(Activity activity, String jid, String userName, String callOutReciver, String callOutEvent, boolean callBack, boolean checkPermission) {
        // While the calling screen reports its chat buttons state as true, any new call is refused
        // with the in-another-call toast.
        if (CallingFragmentActivity.Companion.getChatScreenButtonsState()) {
            BaseScreen.showCustomToast(activity, StringResourceIds.in_another_cll);
            return;
        }
        // The video event first stores the video flag through callVideo and aborts if it returns
        // false; _makeCall then reads that flag. An event matching neither branch does nothing.
        if ("com.brilliant.connect.com.bd.VIDEO_CALL".equals(callOutEvent)) {
            if (!callVideo(callBack, checkPermission)) {
                return;
            }
            _makeCall(activity, jid, userName);
        } else if (Constants.CALL_BACK_CALL_OUT_EVENT.equals(callOutEvent)) {
            // With callBack false the number is dialed out; with true an Intent with the number
            // and the event flag is broadcast to callOutReciver, and ConversationManager is told
            // first only for the default receiver.
            if (!callBack) {
                zangiOut(activity, jid, userName);
            } else {
                if (callOutReciver.equals(Constants.CALL_BACK_CALL_OUT_RECIVER)) {
                    ConversationManager.INSTANCE.onCallBackEvent(jid);
                }
                Intent i = new Intent(callOutReciver);
                i.putExtra("com.brilliant.connect.com.bd.CALL_PHONE_NUMBER", jid);
                i.putExtra(callOutEvent, true);
                activity.sendBroadcast(i);
            }
        }
    }

    public static boolean callVideo(boolean callBack, boolean checkPermission) {
        // callBack doubles as the video flag. True requires camera and audio permission on the
        // current activity and stores true; false skips the check and stores false. Returns false
        // only when permission is missing, leaving the stored flag unchanged.
        if (callBack) {
            if (!ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, checkPermission, null)) {
                return false;
            }
        }
        SharedPreferences.Editor editor = MainApplication.Companion.getMainContext().getSharedPreferences(Constants.CAll_VIDEO_ACTION, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Constants.CAll_VIDEO, callBack);
        // apply writes to disk later but updates the in-memory preferences at once, so an
        // immediate read in _makeCallAndGetSession sees the new value.
        editor.apply();
        return true;
    }


    public static void zangiOut(Activity activity, String jid, String contactName, final ConversationView.blockNumberCallback callback) {
        if (activity == null) {
            return;
        }

        // The jid is always converted here, whatever its first character; a null result means an
        // invalid number.
        String e164Name = ZangiEngineUtils.getE164WithoutPlus(jid, ZangiEngineUtils.getZipCode(), true);
        if (e164Name != null) {
            // This path requires full registration and does not accept the first check phase the
            // way makeCall below does.
            if (!SignalingService.INSTANCE.isRegistered()) {
                BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_system_error);
                return;
            }


            if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(e164Name) == null) {
                // isCallOut is true, so the session dials the number directly instead of using an
                // internal call.
                AVSession avSession = makeCall(activity, jid, e164Name, contactName, true);
                if (avSession != null) {
                    // The original jid is saved under a configuration key only when a session was
                    // actually created.
                    ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", jid, true);
                }
            } else {
                // The caller's callback is passed on so it learns when the number has been
                // unblocked.
                blockedContactCallOrSendMessageAlert(activity, e164Name, callback);
            }
        } else {
            BaseScreen.showCustomToast(activity, StringResourceIds.invalid_number);
        }
    }

    public static AVSession makeCall(final Activity activity, String jid, String contactName, String userName, boolean isCallOut) {
        if (activity == null) {
            return null;
        }

        // contactName is the number checked for blocking here, and it must already be in the
        // normalised form the block list uses.
        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(contactName) != null) {
            blockedContactCallOrSendMessageAlert(activity, contactName, null);
            return null;
        }

        if (!SignalingService.INSTANCE.isOnline()) {
            // The offline toast is posted to the UI thread, so this method may be called from a
            // background thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_system_error);
                }
            });
            return null;
        }

        // Registered or in the first check phase proceeds; any other state returns null without a
        // toast.
        if (SignalingService.INSTANCE.isRegistered() || SignalingService.INSTANCE.isFirstCheckPhaseActual()) {
            return makeCallAndGetSession(activity, jid, contactName, userName, isCallOut);
        } else {
            return null;
        }
    }

    private static boolean makeCall(final AVSession avSession) {
        // Stores the session id as the current call id before the call screen is shown; the method
        // always returns true.
        AVSession.Companion.setCallId(avSession.getId());

        synchronized (AVSession.Companion.getSignallingMonitor()) {
            getEngine().getScreenService().showCallScreen();
            return true;
        }
    }

}
