/*
 * Shows a busy or failed outcome for a previous call session, with end and retry buttons.
 * onCreateView makes the window draw edge to edge and lets the display sleep. It then resolves the
 * contact by number, then by email, and fills the name, number and photo. The end button stops the
 * busy tone and closes. The retry button redials either as a VoIP call on a background thread or
 * through CallHelper._makeCall. processUIEvent later updates the status text and retry row for
 * BUSY, FAILED, INCOMPLETEADDRESS and CLOSE_ANSWERING_OUTGOING events. previousAvSession must be
 * set before the view is created, since onCreateView reads it directly.
 */
package com.zalrebex.project.screens.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.SignallingSession;
import com.zalrebex.project.core.signal.ZangiAVSessionUI;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.AnimationResources;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.StringResourceIds;

public class ScreenBusy extends BaseScreen implements ZangiUIEventProcessor {

    private static final String TAG = ScreenBusy.class.getCanonicalName();
    /**
     * Source of the dial number, email, VoIP flag and call info used for both display and retry.
     */
    public ZangiAVSessionUI previousAvSession;
    private ImageView retryCall;
    private ImageView endCall;
    private LinearLayout endCallLayout;
    private LinearLayout retryLayout;
    private TextView callInfo;
    private TextView premiumAccountTextView;
    private TextView displayNameView;

