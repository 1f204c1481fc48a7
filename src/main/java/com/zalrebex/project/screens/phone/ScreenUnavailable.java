/*
 * Shows the screen for an outgoing call that ended without connecting: the callee's name, number
 * and photo, plus hang-up, retry, call-out and chat buttons. The host must call
 * setPreviousAvSession, and may call setUIEventType, before onCreateView, which reads both once to
 * build and wire the layout. Later failure events reach processUIEvent, which picks a button
 * layout through makeButtonsToNoAnswerState or makeButtonsToUnavailableState. Those layouts may
 * reveal a row by sliding the hang-up button first. Retry and call-out both run
 * doPreCallValidations before dialing, and VoIP dialing runs on a worker thread in makeVoipCall.
 */
package com.zalrebex.project.screens.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.events.ZangiUIEventTypes;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.SignallingSession;
import com.zalrebex.project.core.signal.ZangiAVSessionUI;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor;
import com.zalrebex.project.screens.utils.UiUtilKt;

import app.resources2.AnimationResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class ScreenUnavailable extends BaseScreen implements ZangiUIEventProcessor {
	private static final String TAG = ScreenUnavailable.class.getCanonicalName();

	/**
	 * Root of the inflated layout, returned by onCreateView even when the screen finishes early
	 * because there is no session.
	 */
	private View view;

	private TextView displayNameView;
	private TextView displayNumberView;
	private LinearLayout linearRetryCall;
	private LinearLayout linearZangiOutCall;
	private TextView noAnswerTextView;
	private ImageView avatar;
	private Drawable defaultAvatar;
	private ImageView endCall;
	private ImageView retryCall;
	private ImageView zangiOutCall;

	private TextView callInfo;
	private ImageView chatLayout;
	private View chatLayoutParent;
	private ImageView callingScreenBg;

	/**
	 * The failed session this screen describes. onCreateView and every click handler read its dial
	 * number, and a null value makes them close or finish the activity instead.
	 */
	public ZangiAVSessionUI previousAvSession;
	/**
	 * Read only in onCreateView, and only for a VoIP session, to choose between the NOT_FOUND text
	 * and the call-out text, so a later call has no effect on a view already built.
	 */
	private ZangiUIEventTypes UIEventType;
	private boolean isCallOutEnabled;

	public ScreenUnavailable() {
		setScreenId(TAG);
		setScreenType(SCREEN_TYPE.SCREEN_BUSY);
		// Copied once from the constant, so this instance's call-out behaviour stays fixed even if
		// the constant changes later.
		isCallOutEnabled = Constants.IS_CALL_OUT_ENABLED;
	}

	/**
	 * Plays the slide animation on the hang-up button and, when it ends, fades in the given view
	 * and makes it visible. Callers set the target INVISIBLE first so it keeps its layout space
	 * until revealed. If endCall or the loaded animation is null, nothing is started and the
	 * target stays hidden.
	 */
	private void animateViewRightToLeft(final View visibilityView) {
		final Animation animation = AnimationUtils.loadAnimation(getContext(), AnimationResources.right_to_left_stone);
		if (endCall != null) {
			if (animation != null) {
				endCall.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation animation2 = AnimationUtils.loadAnimation(getContext(), AnimationResources.alpha_swipe);
						if (visibilityView != null) {
							visibilityView.startAnimation(animation2);
							visibilityView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	/**
	 * The click handlers disable their button before calling this. A null session closes the
	 * activity, and an unregistered signaling service shows a message and re-enables the button.
	 * Nothing is returned, so each caller repeats both checks to decide whether to go on dialing.
	 */
	private void doPreCallValidations(final ImageView btn) {
		if (previousAvSession == null) {
			closeCallingActivityBusyCase();
			return;
		}
		if (!SignalingService.INSTANCE.isRegistered()) {
			showInfoMessage(StringResourceIds.not_connected);
			btn.setEnabled(true);
		}
	}

	/**
	 * No-answer layout: the call-out row is always hidden and disabled and retry is enabled. For
	 * VoIP the failure text replaces the buttons. Otherwise the retry row and the no-answer label
	 * are shown, the info text is hidden but keeps its space, and the retry row slides in.
	 */
	private void makeButtonsToNoAnswerState(final boolean isVoip) {
		if (linearZangiOutCall != null) {
			linearZangiOutCall.setVisibility(View.GONE);
		}
		if (zangiOutCall != null) {
			zangiOutCall.setEnabled(false);
		}
		if (retryCall != null) {
			retryCall.setEnabled(true);
		}

		// VoIP no-answer shows only the failure text; chat and retry are removed from the layout
		// so only hang-up remains.
		if (isVoip) {
            callInfo.setText(StringResourceIds.call_faild_pls_try_leter);
            chatLayoutParent.setVisibility(View.GONE);
			linearRetryCall.setVisibility(View.GONE);
			if (linearZangiOutCall != null) {
				linearZangiOutCall.setVisibility(View.GONE);
			}
			return;
		}
		if (linearRetryCall != null) {
            linearRetryCall.setVisibility(View.VISIBLE);
        };
		if (noAnswerTextView != null) {
            noAnswerTextView.setVisibility(View.VISIBLE);
        }
		if (callInfo != null) {
            callInfo.setVisibility(View.INVISIBLE);
        }

		if (linearZangiOutCall != null) {
			linearRetryCall.setVisibility(View.INVISIBLE);
		}
		// The reveal animation makes the retry row visible again once the hang-up slide ends.
		animateViewRightToLeft(linearRetryCall);
	}

	/**
	 * Retry is always hidden and disabled here. For VoIP the text follows the event type. For
	 * example, SERVER_FAILURE has no branch of its own, so it falls to the last else and shows the
	 * same text as UNAVAILABLE.
	 */
	private void makeButtonsToUnavailableState(final boolean isVoip, ZangiUIEventTypes type) {
        linearRetryCall.setVisibility(View.GONE);
        retryCall.setEnabled(false);
		if (isVoip) {
		    if (type.equals(ZangiUIEventTypes.UNAVAILABLE)) {
                callInfo.setText(StringResourceIds.call_faild_pls_try_leter);
            } else if (type.equals(ZangiUIEventTypes.OTHER)) {
                callInfo.setText(StringResourceIds.service_fail);
            } else if (type.equals(ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED)) {
                callInfo.setText(StringResourceIds.outcall_is_disabled);
            } else if (type.equals(ZangiUIEventTypes.CALL_FAILED)) {
                callInfo.setText(StringResourceIds.call_failed_try_sometime);
            } else {
                callInfo.setText(StringResourceIds.call_faild_pls_try_leter);
            }

            linearZangiOutCall.setVisibility(View.GONE);

            return;
		}

		// Non-VoIP: the text depends on whether call-out is enabled. With call-out, the call-out
		// button is enabled and its row slides in; without it, both rows are removed.
		callInfo.setText(isCallOutEnabled ? StringResourceIds.user_unavvailable_text : StringResourceIds.user_unavvailable_text_no_call_out);
		if (isCallOutEnabled) {
			linearZangiOutCall.setVisibility(View.INVISIBLE);
			zangiOutCall.setEnabled(true);
			animateViewRightToLeft(linearZangiOutCall);
		} else {
            linearZangiOutCall.setVisibility(View.GONE);
            linearRetryCall.setVisibility(View.GONE);
            zangiOutCall.setEnabled(false);
        }
	}

	/**
	 * Normalizes the number to E.164 without a plus, using the stored zip code, then dials off the
	 * UI thread. On success the new session id is stored in AVSession. On failure (null session)
	 * both buttons are re-enabled on the UI thread, unless the fragment has lost its activity, in
	 * which case nothing is done.
	 */
	private void makeVoipCall(final String callNumber, final String displayName) {
		new Thread("VoipCallThread") {
			public void run() {
				String toUserNumber = ZangiEngineUtils.getE164WithoutPlus(callNumber, ZangiEngineUtils.getZipCode(), true);
				SignallingSession voipSession = CallHelper.makeCall(getActivity(), displayName, toUserNumber, displayName, true);
				if (voipSession != null) {
					Log.i(TAG, "makeVoipCall Put Serializable Session Id = " + voipSession.getId() + " getActivityArgs()= " + getActivityArgs().toString());
					AVSession.Companion.setCallId(voipSession.getId());
				}
                else {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryCall.setEnabled(true);
                            zangiOutCall.setEnabled(true);
                        }
                    });
                }
			}
		}.start();
	}

	/**
	 * Turns video off before dialing so the call goes out as audio. It dials the previous
	 * session's number with an empty display name. It is shared by the call-out button and by
	 * retry for VoIP sessions.
	 */
	private void zangiOutClickFunctional() {
		CallHelper.callVideo(false);
		Log.i(TAG, "!!!!!Call out to" + previousAvSession.getDialNumber());
		makeVoipCall(previousAvSession.getDialNumber(), "");

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "!!!!!onCreateView");
		view = inflater.inflate(LayoutIds.screen_unavailable, container, false);
		displayNameView = (TextView) view.findViewById(ResourceIds.dial_display_name);
		displayNumberView = (TextView) view.findViewById(ResourceIds.dial_display_number);

		avatar = (ImageView) view.findViewById(ResourceIds.view_call_trying_imageView_avatar);
		defaultAvatar = getResources().getDrawable(DrawableIds.ic_default_contact_avatar);
		callInfo = (TextView) view.findViewById(ResourceIds.view_call_trying_textView_info);
        callingScreenBg = (ImageView) view.findViewById(ResourceIds.calling_screen_bg);
		chatLayout = (ImageView) view.findViewById(ResourceIds.chat_image_view);
		chatLayoutParent = view.findViewById(ResourceIds.chat_keypad_layout_id);
		noAnswerTextView = (TextView) view.findViewById(ResourceIds.no_answer_text);

		// Without a session the activity is finished and the view is returned unwired, leaving the
		// button fields null; this is why the event handlers null-check several of them.
		if (previousAvSession == null) {
			getActivity().finish();
			return view;
		}

		String dName;
		if (!previousAvSession.getDialNumber().equals(previousAvSession.getContactEmail()) && !TextUtils.isEmpty("")) {
			dName = previousAvSession.getContactEmail();
		} else {
			dName = previousAvSession.getDialNumber();
		}

		// Falls back to the dial number when the chosen value is empty.
		if (TextUtils.isEmpty(dName)) {
			dName = previousAvSession.getDialNumber();
		}

		String zipCode = ZangiEngineUtils.getZipCode();
		// The contact is looked up by the raw dial number, while callPhoto receives the E.164
		// form. It fills avatar, background and name, and returns whether a match was found; when
		// it does, the separate number line is hidden because the name already identifies the
		// callee.
		Contact cont = ContactsManager.INSTANCE.getContactByNumber(previousAvSession.getDialNumber());

		displayNumberView.setText(dName);
		boolean found = callPhoto(cont, avatar, callingScreenBg, view.findViewById(ResourceIds.bg_layer_view), displayNameView,
				ZangiEngineUtils.getE164WithoutPlus(dName, zipCode, true), 0, false, null);
        // Posted so it runs after layout, when the text view's width is known. isAdded guards
        // against the fragment being detached before the runnable runs.
        displayNameView.post(new Runnable() {
			public void run() {
                if (isAdded()) {
                    setFontSizeByWidth(displayNameView, displayNameView.getTextSize());
                }
			}
		});
		if (found) {
			displayNumberView.setVisibility(View.GONE);
		} else {
			displayNumberView.setVisibility(View.VISIBLE);
		}

		endCall = (ImageView) view.findViewById(ResourceIds.vie1w_call_trying_imageButton_hang);
		linearRetryCall = (LinearLayout) view.findViewById(ResourceIds.retry_keypad_button);
		retryCall = (ImageView) view.findViewById(ResourceIds.retry_keypad_button_image);
		zangiOutCall = (ImageView) view.findViewById(ResourceIds.unavailable_keypad_button_image);
		linearZangiOutCall = (LinearLayout) view.findViewById(ResourceIds.unavailable_keypad_button);
		UiUtilKt.setUITextDirection(displayNameView);
		
		// Disabled at once to block repeated taps, and re-enabled only when
		// closeCallingActivityBusyCase reports that it did not close.
		endCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endCall.setEnabled(false);
				if (closeCallingActivityBusyCase()) {
					return;
				}
				endCall.setEnabled(true);
			}
		});


		// Disables itself, validates, then repeats the same checks, because doPreCallValidations
		// returns nothing. It stores CALL_OUT_ACTION as false before dialing. A VoIP session
		// retries through the call-out path. Otherwise _makeCall reports failure synchronously,
		// and on failure the button is re-enabled.
		retryCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryCall.setEnabled(false);
				doPreCallValidations(retryCall);
				if (previousAvSession == null || !SignalingService.INSTANCE.isRegistered()) {
					return;
				}
				Log.i(TAG, "!!!!!Make retry to" + previousAvSession.getDialNumber());
				ZangiConfigurationService.INSTANCE.putBoolean("CALL_OUT_ACTION", false);
				if (previousAvSession.isVoipCall()) {
					zangiOutClickFunctional();
				} else {
					boolean res = CallHelper._makeCall(getActivity(), previousAvSession.getDialNumber(), previousAvSession.getContactEmail());
					if (!res) {
                        retryCall.setEnabled(true);
                        return;
                    }
				}
			}
		});


		// The call-out listener is attached only when call-out is enabled; otherwise both the row
		// and the button are removed from the layout.
		if (isCallOutEnabled) {
			zangiOutCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    zangiOutCall.setEnabled(false);
					doPreCallValidations(zangiOutCall);
					if (previousAvSession == null || !SignalingService.INSTANCE.isRegistered()) {
						return;
					}
					zangiOutClickFunctional();
				}
			});
		} else {
		    linearZangiOutCall.setVisibility(View.GONE);
		    zangiOutCall.setVisibility(View.GONE);
        }

		chatLayout.setAlpha(250);
		chatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the chat with the dialed number, then closes the calling activity.
				startConversation(previousAvSession.getDialNumber(), false);
				closeCallingActivityBusyCase();
			}
		});

		// For a VoIP session the initial text comes from the event type set before creation:
		// NOT_FOUND gives the try-later text and anything else the call-out text. Chat, call-out
		// and retry are all hidden, leaving only hang-up.
		if (previousAvSession.isVoipCall()) {
            int res = (UIEventType == ZangiUIEventTypes.NOT_FOUND) ? StringResourceIds.call_faild_pls_try_leter : StringResourceIds.user_unavailable_text_call_out;
			callInfo.setText(res);
			chatLayoutParent.setVisibility(View.GONE);
			linearZangiOutCall.setVisibility(View.GONE);
			linearRetryCall.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Events are ignored once the fragment is no longer added. Each named type maps to one of the
	 * two button layouts, with the event type passed along to choose the text.
	 */
	@Override
	public void processUIEvent(ZangiUIEventArgs args) {
        if (!isAdded()) {
            return;
        }
		ZangiAVSessionUI avSession = args.getAvsessionUi();
		switch (args.getEventType()) {
		case REQUEST_TIME_OUT:
			Log.i(TAG, "!!!!!REQUEST_TIME_OUT");
			Log.i(TAG, "PING-PONG processUIEvent REQUEST_TIME_OUT");
			makeButtonsToNoAnswerState(avSession.isVoipCall());
			break;
		case UNAVAILABLE:
			Log.i(TAG, "!!!!!UNAVAILABLE");
			Log.i(TAG, "PING-PONG processUIEvent UNAVAILABLE");
			makeButtonsToUnavailableState(avSession.isVoipCall(), ZangiUIEventTypes.UNAVAILABLE);
			break;
        case OFF_NET_OUT_CALL_IS_BLOCKED:
            Log.i(TAG, "!!!!!UNAVAILABLE");
            Log.i(TAG, "PING-PONG processUIEvent UNAVAILABLE");
            makeButtonsToUnavailableState(avSession.isVoipCall(), ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED);
            break;
        case CALL_FAILED:
            Log.i(TAG, "!!!!!UNAVAILABLE");
            Log.i(TAG, "PING-PONG processUIEvent UNAVAILABLE");
            makeButtonsToUnavailableState(avSession.isVoipCall(), ZangiUIEventTypes.CALL_FAILED);
            break;
		case OTHER:
			Log.i(TAG, "!!!!!OTHER");
			Log.i(TAG, "PING-PONG processUIEvent OTHER");
			makeButtonsToUnavailableState(avSession.isVoipCall(), ZangiUIEventTypes.OTHER);
			break;
		case SERVER_FAILURE:
			Log.i(TAG, "!!!!!SERVER_FAILURE");
			Log.i(TAG, "PING-PONG processUIEvent SERVER_FAILURE");
			makeButtonsToUnavailableState(avSession.isVoipCall(), ZangiUIEventTypes.SERVER_FAILURE);
			break;

		// Any other event: for VoIP both action rows are hidden. For an internal call the retry
		// row slides in. Otherwise chat is hidden and the info text says the callee is not a user
		// of the service.
		default:
			Log.i(TAG, "!!!!!DEFOULT");
			if (avSession.isVoipCall()) {
				if (linearRetryCall != null) {
					linearRetryCall.setVisibility(View.GONE);
				}
				if (linearZangiOutCall != null) {
					linearZangiOutCall.setVisibility(View.GONE);
				}
				return;
			}

			// Each getter result is checked for null before isInternal is read.
			if (args.getAvsessionUi() != null && args.getAvsessionUi().getCallInfo() != null && args.getAvsessionUi().getCallInfo().isInternal()) {

				if (linearRetryCall != null) {
					linearRetryCall.setVisibility(View.INVISIBLE);
				}
				if (linearZangiOutCall != null) {
					linearZangiOutCall.setVisibility(View.GONE);
				}
				animateViewRightToLeft(linearRetryCall);
				return;
			}

			if (chatLayoutParent != null && callInfo != null) {
				chatLayoutParent.setVisibility(View.GONE);
				callInfo.setText(StringResourceIds.not_zangi_user);
			}
			break;
		}
	}

	/**
	 * Must be set before onCreateView, which otherwise finishes the activity without setting up
	 * the screen.
	 */
	public void setPreviousAvSession(ZangiAVSessionUI avSession) {
		this.previousAvSession = avSession;
	}


	/**
	 * Must be called before onCreateView to matter, since the value is read only there.
	 */
	public void setUIEventType(ZangiUIEventTypes type) {
		this.UIEventType = type;
	}

}
