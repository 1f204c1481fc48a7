package com.zalrebex.project.screens.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.R;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.core.fileWorker.FileTransferManager;
import com.zalrebex.project.core.events.ZangiUIEventArgs;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener;
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener;
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingListener;
import com.zalrebex.project.core.media.video.NativeGL20RendererYUV;
import com.zalrebex.project.core.media.video.camera.TextureViewRenderer;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.MediaRoutingService;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.signal.IVideoScreen;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.ZangiTimer;
import com.zalrebex.project.core.wrapper.ProjectWrapper;
import com.zalrebex.project.core.wrapper.UpdateStatisticListener;
import com.zalrebex.project.extended.SoftKeyboardHandledLinearLayout;
import com.zalrebex.project.push.NotificationController;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.phone.event.ShowInCallProcessor;
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.utils.ProjectUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ScreenVideoCall extends BaseScreen implements ZangiUIEventProcessor, UpdateStatisticListener, ZangiBluetoothListener, ZangiHeadsetListener, ZangiMediaRoutingListener, IVideoScreen {

    private static final String TAG = ScreenVideoCall.class.getCanonicalName();
    public static boolean fromVideo = false;
    public static boolean chatFragmentIsVisible = false;
    /**
     * Remembers, per call id, whether local video was on when the screen stopped. It is static and
     * entries are never removed.
     */
    private static final Map<String, Boolean> videoStatusMap = new HashMap<>();

    public static boolean appIsInPipMode = false;
    private List<View> viewsWhenHideInPip;

    float m_lastTouchX;
    float m_lastTouchY;
    float m_dx;
    float m_dy;
    float m_posX;
    float m_posY;
    float m_prevX;
    float m_prevY;
    float m_imgXB;
    float m_imgYB;
    float m_imgXC;
    float m_imgYC;
    private ImageView cameraSwitcher;
    private RelativeLayout localVideoRelativeLayout;
    private SoftKeyboardHandledLinearLayout mView;
    private ImageView toggleCamera;
    private View dividerLine;
    private ImageView maximizeView;
    private RelativeLayout dragView;
    private FrameLayout toolBarLayout;
    private Toolbar toolbar;

    private FrameLayout poorConnectionLayout;
    private ImageView poorConnectionImageView;
    private TextView poorConnectionTextView;

    private ImageView videoCallScreenUnderline;

    private LinearLayout tabLayout;
    private LinearLayout tabLayoutNested;
    private TextView lowDataInfoLayout;
    private TextView lowDatainfoBubble;

    private FrameLayout frameLayout;
    private AbsoluteLayout remoteAbsLayout;
    private TextureViewRenderer mViewLocalVideoPreview;
    private NativeGL20RendererYUV mViewRemoteVideoPreview;
    private FrameLayout remoteFrameLayout;

    private TimerTask mTimerTaskInCall = null;
    private ZangiTimer mTimerInCall;
    private TextView callTiime;

    private ImageView chooseCamera;
    private RelativeLayout speakerOptions;
    private final boolean usageIsBundWidth;

    private ImageView speakerImage;
    private LinearLayout endCall;
    private ImageView mickButton;
    private boolean bluetoothAudioAvailable;
    private boolean headSetAvailable;
    boolean isFroomGSMCall = true;
    private TimerTask audioTimerTask = null;
    private ImageView headsetImage;
    private ImageView bluetoothImage;
    private RelativeLayout bluetoothLayout;
    private RelativeLayout headsetLayout;
    private RelativeLayout speakerLayout;
    private ImageView selectedImage;
    private RelativeLayout videoSettingsLayout;
    private TextView bcCount;
    private TextView p2pCount;
    private TextView videoP2pCount;
    private TextView rxTextView;
    private TextView txTextView;
    private TextView avTextView;
    private LinearLayout lowDataLayout;
    private RelativeLayout mLayout;
    private int screenHeight;
    private int screenWidth;
    private MenuItem speakerMenu;
    private MenuItem switcherMenu;
    private AVSession mAVSession;
    private ZangiTimer audioTimer;
    private ZangiTimer keyboardTimer;
    long updatedTime;
    private String ownerJid;
    public static WeakReference<ScreenVideoCall> sInstance;
    private ZangiTimer suggestionTimer;

    private final View.OnClickListener cameraClickListener = view -> {
        // hasPermission returns true when the permission is already granted. Otherwise the
        // callback runs the action once the user answers, so the click is handled exactly once
        // either way.
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, true, (permissions, allowed) -> {
            if (allowed) _processCameraButtonClick();
        })) {
            _processCameraButtonClick();
        }
    };

    private final View.OnClickListener bluetoothClickListener = view -> {
        MediaRoutingService.INSTANCE.setBluetoothOnWithStart();
        showRoute(R.drawable.bluetooth, bluetoothLayout);
    };

    private final View.OnClickListener headsetClickListener = view -> {
        MediaRoutingService.INSTANCE.setHeadsetOn();
        showRoute(R.drawable.headset, headsetLayout);
    };

    private final View.OnClickListener speakerClickListener = view -> {
        MediaRoutingService.INSTANCE.setSpeakerPhoneOn();
        showRoute(R.drawable.speaker, speakerLayout);
    };

    /**
     * After the sound was routed: its icon is shown, the session follows the route, the options
     * close, and every route but the chosen one stays offered.
     */
    private void showRoute(int icon, View chosen) {
        setSpeackerIcon(icon);
        if (mAVSession != null) {
            mAVSession.setSpeakerphoneOn();
        }
        bluetoothLayout.setVisibility(chosen == bluetoothLayout ? View.GONE : View.VISIBLE);
        speakerOptions.setVisibility(View.INVISIBLE);
        headsetLayout.setVisibility(chosen == headsetLayout ? View.GONE : View.VISIBLE);
        speakerLayout.setVisibility(chosen == speakerLayout ? View.GONE : View.VISIBLE);
    }

    private final View.OnClickListener mickButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAVSession == null) {
                return;
            }
            if (mAVSession.isMuted()) {
                mAVSession.unMuteCall();
            } else {
                mAVSession.muteCall();
            }
        }
    };
    private View.OnClickListener endCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            endCall.setEnabled(false);
            // -1 marks the stored call start time as cleared. onPause stores the real start time
            // instead.
            ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE", -1L, true);
            // Both the in-call timer and the audio-wait timer are cancelled and their tasks
            // released before hang-up, so neither can update the toolbar afterwards.
            if (mTimerTaskInCall != null) {
                mTimerInCall.cancel();
                mTimerInCall.purge();
                mTimerTaskInCall.cancel();
                mTimerTaskInCall = null;
            }
            if (audioTimerTask != null) {
                audioTimerTask.cancel();
                audioTimerTask = null;
                audioTimer.cancel();
                audioTimer.purge();
            }
            hangUpCall();
            endCall.setEnabled(true);
        }
    };
    private long screenCreationTime = 0;
    int speackerImg;
    int switchImg;

    private View.OnClickListener cameraSwitcherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAVSession == null) {
                return;
            }
            if (mAVSession.isLocalVideoOn()) {
                toggleCamera(!mAVSession.isFrontFacingCameraEnabled());
            } else {
                mAVSession.startLocalVideo();
            }
        }
    };

    private View.OnClickListener maximizeViewClickListener = view -> {
        animateChatLayout(false, 300);
    };

    int chatFragmentMaxSize = 0;
    boolean chatShown = false;

    public ScreenVideoCall() {
        setScreenId(TAG);
        setScreenType(BaseScreen.SCREEN_TYPE.VIDEO_CALL);

        StorageService storageService = StorageService.INSTANCE;
        boolean wifiToggleOn = storageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, false);
        boolean lowCellularBW = storageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false);
        int networkType = ZangiNetworkService.INSTANCE.getActiveNetworkType();
        // Computed once per screen instance. Low bandwidth mode applies when the Wi-Fi toggle is
        // on while on Wi-Fi, or when the cellular toggle is on while on mobile data or Ethernet.
        // Ethernet follows the cellular toggle, not the Wi-Fi one.
        usageIsBundWidth = (wifiToggleOn && networkType == ConnectivityManager.TYPE_WIFI) || (lowCellularBW && networkType == ConnectivityManager.TYPE_MOBILE) || (lowCellularBW && networkType == ConnectivityManager.TYPE_ETHERNET);
        Log.w(TAG, "usageIsBundWidth:   " + usageIsBundWidth);
    }

    private void _processCameraButtonClick() {
        if (mAVSession == null) {
            return;
        }
        if (mAVSession.isLocalVideoOn()) {
            mAVSession.stopLocalVideo();
        } else {
            mAVSession.startLocalVideo();
        }
    }

    private void addLayoutParamsSwitchButtonAfterResize() {
        RelativeLayout.LayoutParams switcherLayoutParams = new RelativeLayout.LayoutParams(ProjectUtils.dpToPx(32), ProjectUtils.dpToPx(32));
        switcherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        switcherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        switcherLayoutParams.setMargins(0, 0, 0, 10);
    }

    private void addLayoutParamsSwitchButtonDefState() {
        RelativeLayout.LayoutParams switcherLayoutParams = new RelativeLayout.LayoutParams(ProjectUtils.dpToPx(32), ProjectUtils.dpToPx(32));
        switcherLayoutParams.setMargins(20, 20, 0, 0);
    }

    private void addLocalVideoToView() {
        if (mViewLocalVideoPreview == null) {
            configureLocalVideo();
        }
        if (mViewLocalVideoPreview == null) {
            return;
        }
        ViewParent parent = mViewLocalVideoPreview.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mViewLocalVideoPreview);
        }
        if (switcherMenu != null) {
            switcherMenu.setVisible(true);
        }
        localVideoRelativeLayout.removeAllViews();
        localVideoRelativeLayout.addView(mViewLocalVideoPreview);
        localVideoRelativeLayout.addView(toggleCamera);
        localVideoRelativeLayout.addView(dividerLine);
        rotate();
        localVideoRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void addRemoteVideoToView() {
        if (mViewRemoteVideoPreview == null) {
            configureRemoteVideo();
        }
        if (mViewRemoteVideoPreview == null) {
            return;
        }
        mViewRemoteVideoPreview.removeFromSuperview();
        remoteFrameLayout.removeAllViews();
        remoteFrameLayout.addView(mViewRemoteVideoPreview);
        if (poorConnectionLayout != null) {
            remoteFrameLayout.addView(poorConnectionLayout);
        }
    }

    private void addVideoStates() {
        if (mAVSession == null) {
            return;
        }
        if (mAVSession.isRemoteVideoOn()) {
            startStopRemoteVideo(true);
        }
        if (mAVSession.isLocalVideoOn()) {
            startStopVideo(true);
            if (getCameraPermission()) {
                chooseCamera.setImageResource(R.drawable.video_select);
            } else {
                chooseCamera.setImageResource(R.drawable.video_unselect);
            }
        } else {
            chooseCamera.setImageResource(R.drawable.video_unselect);
        }
        if (mAVSession.isRemoteVideoPause()) {
            videoPauseOn();
        }
    }

    private void animateChatLayout(boolean show, int duration) {
        if (ownerJid == null) {
            showInfoMessage(R.string.invalid_number);
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        // The chat panel only animates in portrait. In landscape this call has no effect.
        if (metrics.heightPixels > metrics.widthPixels) {
            int finalHeight = show ? chatFragmentMaxSize : 0;
            // When hiding, the layouts are switched back to full-screen video before the
            // slide-out. When showing, the panel is first given its final height, so the animation
            // runs at full size.
            if (!show) {
                if (usageIsBundWidth)
                    lowDataLayout.setVisibility(View.VISIBLE);
                refreshChatAndVideoLayouts(show);
            } else {
                if (usageIsBundWidth)
                    lowDataLayout.setVisibility(View.GONE);
                Log.i(TAG, "!!!!!animate chatFragmentMaxSize=" + finalHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                dragView.setLayoutParams(layoutParams);
            }
            // The panel translates from startHeight to endHeight. For example, when showing with a
            // max size of 1254, it goes from 1254 to 0 and slides up into place.
            int startHeight = show ? chatFragmentMaxSize : 0;
            int endHeight = !show ? chatFragmentMaxSize : 0;
            TranslateAnimation animationUp = new TranslateAnimation(0, 0, startHeight, endHeight);
            animationUp.setDuration(duration);
            dragView.startAnimation(animationUp);
            animationUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    if (!show) {
                        dividerLine.setVisibility(View.GONE);
                    }
                }

                // Reapplies the final height after the animation. When showing, the conversation
                // is opened only now, so the fragment is added to a panel that already has its
                // final size.
                public void onAnimationEnd(Animation animation) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    dragView.setLayoutParams(layoutParams);
                    if (show) {
                        ConversationManager conversationManager = ConversationManager.INSTANCE;
                        conversationManager.setNotShowAppBar(true);
                        conversationManager.openConversationWithJid(ownerJid, null,
                                getActivity(), false, null, null,
                                R.id.conversation_list_layout, true
                        );
                        chatFragmentIsVisible = true;
                        if (conversationManager.getConversationScreenRef() != null && conversationManager.getConversationScreenRef().get() != null) {
                            FileTransferManager.INSTANCE.openAllTransfers();
                            conversationManager.getConversationScreenRef().get().sendMessageSeen();
                        }
                    }
                    refreshChatAndVideoLayouts(show);
                    if (show) {
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void configureLocalVideo() {
        if (mViewLocalVideoPreview != null) {
            return;
        }
        if (mAVSession != null) {
            mViewLocalVideoPreview = mAVSession.getLocalVideoPreview();
        }
    }

    private void configureRemoteVideo() {
        if (mViewRemoteVideoPreview != null) {
            return;
        }
        if (mAVSession != null) {
            mViewRemoteVideoPreview = mAVSession.getRemoteVideoPreview();
        }
        if (mViewRemoteVideoPreview == null) return;
        mViewRemoteVideoPreview.setOnTouchListener((v, event) -> {
            Log.i("VIDEO_CALL_SCREEN", "mViewRemoteVideoPreview");
            viewTouchHandler(chatFragmentIsVisible);
            return false;
        });
    }

    private void createPoorConncetionBitmap() {
        int srcHeight = ZangiConfigurationService.INSTANCE.getScreenHeight();
        int srcWidth = ZangiConfigurationService.INSTANCE.getScreenWidth();
        MainApplication.Companion.getMainExecutor2().execute(() -> {

            // The blurred background is built off the main thread; only setting the image is
            // posted back to the main handler. Example: 1080x1920 at ARGB_8888 is about 8 MB
            // before blurring.
            Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.argb(100, 0, 0, 0));

            int scaleRatio = 15;
            Bitmap myBackground = ZangiMessagingService.getInstance().blureImage(result, scaleRatio);

            MainApplication.Companion.getMainHandler().post(() -> {
                poorConnectionImageView.setImageBitmap(myBackground);
            });
        });
    }

    private void createPoorConnectionLayout() {
        poorConnectionLayout = mView.findViewById(R.id.poor_connection_layout);
        poorConnectionImageView = mView.findViewById(R.id.poor_connection_image_view);
        poorConnectionTextView = mView.findViewById(R.id.poor_connection_text_view);
        createPoorConncetionBitmap();
    }

    void disableAudioWhileCall() {
        speakerMenu.setEnabled(false);
        chooseCamera.setEnabled(false);
        mickButton.setEnabled(false);
        chooseCamera.getBackground().setAlpha(125);
        mickButton.getBackground().setAlpha(125);
        isFroomGSMCall = true;
        Log.i(TAG, "disableAudioWhileCall from video call");
    }

    void enableAudioWhileCall() {
        if(speakerMenu != null && chooseCamera != null && mickButton != null) {
            speakerMenu.setEnabled(true);
            chooseCamera.setEnabled(true);
            mickButton.setEnabled(true);
            mickButton.getBackground().setAlpha(250);
            headsetImage.getBackground().setAlpha(250);
            bluetoothImage.getBackground().setAlpha(250);
            speakerImage.getBackground().setAlpha(250);
            Log.i(TAG, "enableAudioWhileCall from video call !!!!!!!!!!!!!");
            isFroomGSMCall = false;
        }
    }

    private int getNavigationBarHeight(Context context, int orientation) {
        // A navigation bar height is looked up only when the screen height and the display height
        // differ by more than 90 px. A smaller gap is treated as having no on-screen bar, and 0 is
        // returned.
        if (screenHeight - ZangiConfigurationService.INSTANCE.getDisplayHeight() > 90) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    @NonNull
    private int[] getRealSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int[] displayResolution = new int[2];
        display.getRealMetrics(metrics);
        int displayRealWidth = metrics.widthPixels;
        int displayRealHeight = metrics.heightPixels;
        displayResolution[0] = displayRealWidth;
        displayResolution[1] = displayRealHeight;
        return displayResolution;
    }

    private void handleTouchEventForChat(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_lastTouchY = y;
                Log.i(TAG, "!!!!!m_lastTouchY =" + m_lastTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                m_prevY = y;
                break;
            case MotionEvent.ACTION_UP:
                // An upward swipe of more than 300 px opens the chat (or enters picture-in-picture
                // where supported). Swipes that start within 100 px of the bottom edge are
                // ignored.
                if (!chatShown && (m_lastTouchY - y) > 300 && m_lastTouchY < (screenHeight - 100)) {
                    if (canHandlePipMode()) {
                        if (getActivity() != null) {
                            ((CallingFragmentActivity) getActivity()).checkOpsAndEnterPip();
                        }
                    } else {
                        animateChatLayout(true, 300);
                    }
                    // Breaking here stops the same ACTION_UP from also being read as a close
                    // gesture.
                    break;
                }
                // A downward swipe of more than 100 px closes the chat, but only before API 26. On
                // newer versions this gesture does nothing here.
                if (chatShown && ((y - m_lastTouchY) > 100) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    animateChatLayout(false, 300);
                }
                break;
        }
    }

    private void hideCameraLayout() {
        if (speakerOptions != null && speakerOptions.getVisibility() == View.VISIBLE)
            speakerOptions.setVisibility(View.INVISIBLE);
    }

    private void initChatFromVideoCall(String dialNumber, Contact contact) {
        // A jid that cannot be normalized aborts the chat setup, leaving ownerJid null; the chat
        // then refuses to open.
        String jid = ZangiEngineUtils.getE164WithoutPlus(dialNumber, ZangiEngineUtils.getZipCode(), false);
        Log.i(TAG, "!!!!!Start conversation with " + jid);
        if (jid == null) {
            showInfoMessage(R.string.invalid_number);
            return;
        }
        if (contact == null) {
            ContactsManager contactsManager = ContactsManager.INSTANCE;
            contact = contactsManager.getContactByNumber(jid);
        }
        ownerJid = jid;
        StorageService storageService = StorageService.INSTANCE;
        // A single chat is created only if none exists yet for this jid. The contact is used when
        // one is found.
        if (storageService.getConversationItemByChat(jid) == null) {
            Conversation conversation = new Conversation();
            conversation.setGroup(false);
            if (contact != null) {
                conversation.createSingleChatWithContact(contact, jid);
            } else {
                conversation.createSingleChat(jid);
            }
        }
    }

    private void initToolBar() {
        toolBarLayout = mView.findViewById(R.id.tool_bar_container);
        // The toolbar container spans the status bar as well, because the window is laid out full
        // screen behind it.
        int size = getStatusBarHeight() + getActionBarHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);
        toolBarLayout.setLayoutParams(layoutParams);
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    private void onVideoPause(Boolean p_pause) {
        if (mAVSession == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        mAVSession.setLocalVideoPause(p_pause);
    }

    private void refreshChatAndVideoLayouts(boolean show) {
        // Makes the call idempotent: a second call with the same state returns without redoing
        // layout or notifications.
        if (chatShown == show) {
            return;
        }
        if (show) {
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            // Chat mode puts remote and local video side by side in a strip half the screen width
            // tall. Example: width 1080 gives a 1080x540 strip with two 540x540 tiles.
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
            scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
            videoCallScreenUnderline.setVisibility(View.GONE);
            chatShown = true;
            chatFragmentIsVisible = true;
            // While the chat panel is visible, message notifications are suppressed. They are
            // turned back on when the panel is closed and again in onDetach.
            ZangiMessagingService.getInstance().setShowNotification(false);
            if (mAVSession != null && !mAVSession.isRemoteVideoOn() && mViewRemoteVideoPreview != null) {
                mViewRemoteVideoPreview.setBackgroundColor(Color.BLACK);
            }
            if (mAVSession != null && !mAVSession.isLocalVideoOn()) {
                localVideoRelativeLayout.setVisibility(View.VISIBLE);
                localVideoRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 2, screenWidth / 2));
                localVideoRelativeLayout.setBackgroundColor(Color.BLACK);
            }
            Log.i("VIDEO_CALL_SCREEN", "START ANIMATION");
            viewTouchHandler(chatFragmentIsVisible);
            StorageService storageService = StorageService.INSTANCE;
            ConversationManager conversationManager = ConversationManager.INSTANCE;
            storageService.setChatReaded(conversationManager.getCurrentJid());
            NotificationController.INSTANCE.removeNotifications(conversationManager.getCurrentJid());
            if (getActivity() != null) {
                BadgeManager.INSTANCE.calculateMessageBadges();
            }
        } else {
            if (getActivity() != null && getActivity().getWindow() != null) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (mAVSession != null && !mAVSession.isRemoteVideoOn() && mViewRemoteVideoPreview != null) {
                mViewRemoteVideoPreview.setBackgroundResource(0);
            }
            if (mAVSession != null && !mAVSession.isLocalVideoOn()) {
                localVideoRelativeLayout.setVisibility(View.GONE);
            }
            if (keyboardTimer != null) {
                keyboardTimer.cancel();
                keyboardTimer = null;
            }
            hideKeyPad(mView);
            chatFragmentIsVisible = false;
            ZangiMessagingService.getInstance().setShowNotification(true);
            Log.i("VIDEO_CALL_SCREEN", "STOP ANIMATION)");
            viewTouchHandler(chatFragmentIsVisible);
            videoCallScreenUnderline.setVisibility(View.VISIBLE);
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rotate();
            FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flayoutParams.setMargins(0, 0, 0, 0);
            remoteAbsLayout.setLayoutParams(flayoutParams);
            remoteFrameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
            ConversationManager conversationManager = ConversationManager.INSTANCE;
            // Throws if ownerJid is null. The only caller, animateChatLayout, returns early in
            // that case.
            if (!ownerJid.equals(conversationManager.getCurrentJid())) {
                conversationManager.openConversationWithJid(ownerJid, null,
                        getActivity(), false, null, null,
                        R.id.conversation_list_layout, true
                );
                chatFragmentIsVisible = false;
                if (conversationManager.getConversationScreenRef() != null && conversationManager.getConversationScreenRef().get() != null) {
                    FileTransferManager.INSTANCE.openAllTransfers();
                    conversationManager.getConversationScreenRef().get().sendMessageSeen();
                }
            }
        }
        // chatShown is set here as well as inside the show branch, so both paths leave it equal to
        // show.
        chatShown = show;
    }

    private void removeLocalVideoFromView() {
        if (mViewLocalVideoPreview == null) {
            return;
        }
        CallHelper.callVideo(false);
        if (switcherMenu != null) {
            switcherMenu.setVisible(false);
        }
        localVideoRelativeLayout.removeView(mViewLocalVideoPreview);
        localVideoRelativeLayout.setVisibility(View.GONE);
    }

    private void resizeChatLayout(final int height) {
        if (dragView.getHeight() != height && chatFragmentIsVisible) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            dragView.setLayoutParams(layoutParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void rotate() {
        if (getActivity() == null || mAVSession == null || !mAVSession.isLocalVideoOn()) {
            return;
        }
        int[] displayResolution = getRealSize();
        boolean isNavigationBarShow = false;
        int displayRealWidth = displayResolution[0];
        int displayRealHeight = displayResolution[1];
        Log.i("video CALL SCREEN", "DISPLAY SIZE    displayRealWidth ===== " + displayRealWidth + "displayRealHeight ======= " + displayRealHeight);
        // A real width smaller than the height is treated as portrait. In landscape the container
        // gets its width and height swapped.
        if (displayRealWidth < displayRealHeight) {
            isNavigationBarShow = true;
        }
        if (mAVSession.isRemoteVideoOn()) {
            // With remote video on, the local preview becomes a quarter-size inset. Example:
            // 1080x1920 gives 270x480.
            updateTextureViewSize(displayRealWidth / 4, displayRealHeight / 4);
            addLayoutParamsSwitchButtonAfterResize();
        } else {
            if (isNavigationBarShow) {
                localVideoRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(displayRealWidth, displayRealHeight));
            } else {
                localVideoRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(displayRealHeight, displayRealWidth));
            }
            updateTextureViewSize(displayRealWidth, displayRealHeight);
            addLayoutParamsSwitchButtonDefState();
        }
    }

    private void sendMessageAction() {
        if (speakerOptions.getVisibility() == View.VISIBLE) {
            speakerOptions.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "sendMessageClickListener");
        animateChatLayout(!chatShown, 300);
        fromVideo = true;
    }

    private void setSpeackerIcon(int speaker) {
        if (speakerMenu != null) {
            speakerMenu.setIcon(speaker);
        }
        if (speaker == R.drawable.bluetooth) {
            selectedImage.setBackgroundResource(R.drawable.bluetooth_video_choose);
        } else if (speaker == R.drawable.headset) {
            selectedImage.setBackgroundResource(R.drawable.headset_video_choose);
        } else if (speaker == R.drawable.speaker) {
            selectedImage.setBackgroundResource(R.drawable.speaker_video_choose);
        }
        speackerImg = speaker;
    }

    private void setSwitchIcon(int speaker) {
        if (switcherMenu != null) {
            switcherMenu.setIcon(speaker);
        }
        switchImg = speaker;
    }

    private void setWindowConfig() {
        if (getActivity() == null) return;
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void showHideListViews(int consStatus, List<View> views) {
        // Applies the same visibility to every view in the list; an empty list changes nothing.
        for (View view : views) {
            view.setVisibility(consStatus);
        }
    }

    private void speakerChangeAction() {
        if (speakerOptions.isShown()) {
            speakerOptions.setVisibility(View.GONE);
        } else {
            if (headSetAvailable) {
                headsetImage.getBackground().setAlpha(250);
                headsetLayout.setEnabled(true);
            } else {
                headsetImage.getBackground().setAlpha(125);
                headsetLayout.setEnabled(false);
            }
            if (MediaRoutingService.INSTANCE.isBlutoothAvalaible()) {
                bluetoothImage.getBackground().setAlpha(250);
                bluetoothLayout.setEnabled(true);
            } else {
                bluetoothImage.getBackground().setAlpha(125);
                bluetoothLayout.setEnabled(false);
            }
            speakerOptions.setVisibility(View.VISIBLE);
        }
    }

    private void speakerState() {
        if (MediaRoutingService.INSTANCE.isAudioGoesByBluetooth()) {
            setSpeackerIcon(R.drawable.bluetooth);
            bluetoothLayout.setVisibility(View.GONE);
            speakerOptions.setVisibility(View.INVISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.VISIBLE);
            if (mAVSession !=  null) {
                mAVSession.setSpeakerphoneOn();
            }
        } else if (MediaRoutingService.INSTANCE.isAudioGoesByHeadset()){
            if (headSetAvailable) {
                setSpeackerIcon(R.drawable.headset);
                bluetoothLayout.setVisibility(View.VISIBLE);
                speakerOptions.setVisibility(View.INVISIBLE);
                headsetLayout.setVisibility(View.GONE);
                speakerLayout.setVisibility(View.VISIBLE);
                if (mAVSession !=  null) {
                    mAVSession.setSpeakerphoneOn();
                }
            } else {
                setSpeackerIcon(R.drawable.speaker);
                bluetoothLayout.setVisibility(View.VISIBLE);
                headsetLayout.setVisibility(View.VISIBLE);
                speakerLayout.setVisibility(View.GONE);
                if (mAVSession !=  null) {
                    mAVSession.setSpeakerphoneOn();
                    MediaRoutingService.INSTANCE.setSpeakerPhoneOn();
                }
            }
        } else if (MediaRoutingService.INSTANCE.isAudioGoesBySpeakerPhone()) {
            setSpeackerIcon(R.drawable.speaker);
            bluetoothLayout.setVisibility(View.VISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.GONE);
            if (mAVSession !=  null) {
                mAVSession.setSpeakerphoneOn();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void startStopRemoteVideo(boolean p_starting) {
        if (p_starting) {
            if (getActivity() == null) return;
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            addRemoteVideoToView();
        }
    }

    private void startStopVideo(boolean p_starting) {
        Log.d(TAG, "startStopVideo =" + p_starting);
        if (mAVSession == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        Log.d(TAG, "isRemoteHeld =" + mAVSession.isRemoteHold());

        if (p_starting) {
            addLocalVideoToView();
        } else {
            removeLocalVideoFromView();
        }
    }

    private void switchCameraAction() {
        if (mAVSession != null && mAVSession.isLocalVideoOn()) {
            toggleCamera(!mAVSession.isFrontFacingCameraEnabled());
        } else {
            localVideoOn();
            startStopVideo(true);
            scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
            cameraSwitcher.setBackgroundResource(R.drawable.switch_camera);
            cameraSwitcher.bringToFront();
        }
    }

    private void timerInCall() {
        final Activity activity = getActivity();
        // Only one in-call timer is started: it needs a connected session and no task already
        // scheduled. The task runs every 1000 ms from time 0.
        if ((mAVSession != null) && (mTimerTaskInCall == null) && mAVSession.isAccepted()) {
            mTimerInCall = new ZangiTimer("Timer In Call");
            mTimerTaskInCall = new TimerTask() {
                @Override
                public void run() {
                    if (mAVSession == null) return;
                    final String callStatus;
                    if (mAVSession.isLocalHold()) {
                        callStatus = getString(R.string.call_on_hold);
                        // activity was captured when the timer was created and is not null-checked
                        // on this branch. The task runs on the timer thread, so every UI change
                        // goes through runOnUiThread.
                        activity.runOnUiThread(() -> {
                            // Controls are disabled only once per GSM interruption. isFroomGSMCall
                            // keeps disable and enable from repeating on every tick.
                            if (MediaRoutingService.INSTANCE.isInGSMCall() && !isFroomGSMCall) {
                                disableAudioWhileCall();
                            }
                        });
                    } else if (mAVSession.isRemoteHold()) {
                        callStatus = getString(R.string.is_on_anoter_call_hold);
                    } else {
                        if (callTiime != null) {
                            updatedTime = SystemClock.elapsedRealtime() - mAVSession.getStartRelativeTime();
                            // Formats the elapsed time as mm:ss. Minutes are not capped at 59, so
                            // 3725000 ms gives "62:05".
                            callStatus = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(updatedTime), TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));
                            activity.runOnUiThread(() -> {
                                if (isFroomGSMCall) {
                                    enableAudioWhileCall();
                                }
                            });
                        } else {
                            callStatus = "";
                        }
                    }
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (callStatus != null) {
                                toolbar.setTitle(callStatus);
                            }
                        });
                    }
                }
            };
            mTimerInCall.schedule(mTimerTaskInCall, 0, 1000);
        }
    }

    private void toggleCamera(boolean startFromFront) {
        if (mAVSession != null) {
            mAVSession.toggleCamera(startFromFront);
        }
    }

    private void updateRemoteTextureViewSize(int viewWidth, int viewHeight) {
        if (mViewRemoteVideoPreview == null) return;

        int videoWidth = mViewRemoteVideoPreview.getWidth();
        int videoHeight = mViewRemoteVideoPreview.getHeight();

        // A zero size would make the scale infinite, so nothing is resized until the remote view
        // has been measured.
        if ((videoWidth == 0 || videoHeight == 0) && mAVSession == null) return;

        if (videoWidth == 0 || videoHeight == 0) return;

        // scale to fill the view keeping the aspect ratio, centered
        float scale = Math.max(viewWidth * 1.0f / videoWidth, viewHeight * 1.0f / videoHeight);
        int scaledWidth = (int) (videoWidth * scale);
        int scaledHeight = (int) (scale * videoHeight);
        int topOffset = -(scaledHeight - viewHeight) / 2;
        int leftOffset = -(scaledWidth - viewWidth) / 2;

        remoteFrameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(scaledWidth, scaledHeight, leftOffset, topOffset));
        if (mViewRemoteVideoPreview != null) {
            mViewRemoteVideoPreview.invalidate();
        }
    }

    private void updateTextureViewSize(int screenWidth, int screenHeight) {
        if (mViewLocalVideoPreview == null) {
            return;
        }

        int previewWidth = mViewLocalVideoPreview.getWidth();
        int previewHeight = mViewLocalVideoPreview.getHeight();
        // A view that has not been laid out reports 0x0, so the camera preview size is used
        // instead.
        if (previewWidth == 0 || previewHeight == 0) {
            if (mAVSession == null) {
                return;
            }
            previewWidth = mAVSession.getCameraPreviewWidth();
            previewHeight = mAVSession.getCameraPreviewHeight();
        }

        // The camera may not report a size yet. Falling back to the target area gives scale 1, so
        // the preview simply fills the area and the division by zero below is avoided.
        if (previewWidth == 0 || previewHeight == 0) {
            previewWidth = screenWidth;
            previewHeight = screenHeight;
        }

        // scale to fill the area keeping the aspect ratio, centered
        float scale = Math.max(screenWidth * 1.0f / previewWidth, screenHeight * 1.0f / previewHeight);
        int scaledWidth = (int) (previewWidth * scale);
        int scaledHeight = (int) (scale * previewHeight);
        int topMargin = -(scaledHeight - screenHeight) / 2;
        int leftMargin = -(scaledWidth - screenWidth) / 2;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        // This changes the container's params object in place without calling setLayoutParams, so
        // the new size only takes effect at the next layout pass.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) localVideoRelativeLayout.getLayoutParams();
        frameLayoutParams.height = scaledHeight;
        frameLayoutParams.width = scaledWidth;
        if (mViewLocalVideoPreview != null) {
            mViewLocalVideoPreview.setLayoutParams(layoutParams);
            mViewLocalVideoPreview.invalidate();
        }
    }

    private void viewTouchHandler(boolean chatFragmentIsVisible) {
        if (!chatFragmentIsVisible) {
            maximizeView.setVisibility(View.GONE);
            cameraSwitcher.setVisibility(View.GONE);
            // Each touch toggles the controls between shown and hidden. isShown also depends on
            // the parent views being visible.
            if (tabLayoutNested.isShown()) {
                callTiime.setVisibility(View.GONE);
                hideCameraLayout();
                if (suggestionTimer != null) {
                    suggestionTimer.cancel();
                    suggestionTimer = null;
                }
                tabLayoutNested.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                speakerOptions.setVisibility(View.GONE);
            } else {
                callTiime.setVisibility(View.VISIBLE);
                tabLayoutNested.setVisibility(View.VISIBLE);
                toolBarLayout.setVisibility(View.VISIBLE);
                TranslateAnimation animationUp = new TranslateAnimation(0, 0, 200, 0);
                animationUp.setDuration(100);
                tabLayout.startAnimation(animationUp);
                suggestionTimer = new ZangiTimer("Video call Timer");
                // The shown controls hide themselves after 12 s. Any earlier toggle cancels the
                // timer.
                suggestionTimer.schedule(getSuggestionTabTimer(), 12000);
            }
        } else {
            if (tabLayoutNested.isShown()) {
                hideCameraLayout();
                callTiime.setVisibility(View.GONE);
                if (suggestionTimer != null) {
                    suggestionTimer.cancel();
                    suggestionTimer = null;
                }
                tabLayoutNested.setVisibility(View.GONE);
                toolBarLayout.setVisibility(View.GONE);
                speakerOptions.setVisibility(View.GONE);
            }
            if (maximizeView.isShown()) {
                if (suggestionTimer != null) {
                    suggestionTimer.cancel();
                    suggestionTimer = null;
                }
                callTiime.setVisibility(View.GONE);
                maximizeView.setVisibility(View.GONE);
                cameraSwitcher.setVisibility(View.GONE);
            } else {
                callTiime.setVisibility(View.VISIBLE);
                maximizeView.setVisibility(View.VISIBLE);
                cameraSwitcher.setVisibility(View.VISIBLE);
                suggestionTimer = new ZangiTimer("Video call Timer");
                suggestionTimer.schedule(getSuggestionButtondTimer(), 12000);
            }
        }
    }

    /**
     * Stops the call timers when the call ends from outside this screen, and shows the call-end
     * text in place of the elapsed time.
     */
    public void terminate() {
        if (mTimerTaskInCall != null) {
            mTimerInCall.cancel();
            mTimerInCall.purge();
            mTimerTaskInCall.cancel();
            mTimerTaskInCall = null;
        }
        if (audioTimerTask != null) {
            audioTimerTask.cancel();
            audioTimerTask = null;
            audioTimer.cancel();
            audioTimer.purge();
        }
        if (callTiime != null) {
            toolbar.setTitle(R.string.call_end);
        }
    }

    public static boolean getChatFragmentIsVisible() {
        return chatFragmentIsVisible;
    }

    /**
     * Kotlin-style access to the shared flags, for callers that reach them through Companion.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public boolean getFromVideo() {
            return fromVideo;
        }

        public void setFromVideo(boolean value) {
            fromVideo = value;
        }

        public boolean getChatFragmentIsVisible() {
            return chatFragmentIsVisible;
        }
    }

    public boolean canHandlePipMode() {
        // Picture-in-picture needs API 26 or higher and the system feature to be present.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && MainApplication.Companion.getMainContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public void changeViewsInPipMode() {
        hideCameraLayout();
        callTiime.setVisibility(View.GONE);
        tabLayoutNested.setVisibility(View.GONE);
        toolBarLayout.setVisibility(View.GONE);
        speakerOptions.setVisibility(View.GONE);
        callTiime.setVisibility(View.GONE);
        maximizeView.setVisibility(View.GONE);
        cameraSwitcher.setVisibility(View.GONE);
        // Views are recorded in the list so that unChangeViewsAfterPipMode can restore them. The
        // list is cleared on restore; without that, entries would pile up across repeated entries
        // into picture-in-picture.
        if (mAVSession != null && mAVSession.isRemoteVideoOn()) {
            viewsWhenHideInPip.add(localVideoRelativeLayout);
        }

        if (lowDataInfoLayout.getVisibility() == View.VISIBLE)
            viewsWhenHideInPip.add(lowDataInfoLayout);

        if (lowDatainfoBubble.getVisibility() == View.VISIBLE)
            viewsWhenHideInPip.add(lowDatainfoBubble);

        showHideListViews(View.GONE, viewsWhenHideInPip);
    }

    @Override
    public void checkAllCasesBeforePipMode() {
        appIsInPipMode = true;
        changeViewsInPipMode();
    }

    public boolean checkChatScreenExisting() {
        ConversationManager conversationManager = ConversationManager.INSTANCE;
        // True only when a conversation screen exists and is hosted by the calling activity.
        return conversationManager.getConversationScreenRef() != null && conversationManager.getConversationScreenRef().get() != null && conversationManager.getConversationScreenRef().get().getActivity() instanceof CallingFragmentActivity;
    }

    public void enableDisableVideoWhenGoOtherScreen(int fragmentState) {
        if (fragmentState == 0) {
            // State 0 is resume: the pause is lifted and, if local video was on when the screen
            // stopped for this call id, the front camera is restarted. State 1 is stop: video is
            // paused and the on/off state is saved.
            Boolean isLocalVideoOn = videoStatusMap.get(AVSession.Companion.getCallId());
            onVideoPause(false);
            // The saved Boolean is null when this call id was never stored, and that counts as
            // off.
            if (isLocalVideoOn != null && isLocalVideoOn) {
                if (chatShown) scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
                toggleCamera(true);
                chooseCamera.setImageResource(R.drawable.video_select);
            }
        } else if (fragmentState == 1) {
            onVideoPause(true);
            if (mAVSession != null) {
                videoStatusMap.put(AVSession.Companion.getCallId(), mAVSession.isLocalVideoOn());
            }
            if (mAVSession != null && mAVSession.isLocalVideoOn()) {
                // With local video saved and no remote video, the activity is switched to the
                // audio-only in-call screen.
                if (!mAVSession.isRemoteVideoOn()) {
                    CallHelper.callVideo(false);
                    if (SystemServiceManager.INSTANCE.getAudioManager().isSpeakerphoneOn()) {
                        mAVSession.setSpeakerphoneOn();
                    }
                    if (getActivity() != null) {
                        ((ShowInCallProcessor) getActivity()).processInCall(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the theme's action bar height in pixels, or 0 when there is no context or the
     * attribute is unset.
     */
    public int getActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        if (getContext() != null && getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    public int getStatusBarHeight() {
        // Returns the platform status bar height in pixels, or 0 when the resource is missing.
        Resources resources = MainApplication.Companion.getMainContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 0 shows the remote video and any other value hides it. Throws if the remote preview has not
     * been configured yet.
     */
    public void hideShowScreenLayoutsWhenAppScreenChange(int type) {
        if(type == 0) {
            mViewRemoteVideoPreview.setVisibility(View.VISIBLE);
        } else {
            mViewRemoteVideoPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public void localVideoOff() {
        startStopVideo(false);
        hideCameraLayout();
        if (chooseCamera != null) {
            chooseCamera.setImageResource(R.drawable.video_unselect);
        }
        if (mAVSession != null && !mAVSession.isRemoteVideoOn()) {
            CallHelper.callVideo(false);
            if (SystemServiceManager.INSTANCE.getAudioManager().isSpeakerphoneOn()) {
                mAVSession.setSpeakerphoneOn();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ShowInCallProcessor) getActivity()).processInCall(true);
            }
        }
    }

    @Override
    public void localVideoOn() {
        if (poorConnectionLayout != null) {
            poorConnectionLayout.setVisibility(View.GONE);
        }
        startStopVideo(true);
        toggleCamera(true);
        if (chooseCamera != null) {
            chooseCamera.setImageResource(R.drawable.video_select);
        }
    }

    @Override
    public void onAttach(Activity p_activity) {
        super.onAttach(p_activity);
        MediaRoutingService.INSTANCE.getZangiBluetoothObservable().addBluetoothListener(this);
        MediaRoutingService.INSTANCE.getZangiHeadsetObservable().addHeadsetListener(this);
        MediaRoutingService.INSTANCE.getZangiMediaRoutingObservable().addMediaRoutingListener(this);
        bluetoothAudioAvailable = MediaRoutingService.INSTANCE.getZangiBluetoothObservable().isBluetoothAudioConnected();
        headSetAvailable = MediaRoutingService.INSTANCE.getZangiHeadsetObservable().isHeadsetConnected();
        // Registered as not exported, so only this app's broadcasts reach the receiver. It is
        // unregistered in onDetach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(showChatReciver, new IntentFilter(Constants.SHOW_CHAT_IN_VIDEO_CALL), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(showChatReciver, new IntentFilter(Constants.SHOW_CHAT_IN_VIDEO_CALL));
        }
        Log.i(TAG, "!!!!!onAttach");
    }

    @Override
    public void onBluetoothHeadsetConnected() {
    }

    @Override
    public void onBluetoothHeadsetDisconnected() {
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onConfigurationChanged(Configuration newConfig) {
        if (mAVSession != null) {
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRotation();
            // The underline is shown only in portrait and outside picture-in-picture.
            if (display.getHeight() > display.getWidth() && !appIsInPipMode) {
                videoCallScreenUnderline.setVisibility(View.VISIBLE);
            } else {
                videoCallScreenUnderline.setVisibility(View.GONE);
            }
            rotate();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewsWhenHideInPip = new ArrayList<>();
        ProjectWrapper.addStatisticListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.video_call_menu, menu);
        switcherMenu = menu.findItem(R.id.switch_camera_button);
        speakerMenu = menu.findItem(R.id.speaker_button);
        setSpeackerIcon(speackerImg);
        setSwitchIcon(switchImg);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "!!!!!onCreateView");
        setWindowConfig();
        mView = (SoftKeyboardHandledLinearLayout) inflater.inflate(R.layout.view_call_incall_video, container, false);
        initToolBar();
        if (!mView.getKeepScreenOn()) {
            mView.setKeepScreenOn(true);
        }
        mAVSession = AVSession.Companion.getCurrentAvSession();
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;
        screenHeight = configurationService.getScreenHeight();
        screenWidth = configurationService.getScreenWidth();
        // Chat panel height in portrait: the screen height minus the half-width video strip and
        // the navigation bar. Example: 1920 - 1080/2 - 126 = 1254 px.
        chatFragmentMaxSize = screenHeight - screenWidth / 2 - getNavigationBarHeight(MainApplication.Companion.getMainContext(), Configuration.ORIENTATION_PORTRAIT);
        mView.setOnSoftKeyboardVisibilityChangeListener(new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            int firstDelta = 0;
            @Override
            public void onSoftKeyboardShow() {
                // Keyboard height deltas between 100 and 200 px are treated as noise and reset to
                // 0. Deltas over 300 px have firstDelta subtracted, although firstDelta itself is
                // never set above 0 in this listener.
                if (mView.delta > 100 && mView.delta < 200) {
                    mView.delta = 0;
                }
                if (mView.delta > 300) {
                    mView.delta -= firstDelta;
                }
                // Shrinks the chat panel by the keyboard height, starting from whichever is
                // smaller, the current height or the maximum, so repeated calls cannot grow it.
                resizeChatLayout(Math.min(dragView.getHeight(), chatFragmentMaxSize) - mView.delta);
            }

            @Override
            public void onSoftKeyboardHide() {
                firstDelta = 0;
                // When the keyboard hides with a nonzero delta, the panel is restored to full size
                // after a 200 ms delay through keyboardTimer; otherwise it is restored at once.
                if (mView.delta > 0) {
                    keyboardTimer = new ZangiTimer("keyboard_timer");
                    keyboardTimer.schedule(getSuggestionKeyboardTimer(), 200);
                } else {
                    resizeChatLayout(chatFragmentMaxSize);
                }

            }
        });

        dragView = mView.findViewById(R.id.dragView);
        frameLayout = mView.findViewById(R.id.frame_layout);

        remoteAbsLayout = mView.findViewById(R.id.remote_abs_layout);
        mLayout = mView.findViewById(R.id.sliding_layout);

        localVideoRelativeLayout = mView.findViewById(R.id.local_video_relative_layout);
        if (localVideoRelativeLayout != null) {
            localVideoRelativeLayout.setOnTouchListener(localVideoTouchListener);
        }
        createPoorConnectionLayout();
        toggleCamera = mView.findViewById(R.id.toggle_camera_image_view);
        dividerLine = mView.findViewById(R.id.video_vertical_divider_line);
        cameraSwitcher = mView.findViewById(R.id.turn_on_camera_in_swipe);
        maximizeView = mView.findViewById(R.id.maximize_view);
        videoCallScreenUnderline = mView.findViewById(R.id.video_call_underline);
        m_prevX = 0f;
        m_prevY = 0f;
        m_imgXB = (float) 50.0;
        m_imgYB = (float) 100.0;
        m_imgXC = (float) 150.0;
        m_imgYC = (float) 100.0;
        tabLayout = mView.findViewById(R.id.layout_options);
        lowDataInfoLayout = mView.findViewById(R.id.low_data_tv);
        lowDatainfoBubble = mView.findViewById(R.id.low_data_bubble);
        lowDataInfoLayout.setOnClickListener(view -> {
            if (lowDatainfoBubble.getVisibility() == View.VISIBLE) {
                lowDatainfoBubble.setVisibility(View.GONE);
            } else {
                lowDatainfoBubble.setVisibility(View.VISIBLE);
            }
        });
        tabLayoutNested = mView.findViewById(R.id.layout_options_nested);
        lowDataLayout = mView.findViewById(R.id.layout_low_data_info);
        if (usageIsBundWidth)
            lowDataLayout.setVisibility(View.VISIBLE);
        frameLayout = mView.findViewById(R.id.frame_layout);
        callTiime = mView.findViewById(R.id.timer_text_view);
        chooseCamera = mView.findViewById(R.id.choose_camera_button);
        speakerOptions = mView.findViewById(R.id.speaker_options);
        speakerImage = mView.findViewById(R.id.speaker_opt);
        endCall = mView.findViewById(R.id.end_call_button);
        mickButton = mView.findViewById(R.id.microphone_button);
        remoteFrameLayout = mView.findViewById(R.id.remote_frame_layout);
        bluetoothLayout = mView.findViewById(R.id.bluetooth_layout);
        headsetLayout = mView.findViewById(R.id.headset_layout);
        headsetImage = mView.findViewById(R.id.headset_opt);
        bluetoothImage = mView.findViewById(R.id.bluetooth_tm);
        speakerLayout = mView.findViewById(R.id.speaker_layout);
        selectedImage = mView.findViewById(R.id.selected_img);
        videoSettingsLayout = mView.findViewById(R.id.video_settings_layout);
        bcCount = mView.findViewById(R.id.bc_count);
        p2pCount = mView.findViewById(R.id.p2p_count);
        videoP2pCount = mView.findViewById(R.id.video_p2p_count);
        p2pCount.setVisibility(View.GONE);
        videoP2pCount.setVisibility(View.GONE);
        rxTextView = mView.findViewById(R.id.rx_text_view);
        txTextView = mView.findViewById(R.id.tx_text_view);
        avTextView = mView.findViewById(R.id.av_text_view);
        chooseCamera.setOnClickListener(cameraClickListener);
        endCall.setOnClickListener(endCallListener);
        mickButton.setOnClickListener(mickButtonClickListener);
        bluetoothLayout.setOnClickListener(bluetoothClickListener);
        headsetLayout.setOnClickListener(headsetClickListener);
        speakerLayout.setOnClickListener(speakerClickListener);
        videoSettingsLayout.setVisibility(View.GONE);
        mView.setKeepScreenOn(true);
        fromVideo = true;
        frameLayout.setOnTouchListener((view, event) -> {
            handleTouchEventForChat(event);
            return true;
        });
        cameraSwitcher.setOnClickListener(cameraSwitcherClickListener);
        maximizeView.setOnClickListener(maximizeViewClickListener);
        bcCount.setText(String.format("bc: %d", configurationService.getInt("BC_COUNT", 6)));
        ZangiMessagingService.getInstance().setShowNotification(true);
        setSwitchIcon(R.drawable.switch_camera);
        if (mAVSession != null) {
            if (!mAVSession.isAudioEventReceived()) {
                // If the first audio event has not arrived, the title shows "answering" after 1500
                // ms. The AUDIO event cancels this timer and starts the in-call timer in its
                // place.
                audioTimer = new ZangiTimer("Audio Waiting Timer");
                audioTimerTask = getAudioTimerTask();
                audioTimer.schedule(audioTimerTask, 1500);
            } else {
                timerInCall();
            }
            // This inner null check always holds, because the outer branch already guarantees
            // mAVSession is not null.
            if (mAVSession != null) {
                if (mAVSession.isMuted()) {
                    mickButton.setImageResource(R.drawable.mic_select);
                } else {
                    mickButton.setImageResource(R.drawable.mic_video);
                }
            } else {
                getActivity().finish();
            }
            ContactsManager contactsManager = ContactsManager.INSTANCE;
            Contact contact = contactsManager.getContactByNumber(mAVSession.getDialNumber());
            initChatFromVideoCall(mAVSession.getDialNumber(), contact);
        } else {
            getActivity().finish();
        }
        // updatedTime is still 0 here unless the timer has already ticked, because the timer task
        // sets it on another thread.
        screenCreationTime = updatedTime;
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAVSession != null && SystemServiceManager.INSTANCE.getAudioManager().isSpeakerphoneOn()) {
            mAVSession.setSpeakerphoneOn();
        }
        chatFragmentIsVisible = false;
        hideKeyPad(mView);
        Log.i(TAG, "!!!!!onDestroy");
        ProjectWrapper.removeStatisticListener(ScreenVideoCall.this);
        NotificationCenter.INSTANCE.removeObserver(ScreenVideoCall.this);
    }

    @Override
    public void onDetach() {
        hideKeyPad(mView);
        Log.i(TAG, "!!!!!onDetach");
        CallingFragmentActivity.Companion.setChatScreenButtonsState(false);
        if (mTimerInCall != null) {
            mTimerInCall.cancel();
        }
        if (keyboardTimer != null) {
            keyboardTimer.cancel();
            keyboardTimer = null;
        }
        fromVideo = false;
        if (mAVSession != null && SystemServiceManager.INSTANCE.getAudioManager().isSpeakerphoneOn()) {
            mAVSession.setSpeakerphoneOn();
        }
        MediaRoutingService.INSTANCE.getZangiBluetoothObservable().removeBluetoothListener(this);
        MediaRoutingService.INSTANCE.getZangiHeadsetObservable().removeHeadsetListener(this);
        MediaRoutingService.INSTANCE.getZangiMediaRoutingObservable().removeMediaRoutingListener(this);
        getActivity().unregisterReceiver(showChatReciver);
        hideKeyPad(mView);
        CallHelper.callVideo(false);
        chatFragmentIsVisible = false;
        ZangiMessagingService.getInstance().setShowNotification(true);
        ConversationManager conversationManager = ConversationManager.INSTANCE;
        if (conversationManager.getConversationScreenRef() != null && conversationManager.getConversationScreenRef().get() != null &&
                getActivity() == conversationManager.getConversationScreenRef().get().getActivity()) {
            try {
                // Removes the conversation fragment from this activity so it does not outlive the
                // call screen. A failure is only logged.
                getActivity().getSupportFragmentManager().beginTransaction().remove((Fragment) conversationManager.getConversationScreenRef().get()).commit();
            } catch (Exception e) {
                Log.e(TAG, "error -> " + e);
            }
            ConversationManager.INSTANCE.setConversationScreenRef(null);
        }
        super.onDetach();
    }

    @Override
    public void onHeadsetConnected() {
        headSetAvailable = true;
        MediaRoutingService.INSTANCE.setHeadsetOn();
        setSpeackerIcon(R.drawable.headset);
        if (mAVSession !=  null) {
            mAVSession.setSpeakerphoneOn();
        }
        bluetoothLayout.setVisibility(View.VISIBLE);
        speakerOptions.setVisibility(View.INVISIBLE);
        headsetLayout.setVisibility(View.GONE);
        speakerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeadsetDisconnected() {
        headSetAvailable = false;
        // The route switches to the speaker only if the unplugged headset was the active route.
        if (MediaRoutingService.INSTANCE.isAudioGoesByHeadset()) {
            setSpeackerIcon(R.drawable.speaker);
            bluetoothLayout.setVisibility(View.VISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.GONE);
            if (mAVSession !=  null) {
                mAVSession.setSpeakerphoneOn();
                MediaRoutingService.INSTANCE.setSpeakerPhoneOn();
            }
        }
    }

    public void onMute(boolean p_muted) {
        if (mickButton == null) return;
        if (speakerOptions != null && speakerOptions.getVisibility() == View.VISIBLE)
            speakerOptions.setVisibility(View.INVISIBLE);
        if (p_muted) {
            mickButton.setImageResource(R.drawable.mic_select);
        } else {
            mickButton.setImageResource(R.drawable.mic_video);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            sendMessageAction();
        } else if (id == R.id.speaker_button) {
            speakerChangeAction();
        } else if (id == R.id.switch_camera_button) {
            switchCameraAction();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAVSession != null) {
            ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE", mAVSession.getStartRelativeTime(), true);
        }
        if (suggestionTimer != null) {
            suggestionTimer.cancel();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        Log.i(TAG, "!!!!!onPictureInPictureModeChanged");
        appIsInPipMode = isInPictureInPictureMode;
        handlePipMode(isInPictureInPictureMode);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mAVSession != null && mAVSession.isLocalVideoOn()) {
            switcherMenu.setVisible(true);
        } else {
            switcherMenu.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addVideoStates();
        enableDisableVideoWhenGoOtherScreen(0);
        if (isInPipMode()) {
            checkAllCasesBeforePipMode();
        }
        Log.i(TAG, "!!!!!onResume");
        // The call screen is forced to portrait on every resume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivityArgs().putInt(Constants.CALL_SCREEN_STATE, 3);
        speakerState();
        // The image loaders keep their bitmaps in CacheManager's memory cache.
        CacheManager.INSTANCE.removeAllCache();
        if (mAVSession == null) {
            getActivity().finish();
        }
    }

    @Override
    public void onScoAudioConnected() {
        bluetoothAudioAvailable = true;
        if (MediaRoutingService.INSTANCE.isAudioGoesByBluetooth()) {
            setSpeackerIcon(R.drawable.bluetooth);
            bluetoothLayout.setVisibility(View.GONE);
            speakerOptions.setVisibility(View.INVISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.VISIBLE);
            if (mAVSession !=  null) {
                mAVSession.setSpeakerphoneOn();
            }
        }
    }

    @Override
    public void onScoAudioDisconnected() {
        bluetoothAudioAvailable = false;
        // Falls back to the speaker only if audio is not still routed to Bluetooth after SCO
        // disconnects.
        if (!MediaRoutingService.INSTANCE.isAudioGoesByBluetooth()) {
            setSpeackerIcon(R.drawable.speaker);
            bluetoothLayout.setVisibility(View.VISIBLE);
            headsetLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.GONE);
            if (mAVSession !=  null) {
                mAVSession.setSpeakerphoneOn();
                MediaRoutingService.INSTANCE.setSpeakerPhoneOn();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        enableDisableVideoWhenGoOtherScreen(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "!!!!!onViewCreated");
        Log.i("video CALL SCREEN", "!!!!!onViewCreated");
        if (mAVSession != null) {
            if (mAVSession.isLocalVideoOn()) {
                if (mAVSession.isFrontFacingCameraEnabled()) {
                    if (getCameraPermission()) {
                        chooseCamera.setImageResource(R.drawable.video_select);
                    }
                } else {
                    toggleCamera(true);
                    if (getCameraPermission()) {
                        chooseCamera.setImageResource(R.drawable.video_select);
                    }
                }
            }
        }
    }

    @Override
    public void processUIEvent(ZangiUIEventArgs args) {
        // Every UI event clears the stored start time, whatever its type.
        ZangiConfigurationService.INSTANCE.putLong("TIMER_VALUE", -1, true);
        switch (args.getEventType()) {
            case TERMINATED: {
                Log.e(TAG, "ScreenVideoCall TERMINATED called");
                Activity a = getActivity();
                if (a != null) {
                    a.setVolumeControlStream(AudioManager.STREAM_RING);
                }
                if(endCall != null) {
                    endCall.setEnabled(false);
                }
                if (mTimerTaskInCall != null) {
                    mTimerInCall.cancel();
                    mTimerInCall.purge();
                    mTimerTaskInCall.cancel();
                    mTimerTaskInCall = null;
                }
                if (audioTimerTask != null) {
                    audioTimerTask.cancel();
                    audioTimerTask = null;
                    audioTimer.cancel();
                    audioTimer.purge();
                }
                if (callTiime != null) {
                    toolbar.setTitle(R.string.call_end);
                }
                // On termination or no-audio, the camera is switched back to the front, so the
                // next local video starts from the front camera.
                if (mAVSession != null && !mAVSession.isFrontFacingCameraEnabled()) {
                    toggleCamera(true);
                }
                break;
            }
            case NO_AUDIO: {
                Log.i(TAG, "PING-PONG processUIEvent NO_AUDIO");
                if (endCall != null) {
                    endCall.setEnabled(false);
                }
                if (mTimerTaskInCall != null) {
                    mTimerInCall.cancel();
                    mTimerInCall.purge();
                    mTimerTaskInCall.cancel();
                    mTimerTaskInCall = null;
                }
                if (audioTimerTask != null) {
                    audioTimerTask.cancel();
                    audioTimerTask = null;
                    audioTimer.cancel();
                    audioTimer.purge();
                }
                if (mAVSession != null && !mAVSession.isFrontFacingCameraEnabled()) {
                    toggleCamera(true);
                }
                break;
            }
            // Only the first AUDIO event after the wait timer starts the in-call timer. Later ones
            // find audioTimerTask null and do nothing.
            case AUDIO:
                if (audioTimerTask != null) {
                    audioTimerTask.cancel();
                    audioTimerTask = null;
                    audioTimer.cancel();
                    audioTimer.purge();
                    timerInCall();
                }
                break;
            case CLOSE_ANSWERING_INCOMING:
                Log.i(TAG, "PING-PONG processUIEvent CLOSE_ANSWERING_INCOMING");
                if (mTimerTaskInCall != null) {
                    mTimerInCall.cancel();
                    mTimerInCall.purge();
                    mTimerTaskInCall.cancel();
                    mTimerTaskInCall = null;
                }
                if (audioTimerTask != null) {
                    audioTimerTask.cancel();
                    audioTimerTask = null;
                    audioTimer.cancel();
                    audioTimer.purge();
                }
                break;

            case REMOTE_RESUME: {
                if (SystemServiceManager.INSTANCE.isAppInBackground()) {
                    getScreenService().showCallScreen();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void remoteVideoOff() {
        startStopRemoteVideo(false);
        if (chatFragmentIsVisible) {
            if (mViewRemoteVideoPreview != null) {
                mViewRemoteVideoPreview.setBackgroundColor(Color.BLACK);
            }
            scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
        } else {
            if(isInPipMode() && localVideoRelativeLayout != null) {
                localVideoRelativeLayout.setVisibility(View.VISIBLE);
            }
            rotate();
        }
    }

    @Override
    public void remoteVideoOn() {
        startStopRemoteVideo(true);
        if (mViewRemoteVideoPreview != null) {
            mViewRemoteVideoPreview.setBackgroundResource(0);
        }
        if (chatFragmentIsVisible) {
            scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
        } else {
            rotate();
        }
        if (poorConnectionLayout != null) {
            poorConnectionLayout.setVisibility(View.GONE);
        }
        if(isInPipMode() && localVideoRelativeLayout != null) {
            localVideoRelativeLayout.setVisibility(View.GONE);
        }
    }

    public void scaleVideoInSwipe(final int viewWidth, final int viewHeight) {
        if (mAVSession != null && !mAVSession.isLocalVideoOn()) {
            cameraSwitcher.setBackgroundResource(R.drawable.video);
        } else {
            cameraSwitcher.setBackgroundResource(R.drawable.switch_camera);
        }
        ((FrameLayout.LayoutParams) localVideoRelativeLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
        updateTextureViewSize(viewWidth, viewHeight);
        addLayoutParamsSwitchButtonAfterResize();
        cameraSwitcher.bringToFront();
        FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        if (getContext() != null && getContext().getResources() != null) {
            if(OrientationManager.INSTANCE.isRtl()) {
                flayoutParams.setMargins(0, 0, viewWidth, 0);
            } else {
                // The remote tile sits beside the local tile: offset by one tile width from the
                // start edge, with the side mirrored for right-to-left layouts.
                flayoutParams.setMargins(viewWidth, 0, 0, 0);
            }
        }
        remoteAbsLayout.setLayoutParams(flayoutParams);
        updateRemoteTextureViewSize(viewWidth, viewHeight);
        if (mAVSession != null && mAVSession.isLocalVideoOn()) {
            if (getCameraPermission()) {
                chooseCamera.setImageResource(R.drawable.video_select);
            } else {
                chooseCamera.setImageResource(R.drawable.video_unselect);
            }
        } else {
            chooseCamera.setImageResource(R.drawable.video_unselect);
        }
    }

    public void unChangeViewsAfterPipMode() {
        showHideListViews(View.VISIBLE, viewsWhenHideInPip);
        viewsWhenHideInPip.clear();
    }

    @Override
    public void updateBCStatistic(final int bc1, int bc2, int bc3) {
        Log.i("statisticsBCHandler", "ScreenVideoCall");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                bcCount.setVisibility(View.GONE);
            });
        }
        ZangiConfigurationService.INSTANCE.putInt("BC_COUNT", bc1);
    }

    @Override
    public void updateP2PStatistic(String value, boolean p2p) {
        Log.i("updateP2PStatistic", "ScreenVideoCall_ " + value);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {

            });
        }
    }

    @Override
    public void updateStatistic(int rx, int tx, double video_rx, double audio_rx, double video_tx, int lostFrame, int audioLost) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void videoPauseOff() {
        if (mViewRemoteVideoPreview != null) {
            mViewRemoteVideoPreview.setBackgroundResource(0);
        }
        if (poorConnectionLayout != null) {
            poorConnectionLayout.setVisibility(View.GONE);
        }
        if (chatFragmentIsVisible) {
            scaleVideoInSwipe(screenWidth / 2, screenWidth / 2);
        } else {
            rotate();
        }
    }

    @Override
    public void videoPauseOn() {
        if (mViewRemoteVideoPreview != null) {
            mViewRemoteVideoPreview.setBackgroundResource(0);
        }
        if (poorConnectionLayout != null) {
            poorConnectionLayout.setVisibility(View.VISIBLE);
        }
        if (getContext() != null) {
            poorConnectionTextView.setText(getContext().getResources().getString(R.string.video_paused));
        }
        if (poorConnectionLayout != null) {
            poorConnectionLayout.bringToFront();
        }
    }

    @Override
    public void waitingVideoData() {
        if (poorConnectionLayout != null) {
            poorConnectionLayout.setVisibility(View.VISIBLE);
        }
        if (getContext() != null) {
            poorConnectionTextView.setText(getContext().getResources().getString(R.string.poor_connection));
        }
    }

    private TimerTask getAudioTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if(mAVSession != null) {
                    if (!mAVSession.isAudioEventReceived() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> toolbar.setTitle(R.string.answering));
                    }
                }
            }
        };
    }

    private boolean getCameraPermission() {
        return ZangiPermissionUtils.hasPermission(ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, false, null);
    }

    private TimerTask getSuggestionButtondTimer() {
        return onUiThread(() -> {
            hideCameraLayout();
            callTiime.setVisibility(View.GONE);
            cameraSwitcher.setVisibility(View.GONE);
            maximizeView.setVisibility(View.GONE);
            if (suggestionTimer != null) {
                suggestionTimer.cancel();
                suggestionTimer = null;
            }
        });
    }

    /**
     * A timer task whose work runs on the main thread, and only while the screen has its activity.
     */
    private TimerTask onUiThread(Runnable work) {
        return new TimerTask() {
            @Override
            public void run() {
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(work);
                }
            }
        };
    }

    private TimerTask getSuggestionKeyboardTimer() {
        return onUiThread(() -> {
            resizeChatLayout(chatFragmentMaxSize);
            if (keyboardTimer != null) {
                keyboardTimer.cancel();
                keyboardTimer = null;
            }
        });

    }

    private TimerTask getSuggestionTabTimer() {
        return onUiThread(() -> {
            hideCameraLayout();
            callTiime.setVisibility(View.GONE);
            tabLayoutNested.setVisibility(View.GONE);
            toolBarLayout.setVisibility(View.GONE);
            speakerOptions.setVisibility(View.GONE);
            TranslateAnimation animationUp = new TranslateAnimation(0, 0, 0, 100);
            animationUp.setDuration(200);
            tabLayoutNested.startAnimation(animationUp);
            if (suggestionTimer != null) {
                suggestionTimer.cancel();
                suggestionTimer = null;
            }
        });
    }
    private final View.OnTouchListener localVideoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dragging is allowed only while the preview is an inset over remote video and the
            // chat panel is hidden. Otherwise a touch toggles the controls and is checked for the
            // chat swipe.
            if (mAVSession != null && mAVSession.isRemoteVideoOn() && !chatFragmentIsVisible) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_lastTouchX = event.getX();
                        m_lastTouchY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // In right-to-left layouts the horizontal delta is inverted so that the
                        // start margin follows the finger.
                        if (OrientationManager.INSTANCE.isRtl()) {
                            m_dx = m_lastTouchX-event.getX();
                        } else {
                            m_dx = event.getX() - m_lastTouchX;
                        }
                        m_dy = event.getY() - m_lastTouchY;
                        m_posX = m_prevX + m_dx;
                        m_posY = m_prevY + m_dy;
                        // The local preview inset moves only while it stays fully inside mLayout.
                        // A move that would cross any edge is dropped and the last position is
                        // kept.
                        if (m_posX > 0 && m_posY > 0 && (m_posX + v.getWidth() < mLayout.getWidth()) && (m_posY + v.getHeight() < mLayout.getHeight())) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                            layoutParams.setMargins((int) m_posX, (int) m_posY, 0, 0);
                            if (OrientationManager.INSTANCE.isRtl()) {
                                layoutParams.setMarginStart((int) m_posX);
                            }
                            v.setLayoutParams(layoutParams);
                            m_prevX = m_posX;
                            m_prevY = m_posY;
                        }
                        break;
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.i("VIDEO_CALL_SCREEN", "p_event.getAction()");
                    viewTouchHandler(chatFragmentIsVisible);
                }
                handleTouchEventForChat(event);
            }
            return true;
        }
    };

    private final BroadcastReceiver showChatReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            Display display =((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            boolean show = pIntent.getBooleanExtra("show", false);
            // Chat requests are ignored in landscape.
            if ((display.getHeight()) < (display.getWidth())) return;
            Log.i("SHOW_CHAT_IN_VIDEO_CALL  ", "VIDEO_CALL" + show);

            ConversationManager conversationManager = ConversationManager.INSTANCE;
            // If this conversation is already open, it is marked read and its notification cleared
            // while the panel is visible. Otherwise the panel is only slid open.
            if (conversationManager.isConversationOpened(pIntent.getStringExtra("com.brilliant.connect.com.bd.c_jid"))) {
                if (chatFragmentIsVisible) {
                    StorageService.INSTANCE.setChatReaded(conversationManager.getCurrentJid());
                    NotificationController.INSTANCE.removeNotifications(conversationManager.getCurrentJid());

                    if (getActivity() != null) {
                        BadgeManager.INSTANCE.calculateMessageBadges();
                    }
                } else {
                    if (show) animateChatLayout(true, 300);
                }
                return;
            }

            if (show) {
                conversationManager.setNotShowAppBar(true);
                conversationManager.openConversationWithIntent(pIntent, getActivity(), R.id.conversation_list_layout);
                if (!chatFragmentIsVisible && show) animateChatLayout(true, 300);
            }
        }
    };

    @Override
    public void audioRoutedToBluetooth() {
    }

    @Override
    public void audioRoutedToHeadset() {
    }

    @Override
    public void audioRoutedToSpeakerPhone() {
    }

    public void handlePipMode(boolean isInPictureInPictureMode) {
        if (!isInPictureInPictureMode) {
            unChangeViewsAfterPipMode();
        }
    }

    @Override
    public boolean isInPipMode() {
        return appIsInPipMode;
    }
}