    public ScreenBusy() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.SCREEN_BUSY);
    }

    /**
     * Slides the end-call layout in from the right. Only when that slide ends does it fade in
     * visibilityView and make it visible, so BUSY reveals the retry row after the hang-up control
     * has moved into place.
     */
    private void animateViewRightToLeft(final View visibilityView) {
        final Animation animationDown = AnimationUtils.loadAnimation(getContext(), AnimationResources.right_to_left_stone);
        endCallLayout.startAnimation(animationDown);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation alphaAnim = AnimationUtils.loadAnimation(getContext(), AnimationResources.alpha_swipe);
                visibilityView.startAnimation(alphaAnim);
                visibilityView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Re-enables the end button, then places the call on a separate thread so the UI thread is not
     * blocked. The number is normalised to E.164 without plus using the device zip code, and
     * displayName is passed as both name arguments. A null session result leaves the stored call
     * id unchanged.
     */
    private void makeVoipCall(final String callNumber, final String displayName) {
        endCall.setEnabled(true);
        new Thread("VoipCallThread") {
            public void run() {
                String number = ZangiEngineUtils.getE164WithoutPlus(callNumber, ZangiEngineUtils.getZipCode(), true);
                SignallingSession voipCall = CallHelper.makeCall(getActivity(), displayName, number, displayName, true);
                if (voipCall != null) {
                    // The new session's id is logged and then stored through AVSession's companion
                    // setCallId.
                    Log.i(getLogTag(), "makeVoipCall Put Serializable Session Id = " + voipCall.getId() + " getActivityArgs()= " + getActivityArgs().toString());
                    AVSession.Companion.setCallId(voipCall.getId());
                }
            }
        }.start();
    }

    /**
     * Returns at once when the layout has no premium text view. Otherwise it always ends with that
     * view hidden.
     */
    private void showPremiumAccountTextIfNeeded(String callNumber) {
        if (premiumAccountTextView == null) {
            return;
        }
        ContactNumberDao.INSTANCE.getContactNumber(callNumber, null);
        premiumAccountTextView.setVisibility(View.GONE);
    }

    /**
     * Static accessor for the tag, used by the anonymous call thread in makeVoipCall for its log
     * line.
     */
    static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "!!!!!onCreateView");
        // Transparent system bars plus the layout-fullscreen, hide-navigation and stable flags let
        // the busy layout draw behind the status and navigation bars.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            getActivity().getWindow().setNavigationBarColor(Color.TRANSPARENT);

            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        View view = inflater.inflate(LayoutIds.screen_busy, container, false);
        Activity activity = getActivity();
        if (activity != null) {
            // Keep-screen-on is cleared on both the window and the content view, so the display
            // may turn off while this screen is shown.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.setKeepScreenOn(false);
        }

        premiumAccountTextView = view.findViewById(ResourceIds.premium_account_text_view);
        displayNameView = view.findViewById(ResourceIds.dial_display_name);
        TextView displayNumberView = view.findViewById(ResourceIds.dial_display_number);
        ImageView avatar = view.findViewById(ResourceIds.view_call_trying_imageView_avatar);
        callInfo = view.findViewById(ResourceIds.view_call_trying_textView_info);
        ImageView callingScreenBg = view.findViewById(ResourceIds.calling_screen_bg);
        retryLayout = view.findViewById(ResourceIds.retry_keypad_button);
        endCallLayout = view.findViewById(ResourceIds.view_call_trying_imageButton_hang);
        final String dialNumber = previousAvSession.getDialNumber();
        final String contactEmail = previousAvSession.getContactEmail();
        String zipCode = ZangiEngineUtils.getZipCode();
        // The contact is looked up by number first, then by email, so a contact matched only by
        // email still supplies its name and photo.
        Contact contact = ContactsManager.INSTANCE.getContactByNumber(dialNumber);
        if (contact == null) {
            contact = ContactsManager.INSTANCE.getContactByEmail(contactEmail);
        }

        // The email replaces the number only when all four conditions hold: a contact was found,
        // the email is non-empty, contacts are sent to the server, and the contact is not
        // internal.
        if (contact != null && !TextUtils.isEmpty(contactEmail) && Constants.IS_CONTACTS_SEND_TO_SERVER && !contact.isInternal()) {
            displayNumberView.setText(contactEmail);
        } else {
            String localeFormat = ProjectUtils.localeFormatNumber(dialNumber);
            // With a formatted number, getNumberWithPlusIfNeeded gets the contact's internal flag,
            // or true when no contact matched. For example, an unknown number is passed as
            // internal.
            if (localeFormat != null) {
                if (contact != null) {
                    ExtensionsKt.setTextWithDividerIfNeeded(displayNumberView, ContactsManager.INSTANCE.getNumberWithPlusIfNeeded(localeFormat, contact.isInternal(), null));
                } else {
                    ExtensionsKt.setTextWithDividerIfNeeded(displayNumberView, ContactsManager.INSTANCE.getNumberWithPlusIfNeeded(localeFormat, true, null));
                }
            } else {
                // When formatting returns null, the text is set directly from localeFormatNumber,
                // without the divider helper.
                displayNumberView.setText(ProjectUtils.localeFormatNumber(dialNumber));
            }
        }

        // callPhoto receives the E.164 form without plus, while the number line shows the locale
        // format. Its boolean result hides the number line when true.
        String number = ZangiEngineUtils.getE164WithoutPlus(dialNumber, zipCode, true);
        boolean show = callPhoto(contact, avatar, callingScreenBg, view.findViewById(ResourceIds.bg_layer_view), displayNameView, number, 0, false, contactEmail);
        UiUtilKt.setUITextDirection(displayNameView);
        // Posted so the name view is laid out before its font is fitted to its width. isAdded
        // skips the work if the fragment was detached in between.
        displayNameView.post(() -> {
            if (isAdded()) {
                setFontSizeByWidth(displayNameView, displayNameView.getTextSize());
            }
        });
        if (show) {
            displayNumberView.setVisibility(View.GONE);
        } else {
            displayNumberView.setVisibility(View.VISIBLE);
        }

        endCall = view.findViewById(ResourceIds.vie1w_call_trying_imageButton_hang);
        retryCall = view.findViewById(ResourceIds.retry_keypad_button_image);
        // Disabled on the first tap to prevent a second close. The busy tone is stopped before the
        // calling activity is closed.
        endCall.setOnClickListener((v) -> {
            endCall.setEnabled(false);
            MediaRoutingService.INSTANCE.stopBusyTone();
            closeCallingActivityBusyCase();
        });
        retryCall.setOnClickListener((v) -> {
            retryCall.setEnabled(false);
            // With no session there is nothing to redial, so the screen closes instead, and the
            // button stays disabled on this path.
            if (previousAvSession == null) {
                closeCall();
                return;
            }
            // When offline, the not-connected message is shown and the button is re-enabled so the
            // user can retry once connected.
            if (!SignalingService.INSTANCE.isOnline()) {
                showInfoMessage(StringResourceIds.not_connected);
                retryCall.setEnabled(true);
                return;
            }
            Log.i(TAG, "!!!!!Make retry to" + previousAvSession.getDialNumber());
            // VoIP retries use the call info's number as the display name when present, otherwise
            // the dial number itself. For example, with no call info the call is
            // makeVoipCall(dialNumber, dialNumber).
            if (previousAvSession.isVoipCall()) {
                if (previousAvSession.getCallInfo() == null) {
                    makeVoipCall(previousAvSession.getDialNumber(), previousAvSession.getDialNumber());
                } else {
                    makeVoipCall(previousAvSession.getDialNumber(), previousAvSession.getCallInfo().getCallNumber());
                }
            } else {
                // Non-VoIP retries go through _makeCall with the number and email; its boolean
                // result is not checked here.
                CallHelper._makeCall(getActivity(), previousAvSession.getDialNumber(), previousAvSession.getContactEmail());
            }
            // Re-enabled right after dispatch. makeVoipCall works on its own thread, so this
            // happens before that call is actually placed.
            retryCall.setEnabled(true);
        });
        showPremiumAccountTextIfNeeded(previousAvSession.getDialNumber());
        return view;
    }

    @Override
    public void processUIEvent(ZangiUIEventArgs ev) {
        switch (ev.getEventType()) {
            // BUSY sets the status text and hides the retry row with INVISIBLE, which keeps its
            // space. The row then reappears through the slide-then-fade animation.
            case BUSY:
                Log.i(TAG, "PING-PONG processUIEvent BUSY");
                if (callInfo != null) {
                    callInfo.setText(StringResourceIds.user_busy);
                }

                if (retryLayout != null) {
                    retryLayout.setVisibility(View.INVISIBLE);
                    animateViewRightToLeft(retryLayout);
                }
                break;
            case FAILED:
                Log.i(TAG, "PING-PONG processUIEvent FAILED");
                if (callInfo != null) {
                    // While still registered with signalling, the failure is shown as the contact
                    // being offline; otherwise it is shown as a generic call failure. The retry
                    // row is removed with GONE.
                    if (SignalingService.INSTANCE.isRegistered()) {
                        callInfo.setText(StringResourceIds.contact_offline);
                    } else {
                        callInfo.setText(StringResourceIds.call_failed);
                    }
                }
                if (retryLayout != null) {
                    retryLayout.setVisibility(View.GONE);
                }
                break;
            // These cases use callInfo and retryLayout directly, so they expect onCreateView to
            // have run already.
            case INCOMPLETEADDRESS:
                Log.i(TAG, "PING-PONG processUIEvent INCOMPLETEADDRESS");
                callInfo.setText(StringResourceIds.incomplete_address);
                retryLayout.setVisibility(View.GONE);
                break;
            // Shows call_failed and removes the retry row, then falls through to default, which
            // does nothing more.
            case CLOSE_ANSWERING_OUTGOING:
                Log.i(TAG, "PING-PONG processUIEvent CLOSE_ANSWERING_OUTGOING");
                callInfo.setText(StringResourceIds.call_failed);
                retryLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    public void setPreviousAvSession(ZangiAVSessionUI previousAvSession) {
        this.previousAvSession = previousAvSession;
    }
}
