/*
 * Builds a screen from a previous call session, offering a close button and a retry button. The
 * session comes from setPreviousAvSession, which must be called before onCreateView because that
 * method reads it without a null check. For a one-to-one call, the screen shows the contact's
 * name, formatted number and photo. It also wires close to closeCallingActivityBusyCase and retry
 * to redial the same number and email. For a conference, it hides those views and shows only a
 * close row. A later CLOSE_ANSWERING_INCOMING event hides the retry row.
 */
package com.zalrebex.project.screens.phone;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.signal.ZangiAVSessionUI;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.AnimationResources;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.LayoutIds;

public class ScreenAnsweringFragment extends BaseScreen implements ZangiUIEventProcessor {

    private static final String TAG = ScreenAnsweringFragment.class.getCanonicalName();
    /**
     * Session whose dial number and contact email drive the whole screen; it is assigned through
     * setPreviousAvSession before the view is created.
     */
    public ZangiAVSessionUI previousAvSession;
    /**
     * True when the dial number contains "gid". It chooses between the one-to-one layout and the
     * close-only conference layout.
     */
    private boolean isConference;
    private TextView displayNameView;
    private TextView displayNumberView;
    private View view;
    private ImageView avatar;
    private ImageView callingScreenBg;
    private ImageView closeScreen;
    private LinearLayout linearCloseCall;
    private Drawable defaultAvatar;
    private LinearLayout linearRetryCall;
    private TextView imagebuttonText;
    private ImageView retryCall;

    public ScreenAnsweringFragment() {
        setScreenId(TAG);
        setScreenType(SCREEN_TYPE.SCREEN_BUSY);
    }

    /**
     * Plays the right-to-left slide on the close button. It is called once at the end of
     * onCreateView, so it runs in both the conference and one-to-one branches, even though the
     * conference branch hides that button.
     */
    private void animateViewRightToLeft() {
        final Animation animationDown = AnimationUtils.loadAnimation(getContext(), AnimationResources.right_to_left_stone);
        closeScreen.startAnimation(animationDown);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.screen_answering_fragment, container, false);
        displayNameView = view.findViewById(ResourceIds.dial_display_name);
        displayNumberView = view.findViewById(ResourceIds.dial_display_number);
        avatar = view.findViewById(ResourceIds.view_call_trying_imageView_avatar);
        defaultAvatar = getResources().getDrawable(DrawableIds.ic_default_contact_avatar);
        callingScreenBg = view.findViewById(ResourceIds.calling_screen_bg);
        String dialNumber = previousAvSession.getDialNumber();
        String contactEmail = previousAvSession.getContactEmail();
        // The zip code feeds getE164WithoutPlus below, which normalises the dialled number before
        // it is handed to callPhoto.
        String zipCode = ZangiEngineUtils.getZipCode();
        closeScreen = view.findViewById(ResourceIds.vie1w_call_trying_imageButton_hang);
        linearRetryCall = view.findViewById(ResourceIds.retry_keypad_button);
        linearCloseCall = view.findViewById(ResourceIds.close_keypad_button_inConference);
        retryCall = view.findViewById(ResourceIds.unavailable_keypad_button_image);


        // Conference detection is a plain substring test, so a dial number holding "gid" anywhere
        // takes the conference branch.
        isConference = previousAvSession.getDialNumber().contains("gid");
        if (!isConference) {
            Contact selectedContact = ContactsManager.INSTANCE.getContactByNumber(dialNumber);
            // The number line shows the locale-formatted dial number. The E.164 form without plus,
            // built next, is what callPhoto receives.
            ExtensionsKt.setTextWithDividerIfNeeded(displayNumberView, ProjectUtils.localeFormatNumber(dialNumber));
            String number = ZangiEngineUtils.getE164WithoutPlus(dialNumber, zipCode, true);
            // callPhoto gets the contact (possibly null), the avatar, background, layer and name
            // views, and the normalised number. Its boolean result decides below whether the
            // number line is hidden.
            boolean show = callPhoto(selectedContact, avatar, callingScreenBg, view.findViewById(ResourceIds.bg_layer_view), displayNameView, number, 0, false, contactEmail);
            UiUtilKt.setUITextDirection(displayNameView);
            // Font fitting is posted so it runs after layout, when the name view has a measured
            // width. isAdded skips it if the fragment was detached in between.
            displayNameView.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        setFontSizeByWidth(displayNameView, displayNameView.getTextSize());
                    }
                }
            });
            if (show) {
                displayNumberView.setVisibility(View.GONE);
            } else {
                displayNumberView.setVisibility(View.VISIBLE);
            }
            closeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling first stops a second tap from starting another close while the
                    // first is in progress.
                    closeScreen.setEnabled(false);
                    closeCallingActivityBusyCase();
                }
            });

            retryCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryCall.setEnabled(false);
                    // The CALL_OUT_ACTION flag is written as false to configuration before the
                    // redial is attempted.
                    ZangiConfigurationService.INSTANCE.putBoolean("CALL_OUT_ACTION", false);
                    // The button stays disabled when the call is placed. It is re-enabled only
                    // when _makeCall reports failure, so the user can tap retry again.
                    boolean called = CallHelper._makeCall(getActivity(), previousAvSession.getDialNumber(), previousAvSession.getContactEmail());
                    if (!called) {
                        retryCall.setEnabled(true);
                    }

                }
            });
        } else {
            // The conference layout hides the name, number, close and retry views and shows only
            // the close row. That row runs the same close path as the one-to-one close button.
            displayNameView.setVisibility(View.GONE);
            displayNumberView.setVisibility(View.GONE);
            closeScreen.setVisibility(View.GONE);
            linearRetryCall.setVisibility(View.GONE);
            retryCall.setVisibility(View.GONE);
            linearCloseCall.setVisibility(View.VISIBLE);
            linearCloseCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeScreen.setEnabled(false);
                    closeCallingActivityBusyCase();
                }
            });
        }
        animateViewRightToLeft();
        return view;
    }

    @Override
    public void processUIEvent(ZangiUIEventArgs ev) {
        // Only CLOSE_ANSWERING_INCOMING is handled, by hiding the retry row; other event types are
        // ignored. The row is assigned in onCreateView, so events are expected only once the view
        // exists.
        switch (ev.getEventType()) {
            case CLOSE_ANSWERING_INCOMING:
                linearRetryCall.setVisibility(View.GONE);
                break;
            default:
        }
    }

    public void setPreviousAvSession(ZangiAVSessionUI previousAvSession) {
        this.previousAvSession = previousAvSession;
    }
}
