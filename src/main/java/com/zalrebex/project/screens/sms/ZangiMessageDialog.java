/*
 * Shows an incoming chat message in a small pop-up screen and lets the user answer it without
 * opening the full conversation. onCreateView loads the message named in the launching intent,
 * plus the other unread messages from the same chat, into quickMessages, and setMessage renders
 * whichever one currentMsgIndex points at. Replies go out as typed text, smileys or a
 * hold-to-record voice note, and each one finishes the host activity. A self-closing timer ends
 * the screen after ACTIVITY_CLOSE_TIME unless the user interacts with it. setMessageReaded marks
 * the shown message read and sets the flag that onDetach uses to report the app as backgrounded
 * again.
 */
package com.zalrebex.project.screens.sms;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.NavigationManagerActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.adapter.QuickChatSmileAdapter;
import com.zalrebex.project.bottomPanel.GroupMemberTagChooseViewController;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.fileWorker.MessageTransferStatus;
import com.zalrebex.project.core.fileWorker.VoiceTransferModel;
import com.zalrebex.project.core.fileWorker.VoiceTransferModelParametrs;
import com.zalrebex.project.core.enums.FileExtensionType;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.sms.CenteredImageSpan;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.MsgNotification;
import com.zalrebex.project.core.model.sms.SmileGetterItem;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.MessagingService;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.utils.ZangiTimer;
import com.zalrebex.project.items.ChatItem;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder;
import com.zalrebex.project.screens.utils.GroupChatAvatarLoader;
import com.zalrebex.project.screens.utils.ImageCache;
import com.zalrebex.project.push.NotificationController;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.screens.utils.StickerLoader;
import com.zalrebex.project.screens.utils.StickerMarketLoader;
import com.zalrebex.project.screens.utils.UiUtilKt;
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView;
import com.zalrebex.project.screens.widget.AudioWaveView.OnProgressListener;
import com.zalrebex.project.screens.widget.VisualizerView;
import com.zalrebex.project.services.impl.MediaRecordAndPlay.MediaState;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBar;
import com.zalrebex.project.ui.custom.circularprogressbar.CircularProgressBarAdapter;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.DateTimeUtils;
import com.zalrebex.project.utils.P2PUtils;
import com.zalrebex.project.utils.ProjectUtils;
import com.zalrebex.project.utils.QuickChatSmileItemsList;
import com.zalrebex.project.utils.SearchUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimerTask;

public class ZangiMessageDialog extends BaseScreen {
    /**
     * Delay in milliseconds (10 seconds) before the self-closing task finishes the activity. It is
     * restarted on every setMessage while the timer is still running.
     */
    private final int ACTIVITY_CLOSE_TIME = 10000;

    private static final String TAG = ZangiMessageDialog.class.getCanonicalName();
    private View mainView;

    public LinearLayout bubbleContainer;
    private LinearLayout voiceRecordLayout;
    private RelativeLayout visualizerViewBackground;
    private ImageView cancelMediaButton, recordMicIcon;
    public ImageView reloadImageIncoming;
    public View incudedViewForFileMessage;
    /**
     * recCanMove is true only while a recording is active and the mic button may be dragged;
     * recMoved records that a drag or slide-back happened.
     */
    private boolean recMoved, recCanMove;
    private TextView recordTimerText, message_incoming_date;
    public TextView outgoingMediaFileMessage, messageOutgoingDate;
    private ObjectAnimator recordIconBlinkAnim = null;
    private View recordBottomView, bottomMenuView;
    public ImageView fileStatusImage;
    public TextView fileExtension;

    /**
     * Drag geometry set in recordViewsStartAnims: the button's translation at press, half its
     * width, the slide distance that cancels recording, and the scale to restore when the
     * recording ends.
     */
    private float recBtnStartPos, recBtnMedian,
            cancelRange, previousScalePosition;

    public CircularProgressBar fileProgressBar;
    public FrameLayout musicButtonsContainer;
    public TextView outgoingFileMessage;
    public SeekBar playerSeekBar;
    private TextView incoming_voice_duration;
    public ImageView playMediaButton;

    private GridView quickChatSmileGrid;
    private EditText messageInput;
    private RelativeLayout fileMessageLayout, groupLayout, voiceLayout;
    private ImageView fileMessage, voice_play_button, stickerHolder, sendVoiceButton, messageLocation;
    private LinearLayout editText;
    private ImageView sendButton, playButton, prevBotton, nextBotton;
    private VisualizerView visualizerView;
    private AudioWaveView progressSeekBar;
    private TextView textMessage;
    private TextView contactName;

    private TextView groupName, groupContactName;
    private ImageView contactAvatar, callButton;
    private ZangiMessage currentMessage;
    private ContactAvatarAndInitialLoder avatarInitialLoader = null;
    private GroupChatAvatarLoader groupChatAvatarLoader = null;
    /**
     * Message ids collected for this chat; being a set, a duplicate id from addNewMessage adds no
     * second entry.
     */
    private Set<String> messageSet = new HashSet<String>();

    /**
     * Index into quickMessages of the message on screen. It is set to the last element, so it
     * becomes -1 when the list is empty.
     */
    private int currentMsgIndex;
    private Conversation currentConversation;
    private QuickChatSmileAdapter smileImageAdapter;
    private ZangiTimer typingTimer;
    /**
     * Null once the user has interacted. setMessage uses that null state to stop messages from
     * other senders replacing the one on screen.
     */
    private ZangiTimer suicideTimer;
    private BroadcastReceiver voiceMsgUpdateResiver;
    private BroadcastReceiver stickerDownloadReciver;
    private StickerLoader stickerLoader;
    private StickerMarketLoader stickerMarketLoader;
    /**
     * Set when a touch cancel or a long enough slide aborts the recording, so the up handler
     * deletes the file instead of sending it.
     */
    private boolean animationCancelled = false;

    /**
     * Set by setMessageReaded after it tells the server the app is in the foreground. onDetach
     * reads it to send the matching background state, and openConversationClickListener clears it.
     */
    boolean sendBackgrounStateOnFinish = false;
    private Handler currentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                case 1:
                    post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            }
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Discards any half-made recording, marks the shown message read, and then closes the pop-up.
     */
    private OnClickListener closeDialogBtnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteRecord();
            setMessageReaded();
            finishActivity();
        }
    };

    /**
     * Opens the full conversation for the shown message, and keeps any text the user had typed but
     * not sent.
     */
    private OnClickListener fileOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            if (activity != null) {
                // These window flags let the next screen come up over the lock screen and turn the
                // display on.
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }

            // For that one fixed sender the raw from value is kept; for every other sender the
            // number is taken from the JID with a leading plus.
            String chat = currentMessage.getFrom();
            if (currentMessage.getFrom().contains("15555550100") || currentMessage.getFrom().contains("+15555550100")) {
                chat = currentMessage.getFrom();
            } else {
                chat = ZangiEngineUtils.getNumberFromJidWithPlus(currentMessage.getFrom());
            }

            ContactNumber contactNumber = StorageService.INSTANCE.getContactNumber(chat, null);
            if (contactNumber != null) {
                contactNumber.getFirstContact();
            }

            // Unsent text is stored only when a conversation was found and the text is not empty,
            // so empty input never overwrites an earlier draft.
            String unsendText = messageInput.getText().toString();
            if (currentConversation != null && !TextUtils.isEmpty(unsendText)) {
                ConversationManager.INSTANCE.setIncompleteText(unsendText);
            }
            MsgNotification notification = new MsgNotification(currentMessage);
            openConversationClickListener(notification);
        }
    };

    /**
     * Sends the typed reply to the chat of the shown message, then marks that message read and
     * closes the pop-up.
     */
    private OnClickListener sendButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if ((messageInput == null) || (messageInput.getText() == null)) {
                return;
            }
            // Trimming means input made only of spaces is treated as empty, and in that case
            // nothing is sent and the pop-up stays open.
            String message = messageInput.getText().toString().trim();
            if (message.length() > 0) {
                // If signaling is not registered, it is woken first so the outgoing packet has a
                // live connection.
                if (!SignalingService.INSTANCE.isRegistered()) {
                    SignalingService.INSTANCE.wakeFromPush();
                }

                // Member tag ranges are looked up by conversation in the shared tag map. The
                // message is sent with an empty tag string when no entry exists.
                String tags = "";
                if (GroupMemberTagChooseViewController.Companion.getMap().get(currentConversation) != null) {
                    tags = GroupMemberTagChooseViewController.Companion.getMap()
                            .get(currentConversation).getTagRanges();
                }

                ZangiMessagingService.getInstance().sendMessagePacket(currentMessage.getChat(),
                        message, AppUserManager.INSTANCE.getUserEmail(), currentMessage.isGroup(), null, null, tags, false, false);
                setMessageReaded();
                finishActivity();
            }
        }
    };

    /**
     * Start time of the current recording. The up handler resets it to 0.
     */
    public long recordStartTime = System.currentTimeMillis();

    /**
     * True between a press on the mic button and its release or cancel, so a stray up event with
     * no matching press does nothing.
     */
    boolean isdown = false;

    /**
     * Press-and-hold recording on the mic button. A press starts recording, a drag to the left can
     * cancel it, and a release either sends the note or discards it. Always returns true so the
     * button keeps receiving the whole gesture.
     */
    private OnTouchListener recordeOntouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // ACTION_DOWN. When storage is full, no recording starts and an alert is shown
                // instead. A press that arrives while the recorder is already RECORDING starts
                // nothing new.
                case 0:
                    if (ZangiFileUtils.isMemoryFull()) {
                        memoryIsFull();
                    } else {
                        isdown = true;
                        if (!getRecordService().getMediaRecordState().equals(MediaState.RECORDING)) {
                            startRecord(v);
                        }
                    }
                    break;
                // ACTION_CANCEL marks the recording as cancelled and then falls through into the
                // ACTION_UP handling, so the file is stopped and deleted rather than sent.
                case 3:
                    animationCancelled = true;
                case 1:
                    if (isdown) {
                        isdown = false;
                        // If the drag animations are still live they play back first and hide the
                        // record bar when they end. Otherwise, for example after a slide-cancel,
                        // the bar is hidden at once.
                        if (recCanMove) {
                            recordViewsStopAnims(v);
                        } else {
                            showRecordView(false);
                        }
                        getRecordService().stopRecording(null);
                        // Recording length of the output file, rounded by ProjectUtils. A tap
                        // shorter than one rounded second gives 0 and is treated as too short.
                        int duration =
                                ProjectUtils.roundDuration(getRecordService().getRecordDuration(
                                        getRecordService().getOutPutFileName()));
                        // Too short or cancelled recordings are deleted. Only a recording of at
                        // least 1 second whose file exists is sent, and sending it closes the
                        // pop-up.
                        if (duration < 1 || animationCancelled) {
                            deleteRecord();
                        } else {
                            if (isFileExist(getRecordService().getOutPutFileName())) {
                                sendAudioMessage(getRecordService().getOutPutFileName(),
                                        duration, "" + System.currentTimeMillis());
                                finishActivity();
                            }
                        }
                        // Whatever the outcome, the start time and the timer display are reset so
                        // the next press starts from zero.
                        recordStartTime = 0;
                        stopRecordTimer();
                    }
                    break;
                // ACTION_MOVE updates the drag position and may cancel the recording.
                case 2:
                    recordViewsMovement(v, event);
                    break;
            }
            return true;
        }
    };

    /**
     * Order matters here: the UI animations start first, then the self-closing timer is stopped so
     * the pop-up cannot close in the middle of a recording, then the message is marked read, and
     * only then does the recorder start.
     */
    private void _startRecord(View recV) {
        recordViewsStartAnims(recV);
        stopSuicideTimer();
        setMessageReaded();
        getRecordService().startRecord();
    }

    /**
     * When the record permission is already granted, recording starts at once. Otherwise it starts
     * from the permission callback, and only if the user allowed it.
     */
    private void startRecord(final View recV) {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true,
                (permissions, proceed) -> {
                    if (proceed) {
                        _startRecord(recV);
                    }
                }))
            _startRecord(recV);
    }

    /**
     * Deletes the recorder's current output file if one was ever named; a null name means there is
     * nothing to delete.
     */
    private void deleteRecord() {
        if(getRecordService().getOutPutFileName() != null) {
            getRecordService().deleteRecord(getRecordService().getOutPutFileName());
        }
    }

    /**
     * Switches the bottom area between the recording bar and the normal input field plus smiley
     * grid, fading between the two.
     */
    private void showRecordView(boolean show) {
        if (show) {
            // Alpha is set to 0 before the bar becomes visible so the fade-in starts from
            // transparent instead of flashing at full opacity.
            recordBottomView.setAlpha(0);
            recordBottomView.setVisibility(View.VISIBLE);
            fadeOutView(bottomMenuView);
            fadeOutView(messageInput);
            fadeInView(recordBottomView);
        } else {
            recordBottomView.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            fadeOutView(recordBottomView);
            fadeInView(messageInput);
            fadeInView(bottomMenuView);
        }
    }

    /**
     * Moves the mic button left under the finger and cancels the recording once it has slid
     * cancelRange from where it started. The button is never moved right of its start. Example:
     * start 0, median 50 px, finger at local x 30 gives a translation of 0 − 50 + 30 = −20, so the
     * button moves 20 px left.
     */
    private void recordViewsMovement(View rec, MotionEvent e) {
        if (!recCanMove) {
            return;
        }
        recMoved = true;
        // Subtracting half the button width centres the button on the finger, because the event x
        // is measured from the button's own left edge.
        float x = rec.getTranslationX() - recBtnMedian;
        float mx = x + e.getX();
        // Moves are accepted only to the left of the start, and positions within 1 px of zero are
        // ignored so small jitter near the start does not move the button.
        if (mx < recBtnStartPos && Math.abs(mx) > 1) {
            rec.setTranslationX(mx);
        }
        float dx = recBtnStartPos - rec.getTranslationX();
        // With cancelRange at 150 dp, a slide of at least that far cancels. The drag is disabled
        // and the button slides back, and a key event is sent to the button.
        if (Math.abs(dx) >= cancelRange) {
            animationCancelled = true;
            recordViewsStopAnims(rec);
            rec.onKeyDown(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_UNKNOWN));
        }
    }

    /**
     * Captures the drag geometry at the start of a recording and resets the cancel flag, then
     * shows the recording bar and enlarges the mic button.
     */
    private void recordViewsStartAnims(View rec) {
        recCanMove = true;
        animationCancelled = false;

        recBtnStartPos = rec.getTranslationX();
        // 150 dp converted to pixels, so the distance needed to cancel is the same on screens of
        // any density.
        cancelRange = ProjectUtils.dpToPx(150);
        recBtnMedian = rec.getMeasuredWidth() / 2;

        showRecordView(true);

        scaleMicButton(sendVoiceButton);
    }

    /**
     * Slides the mic button back to its start over 100 ms. When that ends,
     * reScaleRecordBottomViewSize restores its size and then hides the recording bar, so the three
     * steps always run in that order.
     */
    private void recordViewsStopAnims(final View rec) {
        recCanMove = false;
        recMoved = true;
        ObjectAnimator slideBack = UiUtilKt.translateXAnimation(rec, rec.getTranslationX(), recBtnStartPos, 100);
        slideBack.setInterpolator(new DecelerateInterpolator());
        slideBack.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reScaleRecordBottomViewSize(rec);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideBack.start();
    }

    /**
     * Shrinks the button from 1.2 back to the scale saved in scaleMicButton, and only after that
     * animation ends does it switch back to the input field.
     */
    private void reScaleRecordBottomViewSize(View v) {
        final ObjectAnimator recordScaleBack =
                UiUtilKt.scaleAnimation(v, (float) 1.2, previousScalePosition, 100);
        recordScaleBack.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showRecordView(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        recordScaleBack.start();
    }

    /**
     * Animates alpha from its current value to 0 over 200 ms. The view's visibility is left as it
     * is, and a null view is ignored.
     */
    private void fadeOutView(View v) {
        if (v == null) return;
        ObjectAnimator fadeAnim = UiUtilKt.fadeAnimation(v, v.getAlpha(), 0f, 200);
        fadeAnim.start();
    }

    /**
     * Animates alpha from its current value to 1 over 200 ms; a null view is ignored.
     */
    private void fadeInView(View v) {
        if (v == null) return;
        ObjectAnimator fadeAnim = UiUtilKt.fadeAnimation(v, v.getAlpha(), 1f, 200);
        fadeAnim.start();
    }

    /**
     * Enlarges the mic button to 1.2× over 100 ms as the recording starts. The parent stops
     * clipping its children so the larger button can draw past the parent's bounds.
     */
    private void scaleMicButton(final View v) {
        ((ViewGroup) v.getParent()).setClipChildren(false);
        // Saved so reScaleRecordBottomViewSize can return the button to its exact earlier scale
        // instead of assuming 1.
        previousScalePosition = v.getScaleX();
        ObjectAnimator scaleAnim = UiUtilKt.scaleAnimation(v, v.getScaleX(), (float) 1.2, 100);
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At the start of the animation the input is swapped for the recording bar and the
                // timer begins, so the elapsed time counts from the press.
                messageInput.setVisibility(View.GONE);
                recordBottomView.setVisibility(View.VISIBLE);
                startRecordTimer();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            // If the scale animation is cancelled, the swap is undone and the timer is stopped, so
            // the UI never stays in recording mode without an animation behind it.
            @Override
            public void onAnimationCancel(Animator animator) {
                messageInput.setVisibility(View.VISIBLE);
                recordBottomView.setVisibility(View.GONE);
                stopRecordTimer();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleAnim.start();
    }


    private void stopRecordBlinking() {
        if (recordIconBlinkAnim == null) return;
        recordIconBlinkAnim.cancel();
        recordIconBlinkAnim = null;
    }

    /**
     * Makes the record icon pulse. Any earlier animator is cancelled first so two never run on the
     * icon at once.
     */
    private void startRecordBlinking() {
        if (recordMicIcon == null) return;
        if (recordIconBlinkAnim != null) {
            stopRecordBlinking();
        }
        // A 500 ms fade from 1 to 0 that repeats forever in reverse, so one full off-and-on cycle
        // lasts 1 second until stopRecordBlinking cancels it.
        recordIconBlinkAnim = UiUtilKt.fadeAnimation(recordMicIcon, 1f, 0f, 500);
        recordIconBlinkAnim.setRepeatMode(ValueAnimator.REVERSE);
        recordIconBlinkAnim.setRepeatCount(ValueAnimator.INFINITE);
        recordIconBlinkAnim.start();
    }

    private CountDownTimer recordTimer = null;

    /**
     * Starts the elapsed-time display and the amplitude visualizer for a new recording. Any
     * running timer is stopped first so two timers never update the same views.
     */
    private synchronized void startRecordTimer() {
        stopRecordTimer();
        visualizerView.recreate();
        visualizerViewBackground.setVisibility(View.VISIBLE);
        recordTimer =
                new CountDownTimer(2 * 60 * 60 * 1000, 50) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Elapsed time is the total minus the time remaining. Example: 7,197,000
                        // ms remaining gives 3,000 ms elapsed, which is what gets formatted.
                        final String time =
                                DateTimeUtils.millisToShortDHMS((2 * 60 * 60 * 1000 - millisUntilFinished));
                        recordTimerText.post(new Runnable() {
                            @Override
                            public void run() {
                                // The visualizer and the time text are updated only while a
                                // recorder exists, so ticks that arrive after recording stops
                                // change nothing.
                                if (getRecordService().getMediaRecorder() != null) {
                                    int maxAmplitude =
                                            getRecordService().getMediaRecorder().getMaxAmplitude();
                                    visualizerView.update(maxAmplitude);
                                    recordTimerText.setText(time);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
        // Blinking is posted to the main-looper handler so the animator is started on the UI
        // thread.
        currentHandler.post(new Runnable() {
            @Override
            public void run() {
                startRecordBlinking();
            }
        });
    }

    /**
     * Hides the visualizer and cancels the timer. The text is reset to the formatted zero and
     * blinking stops through a post on the view, so that part runs on the UI thread.
     */
    private synchronized void stopRecordTimer() {
        visualizerViewBackground.setVisibility(View.GONE);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTimerText != null) {
            recordTimerText.post(new Runnable() {
                @Override
                public void run() {
                    String time = DateTimeUtils.millisToShortDHMS(0);
                    recordTimerText.setText(time);
                    stopRecordBlinking();
                }
            });
        }
    }


    /**
     * Sets up the waveform seek bar of a voice message from its stored amplitudes and connects
     * user seeks to the record service. When the message lacks info or byte data, the bar is left
     * untouched.
     */
    private void initAudioWaveView(final ZangiMessage zangiMessage, final AudioWaveView seekBar, final ImageView play) {
        // Both values must be present: the byte data gates the waveform, and the info is required
        // before any listener is attached.
        if ((zangiMessage.getZangiMessageInfo() != null) && (zangiMessage.getByteData() != null)) {

            if (zangiMessage.getByteData() != null) {
                seekBar.setRawData(zangiMessage.getAmplitudes());
            }

            seekBar.setMinWaveheight(ProjectUtils.dpToPx(2.0F));
            seekBar.setChunkWidth(ProjectUtils.dpToPx(2));
            seekBar.setOnProgressListener(new OnProgressListener() {

                @Override
                public void onProgressChanged(float progress, boolean isFromUser) {
                }

                // When the user starts dragging, the icon changes to play, showing that playback
                // is no longer running while the thumb moves.
                @Override
                public void onStartTracking(float progress) {
                    play.setImageResource(R.drawable.voice_play);
                }

                // On release the service seeks the message's file to the chosen progress,
                // truncated to an int.
                @Override
                public void onStopTracking(float progress) {
                    getRecordService().seekToPos(zangiMessage.getFilePath(), zangiMessage.getMsgId(), seekBar,
                            (int) seekBar.getProgress());
                }
            });
            // The bar is rewound to 0 whenever setCurrPos for this message id returns anything
            // other than -1.
            if (BaseScreen.getRecordService().setCurrPos(zangiMessage.getMsgId()) != -1) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The file-message views are bound before anything else, because setMessage reads
        // incudedViewForFileMessage and the progress views they hold.
        mainView = inflater.inflate(R.layout.zangi_message_dialog, container, false);
        buildIncomingFileItem(mainView);
        Intent intent = getActivity().getIntent();
        // Id of the message that opened the pop-up, read from the launching intent. All later
        // state is loaded from storage by this id.
        String msgId = intent.getStringExtra("com.brilliant.connect.com.bd.QUICK_SMS_VALUE");

        groupLayout = (RelativeLayout) mainView.findViewById(R.id.quick_chat_group_layout);
        groupName = (TextView) mainView.findViewById(R.id.group_name_text);
        groupContactName = (TextView) mainView.findViewById(R.id.group_contact_name_text);
        contactName = (TextView) mainView.findViewById(R.id.contact_name_text);
        UiUtilKt.setUITextDirection(contactName);

        contactAvatar = (ImageView) mainView.findViewById(R.id.contact_avatar);
        ImageView closeBtn = (ImageView) mainView.findViewById(R.id.close_dialog);

        messageInput = (EditText) mainView.findViewById(R.id.message_input);
        recordTimerText = (TextView) mainView.findViewById(R.id.record_timer_text);
        sendButton = (ImageView) mainView.findViewById(R.id.send_button);
        callButton = (ImageView) mainView.findViewById(R.id.call_button_from_dialog);
        prevBotton = (ImageView) mainView.findViewById(R.id.prev_button_id);
        nextBotton = (ImageView) mainView.findViewById(R.id.next_button_id);
        quickChatSmileGrid = (GridView) mainView.findViewById(R.id.grid_view);
        editText = (LinearLayout) mainView.findViewById(R.id.edit_text);

        progressSeekBar = (AudioWaveView) mainView.findViewById(R.id.player_seek_bar);
        voiceRecordLayout = (LinearLayout) mainView.findViewById(R.id.voice_recording_layout);
        textMessage = (TextView) mainView.findViewById(R.id.text_message);
        messageLocation = (ImageView) mainView.findViewById(R.id.message_map_image);
        fileMessageLayout = (RelativeLayout) mainView.findViewById(R.id.file_message_layout);
        fileMessage = (ImageView) mainView.findViewById(R.id.file_message_image);

        voiceLayout = (RelativeLayout) mainView.findViewById(R.id.incoming_message_layout);
        voice_play_button = (ImageView) mainView.findViewById(R.id.voice_play_button);
        sendVoiceButton = (ImageView) mainView.findViewById(R.id.send_voice_button);
        incoming_voice_duration = (TextView) mainView.findViewById(R.id.incoming_voice_duration);
        message_incoming_date = (TextView) mainView.findViewById(R.id.message_date);
        playButton = (ImageView) mainView.findViewById(R.id.play_button_quick_message);
        stickerHolder = (ImageView) mainView.findViewById(R.id.file_message_sticker);
        recordBottomView = mainView.findViewById(R.id.bottom_record_container);
        bottomMenuView = mainView.findViewById(R.id.grid_view);

        ImageView fullScreenDialog = (ImageView) mainView.findViewById(R.id.full_screen_dialog);
        // Tapping the full-screen icon, the message bubble, the map, the text or the sticker all
        // open the full conversation through the same listener.
        fullScreenDialog.setOnClickListener(fileOnClickListener);

        closeBtn.setOnClickListener(closeDialogBtnListener);
        sendButton.setOnClickListener(sendButtonClickListener);

        sendVoiceButton.setOnTouchListener(recordeOntouchListener);
        recordMicIcon = (ImageView) mainView.findViewById(R.id.record_mic_icon);

        messageInput.setOnClickListener(textInputClickListener);
        callButton.setOnClickListener(callButtonClickListener);
        fileMessageLayout.setOnClickListener(fileOnClickListener);
        messageLocation.setOnClickListener(fileOnClickListener);
        textMessage.setOnClickListener(fileOnClickListener);
        stickerHolder.setOnClickListener(fileOnClickListener);
        prevBotton.setOnClickListener(prevBottonClickListener);
        nextBotton.setOnClickListener(nextBottonClickListener);
        messageInput.setOnLongClickListener(textInputLongClickListener);
        messageInput.addTextChangedListener(messageTextChangedListener);

        // The call button is hidden while the calling screen reports its chat-screen buttons state
        // as true.
        if (CallingFragmentActivity.Companion.getChatScreenButtonsState()) {
            callButton.setVisibility(View.GONE);
        } else {
            callButton.setVisibility(View.VISIBLE);
        }

        smileImageAdapter = new QuickChatSmileAdapter(getActivity(), new QuickChatSmileItemsList());
        quickChatSmileGrid.setAdapter(smileImageAdapter);
        quickChatSmileGrid.setOnItemClickListener(smileGridItemClickListener);

        // Loads file thumbnails from disk, downsampled so that neither side exceeds
        // ZangiFileUtils.MAX_TEXTURE_SIZE.
        mFileImageLoader = new ImageLoader(30) {

            @Override
            protected Bitmap processBitmap(Object data) {
                String path = (String) data;
                Uri mImageUri = Uri.fromFile(new File(path));
                BitmapFactory.Options options;
                try {
                    options = ZangiFileUtils.getBitmapOptions(getContext(), mImageUri);
                    // The sample size is computed from the image's real bounds. For example, if
                    // the helper picks 2, the bitmap is decoded at half the width and half the
                    // height, a quarter of the pixels.
                    options.inSampleSize = ZangiFileUtils.calculateInSampleSize(options.outWidth,
                            options.outHeight, ZangiFileUtils.MAX_TEXTURE_SIZE,
                            ZangiFileUtils.MAX_TEXTURE_SIZE);
                } catch (IOException e) {
                    // If the bounds cannot be read, default options are used and the file is
                    // decoded at full size.
                    options = new BitmapFactory.Options();
                }
                return BitmapFactory.decodeFile(path, options);
            }
        };
        ImageCache.getInstance(getActivity().getSupportFragmentManager(), (float) 0.05);
        stickerLoader = new StickerLoader();
        stickerMarketLoader = new StickerMarketLoader();
        avatarInitialLoader =
                new ContactAvatarAndInitialLoder(
                        R.drawable.ic_default_contact_avatar);

        groupChatAvatarLoader =
                new GroupChatAvatarLoader(
                        R.drawable.group_chat_default_avatar);
        // If the message is not in storage, the activity is finished and the bare inflated view is
        // returned.
        currentMessage = StorageService.INSTANCE.getMessageById(msgId);
        if (currentMessage != null) {
            // A deleted message is not shown at all. The activity is finished before any
            // conversation state is loaded.
            if (currentMessage.getMessageType() == MessageType.delete) {
                finishActivity();
                return mainView;
            }
            currentConversation =
                    StorageService.INSTANCE.getConversationItemById(currentMessage.getConvId());
            // The pop-up pages through every unread message of this chat, and the set is seeded
            // with their ids so addNewMessage can merge new ones without duplicates.
            quickMessages =
                    StorageService.INSTANCE.getUnrededMessages(currentMessage.getChat());

            for (int index = 0; index < quickMessages.size(); index++) {
                messageSet.add(quickMessages.get(index).getMsgId());
            }
            // The newest entry is selected first. With 3 unread messages the index is 2, so prev
            // is shown and next is hidden.
            currentMsgIndex = quickMessages.size() - 1;
            // The chat being shown in the pop-up is stored in configuration under
            // CURRENTJID_FROM_QUICK_CHAT.
            ZangiConfigurationService.INSTANCE.putString(Constants.CURRENTJID_FROM_QUICK_CHAT, currentMessage.getChat());

            setMessage(currentMessage);

            // For this fixed sender the header shows a fixed name and the app icon, and the reply
            // box, smiley grid and call button are hidden, so no reply can be made.
            if (currentMessage.getFrom().equalsIgnoreCase("15555550100")) {
                contactName.setText("Sample Messenger");
                editText.setVisibility(View.GONE);
                quickChatSmileGrid.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
                contactAvatar.setBackgroundResource(0);
                Bitmap bitmap =
                        BitmapFactory.decodeResource(getActivity().getResources(),
                                R.drawable.zangi_icon);
                contactAvatar.setImageBitmap(bitmap);
            }

            // The self-closing timer starts only after the first message is drawn. setMessage
            // reads a non-null timer as "no interaction yet".
            suicideTimer = new ZangiTimer("QUICK CHAT FRAGMENT");
            TimerTask suicideTimerTask = getTimerTaskSuicide();
            suicideTimer.schedule(suicideTimerTask, ACTIVITY_CLOSE_TIME);
        } else {
            finishActivity();
        }

        return mainView;
    }

    /**
     * Stops playback and the self-closing timer, marks the current message read, moves one step
     * back (never below 0), then shows and marks that message.
     */
    private OnClickListener prevBottonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseScreen.getRecordService().stopMedia();
            stopSuicideTimer();
            setMessageReaded();
            // At index 0 the same message is simply shown again. The button is hidden there
            // anyway, by setMessage.
            if (currentMsgIndex != 0) {
                currentMsgIndex--;
            }
            setMessage(quickMessages.get(currentMsgIndex));
            setMessageReaded();
        }
    };


    /**
     * Moves one message forward after stopping playback and the self-closing timer. The index is
     * not checked here; the button is visible only while currentMsgIndex < quickMessages.size() -
     * 1.
     */
    private OnClickListener nextBottonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseScreen.getRecordService().stopMedia();
            stopSuicideTimer();
            setMessageReaded();
            currentMsgIndex++;
            setMessage(quickMessages.get(currentMsgIndex));
            setMessageReaded();
        }
    };

    /**
     * A long press on the input counts as interaction. The pop-up stays open, the message is
     * marked read, and any open voice layout is closed. Returning false lets the default
     * long-press action still run.
     */
    private OnLongClickListener textInputLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            stopSuicideTimer();
            setMessageReaded();
            if (voiceRecordLayout.getVisibility() == View.VISIBLE) {
                voiceRecordLayout.setVisibility(View.GONE);
                sendVoiceButton.setImageResource(R.drawable.mic_icon);
            }
            return false;
        }
    };

    /**
     * A tap on the input keeps the pop-up open and marks the message read, and it also closes the
     * voice recording layout if that is showing.
     */
    private OnClickListener textInputClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            stopSuicideTimer();
            setMessageReaded();
            if (voiceRecordLayout.getVisibility() == View.VISIBLE) {
                voiceRecordLayout.setVisibility(View.GONE);
                sendVoiceButton.setImageResource(R.drawable.mic_icon);
            }
        }
    };

    /**
     * Switches between the send and mic buttons as the text changes, and keeps track of typing
     * activity.
     */
    private TextWatcher messageTextChangedListener = new TextWatcher() {
        // Time of the last keystroke in milliseconds, or -1 when idle. The periodic task resets it
        // to -1 after 5 seconds without typing.
        long lastTypingTime = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (voiceRecordLayout.getVisibility() == View.VISIBLE) {
                voiceRecordLayout.setVisibility(View.GONE);
                sendVoiceButton.setImageResource(R.drawable.mic_icon);
            }

            // Any text shows the send button. Empty text shows the mic again only when there is no
            // active audio or video session; during a session the buttons are left as they were.
            if (s.length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                sendVoiceButton.setVisibility(View.GONE);
            } else if (!AVSession.Companion.hasActiveSession()) {
                sendButton.setVisibility(View.GONE);
                sendVoiceButton.setVisibility(View.VISIBLE);
            }

            // Typing is tracked only when the SHOW_TYPING setting is on, which is its default.
            if (StorageService.INSTANCE.getBooleanSetting("SHOW_TYPING", true)) {
                if (messageInput.getText().toString().length() > 0) {
                    if (lastTypingTime < 0) {
                        String e164 = ZangiEngineUtils.getE164WithoutPlus(
                                ZangiEngineUtils.getNumberFromJidWithPlus(currentMessage.getFrom()),
                                ZangiEngineUtils.getZipCode(), false);
                        if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(e164) == null) {
                            currentConversation.isGroup();
                        }
                    }
                    lastTypingTime = System.currentTimeMillis();
                }

                // The repeating check is created once, on the first change, and then runs every 5
                // seconds from 5 seconds on until onDetach cancels typingTimer.
                if (typingTimer == null) {
                    typingTimer = new ZangiTimer("Typing timer");
                    TimerTask typingTimerTask = new TimerTask() {
                        public void run() {
                            // Idle is noticed only when a keystroke is at least 5000 ms old. For
                            // example, typing at t = 0 and a check at t = 5 s resets
                            // lastTypingTime to -1.
                            if (lastTypingTime > 0 && (System.currentTimeMillis() - lastTypingTime) >= 5000) {
                                currentConversation.isGroup();
                                lastTypingTime = -1;
                            }
                        }
                    };
                    typingTimer.schedule(typingTimerTask, 5 * 1000, 5 * 1000);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Inserts the tapped smiley as an image span over its text code, so the sent text keeps the
     * code while the input shows the picture. It also counts as interaction.
     */
    private OnItemClickListener smileGridItemClickListener =
            new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    stopSuicideTimer();
                    setMessageReaded();
                    EditText editText = messageInput;
                    ChatItem item = (ChatItem) smileImageAdapter.getItem(position);
                    Spannable spannable = new SpannableString(item.getDescription());
                    Drawable smile = getResources().getDrawable(item.getResource());
                    // The drawable is drawn at two thirds of its size, and the integer division
                    // happens first. A 48 px icon gives 48 / 3 = 16, times 2 = 32 px.
                    smile.setBounds(0, 0, 2 * (smile.getIntrinsicWidth() / 3), 2 * (smile.getIntrinsicHeight() / 3));
                    spannable.setSpan(new CenteredImageSpan(smile, item.getDescription()), 0,
                            item.getDescription().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int start = editText.getSelectionStart();
                    int end = editText.getSelectionEnd();
                    // With no cursor (start < 0) the smiley is appended. Otherwise it replaces the
                    // selection, and min and max cover selections made from right to left.
                    if (start < 0) {
                        editText.append(spannable);
                    } else {
                        editText.getText().replace(Math.min(start, end), Math.max(start, end),
                                spannable, 0, spannable.length());
                    }
                }
            };

    /**
     * Marks the message read, places a call to the sender's number with a plus prefix, and then
     * closes the pop-up whatever the result.
     */
    private OnClickListener callButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setMessageReaded();
            // When makeCall returns false, the self-closing timer is stopped before the activity
            // is finished.
            boolean result =
                    CallHelper.makeCall(getActivity(), "+" + ZangiEngineUtils.getNumberFromJid(currentMessage.getFrom()), currentMessage.getEmail());
            if (!result) {
                stopSuicideTimer();
            }
            finishActivity();
        }
    };

    /**
     * Marks the shown message read both in memory and in storage, and sends the read side effects.
     * The conversation's unread count is lowered only when the message was still unread, and never
     * below 0.
     */
    private void setMessageReaded() {
        if (currentMessage.isUnread()) {
            currentMessage.setUnread(false);

            // The count is decremented only while it is positive, so a stale 0 is not pushed to
            // -1.
            if (currentConversation.getUnreadMsgCount() > 0) {
                currentConversation.setUnreadMsgCount(currentConversation.getUnreadMsgCount() - 1);
            }
            StorageService.INSTANCE.updateConversationUnreadMesssageCount(currentConversation);
        }
        Log.i(TAG, "!!!!!stopSuicideTimer()" + currentMessage.getChat());

        // Clearing notifications and sending seen both run on every call, even for a message that
        // was already read, so repeated calls send repeated seen notices.
        NotificationController.INSTANCE.removeNotifications(currentMessage.getChat());
        MessagingService.INSTANCE.sendSeen(currentMessage.getMsgId());
        // The server is told the app is in the foreground, and the flag is set so onDetach sends
        // the background state afterwards.
        SignalingService.INSTANCE.sendBkgModeToServer(false);
        sendBackgrounStateOnFinish = true;
        StorageService.INSTANCE.updateMessage(currentMessage);
        BadgeManager.INSTANCE.calculateMessageBadges();
        BadgeManager.INSTANCE.notifyBadgeChanges(currentConversation.getConversationJid());
    }

    /**
     * Plays the shown voice message from the incoming folder. The record service runs the duration
     * text as a timer and drives the waveform bar.
     */
    private OnClickListener playButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            stopSuicideTimer();
            setMessageReaded();
            File file;
            // Voice files are looked up as the message id plus the .m4a extension inside the
            // incoming directory.
            file = new File(PathManager.INSTANCE.getINCOMING_DIR() + currentMessage.getMsgId() + ".m4a");
            getRecordService().setNewTimer(incoming_voice_duration, false);
            try {
                getRecordService().playMedia(file.getAbsolutePath(),
                        currentMessage.getMsgId(), progressSeekBar);
            } catch (IOException e1) {
                Log.e(TAG, e1.getMessage());
            }

        }
    };

    /**
     * Renders one message into the pop-up: it shows only the views for that message type, fills
     * the header with the sender or group, updates the prev/next arrows, and attaches upload
     * progress callbacks for file messages in flight.
     */
    private void setMessage(final ZangiMessage message) {
        MediaState mediaplayState = getRecordService().getMediaPlayState();
        if (mediaplayState.equals(MediaState.IN_PLAY)) {
            getRecordService().stopMedia();
        }
        // Once the user has interacted (timer is null), a message from a different sender is
        // ignored, so incoming messages cannot replace the conversation the user is dealing with.
        if (suicideTimer == null) {
            if (!message.getFrom().equals(currentMessage.getFrom())) {
                return;
            }
        }

        // While no interaction has happened, every new message restarts the full 10-second
        // countdown.
        if (suicideTimer != null) {
            stopSuicideTimer();
            suicideTimer = new ZangiTimer("QUICK CHAT FRAGMENT");
            TimerTask suicideTimerTask = getTimerTaskSuicide();
            suicideTimer.schedule(suicideTimerTask, ACTIVITY_CLOSE_TIME);
        }

        currentMessage = message;

        // Every content view is hidden first, so the switch below only has to turn on the views
        // for its own message type.
        textMessage.setVisibility(View.GONE);
        fileMessageLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        messageLocation.setVisibility(View.GONE);
        stickerHolder.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.GONE);
        incudedViewForFileMessage.setVisibility(View.GONE);
        Contact contact = null;
        switch (message.getMessageType()) {
            case video:
            case thumb_video:
                // Videos show the thumbnail with a play overlay, and images show the same
                // thumbnail without it. If no thumbnail can be found, the previous bitmap is left
                // in place.
                fileMessageLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                Bitmap bitmap = fileThumb();
                if (bitmap != null) {
                    fileMessage.setImageBitmap(ZangiFileUtils.getRoundedCornerBitmap(bitmap));
                }
                break;
            case image:
            case thumb_image:
                fileMessageLayout.setVisibility(View.VISIBLE);
                Bitmap image = fileThumb();
                if (image != null) {
                    fileMessage.setImageBitmap(ZangiFileUtils.getRoundedCornerBitmap(image));
                }
                break;
            case location:
                messageLocation.setVisibility(View.VISIBLE);
                // The map preview is loaded from the temp folder as the message id plus .png, with
                // the map drawable as the placeholder.
                this.mFileImageLoader.loadImage(PathManager.INSTANCE.getTEMP_DIR() + message.getMsgId() + ".png",
                        messageLocation, R.drawable.map);
                break;
            case sticker:
                stickerHolder.setVisibility(View.VISIBLE);
                // The sticker type is parsed from the bucket name in the message info. Any parse
                // or lookup failure leaves it at 0.
                int stickerType = 0;
                try {
                    stickerType = Integer.valueOf(ZangiStickerServiceImpl.getInstance().getStickerDataFromInfo(
                            message.getMsgInfo()).getBuckName());
                } catch (Exception e) {
                }


                // Types 2000 and up load from the sticker market, types 1000–1999 from the local
                // sticker loader with a height from the info, and 0 only through a recorded
                // sticker change. Types 1–999 load nothing.
                if (stickerType >= 2000) {
                    stickerMarketLoader.loadImage(message, stickerHolder, R.drawable.sticker_loading);
                } else if (stickerType >= 1000) {
                    stickerHolder.getLayoutParams().height =
                            stickerLoader.getStickerHeight(message.getMsgInfo());
                    stickerLoader.loadImage(message.getMsgInfo(), stickerHolder, 0);
                } else if (stickerType == 0) {
                    String msgInfo = message.getMsgInfo();
                    if (stickerLoader.getStickerChanges().containsKey(msgInfo)) {
                        String stickerInfo = stickerLoader.getStickerChanges().get(msgInfo);
                        stickerHolder.getLayoutParams().height =
                                stickerLoader.getStickerHeight(stickerInfo);
                        stickerLoader.loadImage(stickerInfo, stickerHolder, 0);
                    }
                }
                break;
            case text:
                textMessage.setVisibility(View.VISIBLE);
                String value = message.getMsg();
                CharSequence s = value == null
                        ? ZangiStringUtils.emptyValue()
                        : Html.fromHtml(
                                value,
                                new SmileGetterItem(MainApplication.Companion.getMainContext()
                                        .getResources(), false),
                                null);

                textMessage.setText(s);
                break;
            case voice:
                fileMessageLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                // The voice icon follows the current play state. The button is enabled only while
                // the recorder is READY, so a voice note cannot be played while one is being
                // recorded.
                if (getRecordService().getMediaPlayState().equals(MediaState.IN_PLAY)) {
                    voice_play_button.setImageResource(R.drawable.voice_pause);
                } else {
                    voice_play_button.setImageResource(R.drawable.voice_play);
                }

                setVoiceButtonState(voice_play_button,
                        getRecordService().getMediaRecordState().equals(MediaState.READY));

                // A failed transfer overrides the state above: the button becomes a resend icon
                // and is always enabled.
                if (currentMessage.isMessageTransferStatusFaild()) {
                    setVoiceButtonState(voice_play_button, true);
                    voice_play_button.setImageResource(R.drawable.vois_msg_resend);
                } else {
                    // A message whose transfer is done but whose status is still pending keeps the
                    // button disabled until delivery is confirmed.
                    if (currentMessage.getTransferStatus() == MessageTransferStatus.transferDone
                            && currentMessage.getStatus() == MessageStatus.pending) {
                        setVoiceButtonState(voice_play_button, false);
                    } else {
                        boolean isReady =
                                getRecordService().getMediaRecordState().equals(MediaState.READY);
                        setVoiceButtonState(voice_play_button, isReady);
                    }
                }
                // The message body of a voice message holds its duration, which is shown in
                // readable form.
                UiUtilKt.setHumanReadableDuration(currentMessage.getMsg(),incoming_voice_duration);

                if (currentMessage != null && currentMessage.getTime() != 0) {
                    message_incoming_date.setText(DateTimeUtils.getTimeForConversation(
                            currentMessage.getTime(),
                            MainApplication.Companion.getMainContext()));
                }

                voice_play_button.setOnClickListener(playButtonClickListener);
                voiceLayout.setOnClickListener(fileOnClickListener);

                if (currentMessage != null) {
                    initAudioWaveView(currentMessage, progressSeekBar, voice_play_button);
                }
                break;
            case file:
                fileMessageLayout.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.GONE);
                incudedViewForFileMessage.setVisibility(View.VISIBLE);
                updateFileMessage(message);
                break;
                case join:
                case kick:
                    // For a join or kick where the current user is no longer a member, the reply
                    // box and smiley grid are hidden. The case then falls through to render the
                    // info text like the cases below.
                    if(!StorageService.INSTANCE.getConversationItemByChat(message.getChat()).getGroup()
                            .containsMember(getUsername())) {
                        quickChatSmileGrid.setVisibility(View.GONE);
                        editText.setVisibility(View.GONE);
                    }
                // Leave, rename and avatar-change events are shown as generated info text instead
                // of the raw body.
                case leave:
                case changename:
                case change_avatar:
                    textMessage.setVisibility(View.VISIBLE);
                    SearchUtils.setInfoText(this.getContext(), textMessage, message);

                break;
                // Group create and delete show the display text. If none exists, the sender is
                // used, or an empty string when there is no sender. The result is also stored back
                // into the message body.
                case group_create:
                case group_delete:
                    String info = SearchUtils.getDisplayMessage(this.getContext(), message);
                    if (info != null && !info.isEmpty()) {
                        textMessage.setVisibility(View.VISIBLE);
                        textMessage.setText(info);
                    } else {
                        if (message.getFrom() != null && !message.getFrom().isEmpty()) {
                            info = message.getFrom();
                        } else {
                            info = "";
                        }
                    }
                    message.setMsg(info);
                    textMessage.setVisibility(View.VISIBLE);
                    textMessage.setText(info);
                    break;
            // Other types show the raw body when there is one; with a null body nothing is shown.
            default:
                if (message.getMsg() != null) {
                    textMessage.setVisibility(View.VISIBLE);
                    textMessage.setText(message.getMsg());
                }
                break;
        }

        // The sender's number is looked up in contacts so the header can show a saved name instead
        // of a number.
        String chat = ZangiEngineUtils.getNumberFromJidWithPlus(message.getFrom());
        ContactNumber contactNumber =
                StorageService.INSTANCE.getContactNumber(chat, null);

        if (contactNumber != null) {
            contact = contactNumber.getFirstContact();
        }
        // Prev shows only above index 0, and next shows only below the last index. INVISIBLE keeps
        // the layout from shifting as the arrows appear and disappear.
        if (currentMsgIndex > 0) {
            prevBotton.setVisibility(View.VISIBLE);
        } else {
            prevBotton.setVisibility(View.INVISIBLE);
        }

        if (currentMsgIndex < quickMessages.size() - 1) {
            nextBotton.setVisibility(View.VISIBLE);
        } else {
            nextBotton.setVisibility(View.INVISIBLE);
        }
        // Without a conversation record the header is left as it was, and no transfer callbacks
        // are attached.
        if (currentConversation == null) {
            return;
        }
        String name = null;
        // For groups, the header shows the group's avatar and name with the sender's name under
        // it. Calls are not offered, so the call button is hidden.
        if (currentConversation.isGroup()) {
            groupLayout.setVisibility(View.VISIBLE);
            contactName.setVisibility(View.GONE);
            String filedName = currentConversation.getGroup().getFiledName();
            groupChatAvatarLoader.loadImage(currentConversation.getGroup().getFiledUid(),
                    contactAvatar, R.drawable.group_chat_default_avatar);
            callButton.setVisibility(View.INVISIBLE);
            groupName.setText(filedName);
            String senderName =
                    SearchUtils.getContactNameAsync(message.getFrom(),
                            message.getEmail());

            groupContactName.setText(senderName);
        } else {
            // Unknown senders are shown by their national number without the plus. A name from the
            // user profile replaces it when setNameByProfile finds one.
            if (contact == null) {
                name = ZangiEngineUtils.getE164WithoutPlus( ZangiEngineUtils.getNumberFromJidWithPlus(message.getFrom()),
                ZangiEngineUtils.getZipCode(), false);
                name = ZangiProfileServiceImpl.setNameByProfile(ZangiProfileServiceImpl.getInstance().getUserProfile(name), name);
            } else {
                name = contact.getName();
            }

            avatarInitialLoader.loadImage(ZangiEngineUtils.getNumberFromJidWithPlus(message.getFrom()), contactAvatar,R.drawable.ic_default_contact_avatar);

            groupLayout.setVisibility(View.GONE);
            contactName.setVisibility(View.VISIBLE);
            contactName.setText(name);
        }

        // Only file messages currently uploading (positive transfer id and still sending) get a
        // progress callback. Any other file message has its callback for this id removed.
        if (message.isFileMessage()) {
            if (message.getFileTransferId() > 0 && message.isInSendingProcess()) {
                setAwsEventCallback(message.getMsgId(), new AwsEventCallback() {
                    @Override
                    public void onProgress(int fileTransferId, long progress) {
                        // Transfer events can arrive on any thread, so each one is passed to the
                        // UI thread through the screen service, and is dropped if there is no
                        // screen service.
                        final long mProgress = progress;
                        if (BaseScreen.getScreenService() != null) {
                            BaseScreen.getScreenService().runOnUiThread(() -> setMediaProgress(message, mProgress));
                        }
                    }

                    @Override
                    public void onComplete(int fileTransferId, String msgId) {

                        if (BaseScreen.getScreenService() != null) {
                            BaseScreen.getScreenService().runOnUiThread(() -> {
                                finishMediaProgress(message);
                                // On completion, only if the shown message owns this transfer:
                                // every list entry with that transfer id is marked delivered, and
                                // the last one found is shown again.
                                if (currentMessage.getFileTransferId() == fileTransferId) {
                                    ZangiMessage t = null;
                                    for (int i = 0; i < quickMessages.size(); i++) {
                                        if (quickMessages.get(i).getFileTransferId() == fileTransferId) {
                                            t = quickMessages.get(i);
                                            t.setStatus(MessageStatus.delivery);
                                        }
                                    }
                                    if (t != null) {
                                        setMessage(t);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCreateId(int transferId) {

                    }

                    @Override
                    public void onFailed(int fileTransferId) {
                        // A failed transfer switches the file views to the reload state.
                        if (BaseScreen.getScreenService() != null) {
                            BaseScreen.getScreenService().runOnUiThread(() -> failedMedia());
                        }
                    }

                    @Override
                    public void onError(int error, Object obj) {

                    }

                    @Override
                    public void onFetchFailed() {

                    }

                    @Override
                    public void onLowMemory(int progress) {

                    }
                });
            } else {
                // Stale callbacks are dropped here so that a finished transfer no longer updates
                // the views.
                removeAwsEventCallback(message.getMsgId());
            }
        }
        mainView.invalidate();
    }

    /**
     * A disabled button is dimmed to half alpha and stops taking clicks; an enabled one goes back
     * to full alpha.
     */
    private void setVoiceButtonState(View v, boolean enable) {
        if (enable) {
            v.setAlpha(1F);
            v.setEnabled(true);
        } else {
            v.setAlpha(0.5F);
            v.setEnabled(false);
        }
    }

    /**
     * Messages the pop-up can page through. They are loaded from storage, and addNewMessage
     * rebuilds the list in id order.
     */
    private List<ZangiMessage> quickMessages = new ArrayList<ZangiMessage>();

    /**
     * Called when another message arrives while the pop-up is open. It merges the new id, reloads
     * every known message from storage, jumps to the last entry, and shows the new message,
     * subject to the sender filter in setMessage.
     */
    public void addNewMessage(ZangiMessage message) {

        ZangiConfigurationService.INSTANCE.putString(
                Constants.CURRENTJID_FROM_QUICK_CHAT, message.getChat());

        messageSet.add(message.getMsgId());
        // The set removes duplicates, so a message delivered twice appears once in the rebuilt
        // list.
        List<String> msgList = new ArrayList<String>(messageSet);

        // Ids are sorted as strings, so the order is alphabetical by id: "10" sorts before "9".
        Collections.sort(msgList);
        quickMessages.clear();
        ZangiMessage msg;
        for (int i = 0; i < msgList.size(); i++) {
            msg = StorageService.INSTANCE.getMessageById(msgList.get(i));
            if (msg != null) {
                quickMessages.add(msg);
            }
        }
        // Ids no longer found in storage are skipped, so the index points at the last message
        // actually loaded.
        currentMsgIndex = quickMessages.size() - 1;
        setMessage(message);
    }

    private ImageLoader mFileImageLoader;

    /**
     * Returns the shown message's thumbnail. Byte data cached by the messaging service is used
     * first, decoded and rounded; otherwise the message's own thumbnail is returned.
     */
    private Bitmap fileThumb() {
        byte[] fileThumb = ZangiMessagingService.getInstance().getQuickCHatImageByteData(currentMessage.getMsgId());
        if (fileThumb != null) {
            return ZangiFileUtils.getRoundedCornerBitmap(BitmapFactory
                    .decodeByteArray(fileThumb, 0, fileThumb.length));
        } else {
            return currentMessage.getThumbnail();
        }
    }

    /**
     * Sending a recording depends on this check, so a file that was never written is not uploaded.
     */
    private boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Builds the task run when the 10-second countdown expires. It hides the keyboard and finishes
     * the activity, and finishActivity moves the finish onto the UI thread, so the task itself
     * need not run there.
     */
    private TimerTask getTimerTaskSuicide() {
        return new TimerTask() {
            public void run() {
                hideKeyPad(messageInput);
                finishActivity();
            }
        };
    }

    /**
     * Cancels the countdown and nulls it. The null is what setMessage and the other handlers read
     * as "the user has interacted".
     */
    private void stopSuicideTimer() {
        if (suicideTimer != null) {
            suicideTimer.cancel();
            suicideTimer = null;
        }
    }

    /**
     * Shows the full-storage alert on the UI thread, with a button that opens the system storage
     * settings. requireNonNull throws if the fragment is already detached.
     */
    private void memoryIsFull() {
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
            DialogInterface.OnClickListener listener = (dialogInterface, i) -> startActivityForResult(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"), 0);
            AlertDialogUtils.showAlertWithMessage(getContext(), R.string.titel_zangi, R.string.full_memory_text, R.string.close, R.string.storage_settings_text, null, listener, true);
        });
    }

    /**
     * Cancels both timers so neither fires on a detached fragment, then undoes the foreground
     * report and releases the image byte data cached for the pop-up.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopSuicideTimer();
        if (typingTimer != null) {
            typingTimer.cancel();
            typingTimer = null;
        }

        if (currentConversation != null) {
            currentConversation.isGroup();
        }

        // The background state is sent only if setMessageReaded reported foreground and the full
        // conversation was not opened, since opening it clears the flag.
        if (sendBackgrounStateOnFinish) {
            SignalingService.INSTANCE.sendBkgModeToServer(true);
        }
        // Cached image byte data is released here, so fileThumb falls back to message thumbnails
        // after this point.
        ZangiMessagingService.getInstance().removeMessageImagesByteList();
    }

    private AwsEventCallback getAwsEventCallback(String key) {
        return ZangiMessageDialog.this.awsEventCallbacks.get(key);
    }

    private void removeAwsEventCallback(String key) {
        if (ZangiMessageDialog.this.awsEventCallbacks
                .containsKey(key)) {
            ZangiMessageDialog.this.awsEventCallbacks.remove(key);
        }
    }

    private void setAwsEventCallback(String key, AwsEventCallback callback) {
        ZangiMessageDialog.this.awsEventCallbacks.put(key, callback);
    }

    /**
     * Upload progress callbacks, keyed by message id. setMessage adds or removes the entry for the
     * message being shown.
     */
    private Map<String, AwsEventCallback> awsEventCallbacks = new HashMap<>();

    /**
     * Binds the views of the embedded file-message bubble. It must run before setMessage, which
     * shows or hides incudedViewForFileMessage. It starts in the loading state: progress visible,
     * play hidden, download icon set.
     */
    private void buildIncomingFileItem(View view) {
        incudedViewForFileMessage = view.findViewById(R.id.file_place_holder);
        visualizerView = (VisualizerView) view.findViewById(R.id.visualizer_view);
        visualizerViewBackground = (RelativeLayout) view.findViewById(R.id.visualizer_view_background);
        bubbleContainer = (LinearLayout) incudedViewForFileMessage.findViewById(R.id.outgoing_message_layout);
        playerSeekBar = (SeekBar) incudedViewForFileMessage.findViewById(R.id.file_player_seek_bar);
        fileProgressBar = (CircularProgressBar) incudedViewForFileMessage.findViewById(R.id.music_progress_bar);
        fileProgressBar.setVisibility(View.VISIBLE);
        cancelMediaButton = (ImageView) incudedViewForFileMessage.findViewById(R.id.cancel_music_button);
        musicButtonsContainer = (FrameLayout) incudedViewForFileMessage.findViewById(R.id.music_buttons);
        playMediaButton = (ImageView) incudedViewForFileMessage.findViewById(R.id.play_music_button);
        fileStatusImage = (ImageView) incudedViewForFileMessage.findViewById(R.id.outgoing_file_status_image);
        fileExtension = (TextView) incudedViewForFileMessage.findViewById(R.id.file_extension);
        outgoingFileMessage = (TextView) incudedViewForFileMessage.findViewById(R.id.doc_file_name);
        outgoingMediaFileMessage = (TextView) incudedViewForFileMessage.findViewById(R.id.audio_file_name);
        UiUtilKt.setUITextDirection(outgoingFileMessage);
        UiUtilKt.setUITextDirection(outgoingMediaFileMessage);
        messageOutgoingDate = (TextView) incudedViewForFileMessage.findViewById(R.id.message_date);
        reloadImageIncoming = (ImageView) incudedViewForFileMessage.findViewById(R.id.reload_music_button);

        fileProgressBar.setVisibility(View.VISIBLE);
        playMediaButton.setVisibility(View.GONE);
        reloadImageIncoming.setImageResource(R.drawable.download_music);
    }

    /**
     * Fills the embedded file bubble for a file message: name, size, buttons by file type, open
     * and play actions, and the enabled state after a failed transfer.
     */
    private void updateFileMessage(final ZangiMessage zangiMessage) {
        // Nothing is touched if the fragment is not attached, because the handlers below need
        // getActivity.
        if (!isAdded()) {
            return;
        }
        // The file type decides the layout. Audio gets a play button, unknown or unsupported
        // documents show an extension label, and every other type shows only its name.
        FileExtensionType fileType = ZangiFileUtils.getFileExtensionType(zangiMessage.getZangiFileInfo().getFileType());
        switch (fileType) {
            // For audio, the seek bar is rewound whenever setCurrPos for this id returns anything
            // other than -1. The name comes from the file info, and the play button starts
            // visible.
            case AUDIO: {
                if (getRecordService().setCurrPos(zangiMessage.getMsgId()) != -1) {
                    playerSeekBar.setProgress(0);
                }
                if (zangiMessage.getZangiFileInfo() != null) {
                    outgoingFileMessage.setText(zangiMessage.getZangiFileInfo().getFileName());
                }
                fileExtension.setVisibility(View.GONE);
                playerSeekBar.setVisibility(View.GONE);
                playMediaButton.setVisibility(View.VISIBLE);
                break;
            }
            // Unknown and unsupported files show the message body as their title, and no play
            // control.
            case UNSUPPORTED_DOCUMENT:
            case UNKNOWN: {
                if (zangiMessage.getMsg() != null) {
                    outgoingFileMessage.setText(zangiMessage.getMsg());
                }
                fileExtension.setVisibility(View.VISIBLE);
                playerSeekBar.setVisibility(View.GONE);
                playMediaButton.setVisibility(View.GONE);
                break;
            }
            default: {
                if (zangiMessage.getZangiFileInfo() != null) {
                    outgoingFileMessage.setText(zangiMessage.getZangiFileInfo().getFileName());
                }
                fileExtension.setVisibility(View.GONE);
                playerSeekBar.setVisibility(View.GONE);
                playMediaButton.setVisibility(View.GONE);
                break;
            }
        }
        // File size in readable units. The false argument is passed straight to
        // humanReadableByteCount.
        outgoingMediaFileMessage.setText(ZangiFileUtils.humanReadableByteCount(zangiMessage.getFileSize(), false));
        // Tapping the status icon opens the file from the incoming directory by its file name,
        // handing over the stored file type.
        fileStatusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = PathManager.INSTANCE.getINCOMING_DIR() + zangiMessage.getZangiFileInfo().getFileName();
                ZangiFileUtils.openDocument(path, zangiMessage.getZangiFileInfo().getFileType(), getActivity());
            }
        });
        bubbleContainer.setOnClickListener(fileOnClickListener);

        // After a failed transfer, both play and open are disabled. Otherwise open is enabled, the
        // reload icon is hidden, and play is enabled only while the recorder is READY.
        if (zangiMessage.isMessageTransferStatusFaild()) {
            setVoiceButtonState(playMediaButton, false);
            setVoiceButtonState(fileStatusImage, false);
        } else {
            setVoiceButtonState(fileStatusImage, true);
            reloadImageIncoming.setVisibility(View.GONE);
            setVoiceButtonState(playMediaButton, getRecordService().getMediaRecordState().equals(MediaState.READY));
            // The pause icon is shown only when this exact message is the one playing; any other
            // message shows play.
            if (getRecordService().getCurrentVoiceId().equals(zangiMessage.getMsgId())
                    && getRecordService().getMediaPlayState().equals(MediaState.IN_PLAY)) {
                playMediaButton.setImageResource(R.drawable.music_pause);
            } else {
                playMediaButton.setImageResource(R.drawable.music_play);
            }
        }

        if (playMediaButton != null) {
            // Starts or toggles playback. Depending on whether playback ended up paused, either
            // the title or the seek bar is shown, so only one of them is ever visible.
            playMediaButton.setOnClickListener(v -> {
                try {
                    // Playback path is the incoming directory plus the file name, a dot, and the
                    // file type.
                    String path = PathManager.INSTANCE.getINCOMING_DIR() + zangiMessage.getZangiFileInfo().getFileName() + "." + zangiMessage.getZangiFileInfo().getFileType();
                    getRecordService().playMedia(path, zangiMessage.getMsgId(), playerSeekBar);
                    if (!getRecordService().isPlayPaused()) {
                        playMediaButton.setImageResource(R.drawable.music_pause);
                        ZangiMessageDialog.this.outgoingFileMessage.setVisibility(View.GONE);
                        ZangiMessageDialog.this.playerSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        playMediaButton.setImageResource(R.drawable.music_play);
                        ZangiMessageDialog.this.outgoingFileMessage.setVisibility(View.VISIBLE);
                        ZangiMessageDialog.this.playerSeekBar.setVisibility(View.GONE);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            });
        }

        // The cancel button resets the bubble to its failed state: progress hidden and the reload
        // icon shown.
        cancelMediaButton.setOnClickListener(view -> failedMedia());

        // Only the release of a drag seeks; moving the thumb while dragging does not change the
        // position.
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getRecordService().seekToPos(zangiMessage.getFilePath(), zangiMessage.getMsgId(), seekBar, seekBar.getProgress());
            }
        });
        UiUtilKt.setFileBackgroundByType(MainApplication.Companion.getMainContext(), fileStatusImage, fileType);
    }

    /**
     * Completes the file progress ring. The bar is set to 100, and the views are updated once its
     * animation ends, hiding the ring and cancel button and showing play for audio files.
     */
    private void finishMediaProgress(ZangiMessage message) {
        if (message.getMessageType() == MessageType.file) {
            reloadImageIncoming.setVisibility(View.GONE);
            // The listener is added only when none is attached, so repeated completion events
            // cannot stack several end handlers.
            if (fileProgressBar.getListeners().size() == 0) {
                fileProgressBar.setProgress(100);
                // The views change in onProgressUpdateEnd so the ring visibly reaches 100 before
                // it disappears.
                fileProgressBar.addListener(new CircularProgressBarAdapter() {

                    @Override
                    public void onProgressUpdateEnd(float progress) {
                        super.onProgressUpdateEnd(progress);
                        // The listener removes itself, which lets a later completion pass the
                        // empty-listener check again.
                        fileProgressBar.removeListener(this);
                        fileProgressBar.setVisibility(View.GONE);
                        cancelMediaButton.setVisibility(View.GONE);
                        if (message.getMessageType() == MessageType.file) {
                            FileExtensionType fileType = ZangiFileUtils.getFileExtensionType(message.getZangiFileInfo().getFileType());
                            if (fileType == FileExtensionType.AUDIO) {
                                if (playMediaButton != null) {
                                    playMediaButton.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (playMediaButton != null) {
                                playMediaButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Switches the file bubble to the retry state: progress and cancel are hidden, the reload icon
     * shows, and play is hidden.
     */
    private void failedMedia() {
        fileProgressBar.setVisibility(View.GONE);
        reloadImageIncoming.setVisibility(View.VISIBLE);
        fileProgressBar.stopAnimation();
        cancelMediaButton.setVisibility(View.GONE);
        playMediaButton.setVisibility(View.GONE);
    }

    /**
     * Shows upload progress on the ring for file messages only. The cancel button appears while
     * the upload runs.
     */
    private void setMediaProgress(ZangiMessage message, long value) {
        if (message.getMessageType() == MessageType.file) {
            fileProgressBar.setVisibility(View.VISIBLE);
            reloadImageIncoming.setVisibility(View.GONE);
            cancelMediaButton.setVisibility(View.VISIBLE);
            playMediaButton.setVisibility(View.GONE);
            // Values of 5 or less are raised to 5 so the ring always shows some progress. A
            // progress of 2 draws 5, and 40 draws 40.
            if (value > 5) {
                fileProgressBar.setProgress(value);
            } else {
                fileProgressBar.setProgress(5);
            }
        }
    }

    /**
     * Undoes what onResume registered and stops any playback, so no audio continues once the
     * pop-up is no longer in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        // These receivers are registered in onResume by initBroadcastListener, so pause and resume
        // must stay paired.
        getActivity().unregisterReceiver(stickerDownloadReciver);
        getActivity().unregisterReceiver(voiceMsgUpdateResiver);
        getRecordService().stopMedia();
    }

    /**
     * Closes the host activity from any thread. The call is ignored if the fragment is already
     * detached.
     */
    private void finishActivity() {
        Log.i(TAG, "finishActivity");
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        // The finish is posted to the UI thread because callers include timer tasks and transfer
        // callbacks.
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The activity is read again inside the runnable because the fragment may have
                // detached between posting and running.
                Activity currentActivity = getActivity();
                if (currentActivity == null) {
                    return;
                }
                currentActivity.finish();
            }
        });


    }

    /**
     * Starts the main navigation activity as a new task, carrying the notification so it can open
     * this chat. The background report on detach is cancelled because the app stays in the
     * foreground.
     */
    private void openConversationClickListener(MsgNotification notification) {
        sendBackgrounStateOnFinish = false;
        Intent intent = new Intent(MainApplication.Companion.getMainContext(), NavigationManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.ZANGI_ACTION, 4);
        intent.putExtra(Constants.NOTIFY_UNREAD_MSG, notification);
        MainApplication.Companion.getMainContext().startActivity(intent);
    }

    /**
     * Sends a recorded voice note to the chat of the shown message. The duration and a waveform
     * reduced to 50 amplitude values go with the file.
     */
    private void sendAudioMessage(String path, int time, String voiceMsgId) {
        // The waveform is sent as a JSON string of 50 amplitude values taken from the record
        // service.
        String amplitudes = P2PUtils.toJson(getRecordService().getWaveList(50));
        VoiceTransferModelParametrs parametrs = new VoiceTransferModelParametrs();
        parametrs.setAmplitudes(amplitudes);
        // The id is "msgId" followed by the given string, which the touch handler sets to the
        // current time in milliseconds.
        parametrs.setMsgId("msgId" + voiceMsgId);
        parametrs.setDuration(String.valueOf(time));
        parametrs.setPath(path);

        VoiceTransferModel model = new VoiceTransferModel();
        model.setVoiceParametrs(parametrs);
        model.setConversationId(currentMessage.getChat());
        model.createMessageToDBAndSendFile();
    }

    /**
     * Registers the two broadcast receivers: one redraws the message when its sticker finishes
     * downloading, and one switches the voice button between play and pause. It runs from
     * onResume.
     */
    private void initBroadcastListener() {
        stickerDownloadReciver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getBooleanExtra("download_complite", false)) {
                    String msgId = intent.getStringExtra("msg_id");
                    // The redraw happens only when the finished download belongs to the message on
                    // screen; an empty or null id is ignored.
                    if (msgId != null && msgId.length() > 0 && currentMessage.getMsgId().equals(msgId)) {
                        setMessage(currentMessage);
                    }
                }
            }
        };
        getActivity().registerReceiver(stickerDownloadReciver,
                new IntentFilter(Constants.DOWNLOAD_SINGL_STICKER));

        voiceMsgUpdateResiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "voiceMsgUpdateResiver");
                // When the play-state extra is missing it counts as playing, so the pause icon is
                // shown.
                boolean state = intent.getBooleanExtra("com.brilliant.connect.com.bd.VOICE_MSG_PLAY_STATE", true);
                if (state) {
                    voice_play_button.setImageResource(R.drawable.voice_pause);
                } else {
                    voice_play_button.setImageResource(R.drawable.voice_play);
                }
            }
        };
        getActivity().registerReceiver(voiceMsgUpdateResiver,
                new IntentFilter(
                        "com.brilliant.connect.com.bd.VOICE_MSG_UPDATE"));
    }

    /**
     * Receivers are registered on every resume, which matches their removal in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBroadcastListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
