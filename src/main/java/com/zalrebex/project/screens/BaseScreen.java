/*
 * Base fragment that the app's screens extend, bundling shared helpers for the keyboard, dialogs
 * and toasts, call teardown, invitations, the mute and font-scale pickers, conversations and
 * avatar loading. Most helpers read app-wide singletons for configuration, profiles, storage and
 * call sessions rather than fragment state, and many fall back to the application context when the
 * fragment is detached. A few instance flags track lifecycle: isSavedInstanceState is raised in
 * onSaveInstanceState and cleared on restore or resume, and back() checks it before popping.
 * Permission-gated actions share one pattern: act at once when the permission is already held,
 * otherwise run the same private step from the grant callback. Language and font-scale changes
 * rewrite the application configuration, then finish and relaunch MainActivity.
 */
package com.zalrebex.project.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrebex.project.Engine;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.AledtDialogAdapter;
import com.zalrebex.project.adapter.FontScaleSizeAdapter;
import com.zalrebex.project.adapter.MuteListAdapter;
import com.zalrebex.project.call.CallHelper;
import com.zalrebex.project.captureImageAndVideo.CameraActivity;
import com.zalrebex.project.core.ExtensionsKt;
import com.zalrebex.project.core.UserLastActivity.LastActivity;
import com.zalrebex.project.core.managers.AvatarManager;
import com.zalrebex.project.core.managers.AvatarSizeType;
import com.zalrebex.project.core.managers.OrientationManager;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.mute.Mute;
import com.zalrebex.project.core.model.mute.Mute.MuteType;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.PathManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiMessagingService;
import com.zalrebex.project.core.services.impl.ZangiMuteService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AvatarImageView;
import com.zalrebex.project.core.utils.CacheManager;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.InitialsAvatarBitmap;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiFileUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.core.utils.videoconvert.VideoConverter;
import com.zalrebex.project.enums.MultySelectType;
import com.zalrebex.project.items.FontScaleListItem;
import com.zalrebex.project.items.InfoAdditionalItem;
import com.zalrebex.project.items.MultiLanguageListModel;
import com.zalrebex.project.items.MuteListItem;
import com.zalrebex.project.managers.ContactsManagerHelper;
import com.zalrebex.project.managers.InviteController;
import com.zalrebex.project.screens.contacts.MultiSelectListFragment;
import com.zalrebex.project.screens.contacts.ScreenTabContacts;
import com.zalrebex.project.screens.phone.ScreenVideoCall;
import com.zalrebex.project.screens.register.LoginPagesListener;
import com.zalrebex.project.screens.sms.MapLocationPickerActivity;
import com.zalrebex.project.screens.sms.TakePhotoActivity;
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType;
import com.zalrebex.project.screens.utils.ConversationBitmap;
import com.zalrebex.project.screens.utils.ImageLoader;
import com.zalrebex.project.services.IMediaRecordAndPlayService;
import com.zalrebex.project.services.IScreenService;
import com.zalrebex.project.services.impl.MediaRecordAndPlay;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.FastDataTimeUtils;
import com.zalrebex.project.utils.ProjectUtils;
import com.zalrebex.project.utils.ZProgressBar;

import photo.PhotoResult;

import app.resources2.AnimationResources;
import app.resources2.ArrayResources;
import app.resources2.DimensionIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Abstract base for fragments. Subclasses override the no-op hooks such as buyCredite,
 * isDeleteContact and the picture-in-picture queries, and inherit the dialog, keyboard,
 * conversation and avatar helpers.
 */
abstract public class BaseScreen extends Fragment implements IBaseScreen {

    /**
     * Log tag for every message here; it is the canonical name of BaseScreen itself, not of the
     * concrete subclass.
     */
    private static String TAG = BaseScreen.class.getCanonicalName();
    /**
     * Kinds of screen; a screen records its kind through setScreenType.
     */
    public static enum SCREEN_TYPE {
        ABOUT_T, AV_QUEUE_T, CHAT_T, CHAT_WITH_T, CHAT_QUEUE_T, CODECS_T, CODERETRIVE_T, CONTACTS_T, CONVERSATION_T, COUNTRY_T, DIALER_T, DIFFERENT_T, EDITCONTACT_T, FILETRANSFER_QUEUE_T, FILETRANSFER_VIEW_T, GET_CODE_T, HOME_T, GET_CODE_ERROR, HOME_T1, HAWK_T, IDENTITY_T, INTERCEPT_CALL_T, GENERAL_T, MESSAGING_T, MORE_T, ROAMING, EDITROAMING, ADD_ROAMING, NATT_T, NETWORK_T, PRESENCE_T, QOS_T, SETTINGS_T, SETTINGS1_T, SETUPSPLASH_T, SIGN_T, CHAT_SETTING_T, CHAT_SETTINGS_T, SECURITY_T, SPLASH_T, PROFILE_T, XMPP_CHAT_T, TAB_RECENT_T, TAB_CONTACTS, TAB_HISTORY_T, TAB_INFO_T, TAB_ONLINE, TAB_MESSAGES_T, TAB_SMS_T, ADD_CONTACT_NEW, AV_UTILS, CALL_TRYING, VIDEO_CALL, INCOMING_CALL, OUTGOING_CALL, IN_CALL, SIGN_IN, PROXITI_BASE, ZNAGI_MESSAGE_DIALOG, USER_PROMOTIONS, RATE_GET_FRAGMENT, GETTING_STARTED_FRAGMENT, BALANCE_FRAGMENT, AV_T, STICKER_GRID_VIEW, MY_FREE_MINUTES, FREE_MINUTES_LIST, SHARE_FACEBOOK, BASE_AV_CALL_SCREEN, VERIFY_FIRST_LOGIN, JOIN_ZANGI, FORGOT_PASS, GROUP_CHAT, RESET_PASS, USER_NUMBER, SCREEN_VERIFY_NUMBER, USER_NUMBER_FORGOT_PASS, SMILE_GRID, FILE_TANS_FRAGMENT, FREE_MINUTES_INFO_FRAGMENT, ENTER_PIN_FRAGMENT, STICKERS_LIST, STICKERS_PREVIEW, SCREEN_BUSY, SCREEN_UNAVAILABLE, THUMBNAIL_GALLERRY_FRAGMENT, VIDEO_THUMBNAIL_GALLERRY_FRAGMENT, IMAGE_SEND_FRAGMENT, MULTISELECT_LIST, R_SH_IN_RATE, R_SH_IN_SHARE, R_SH_IN_INVITE, STICKER_SHARE, RATES_FRAGMENT, SHARED_MEDIA_FRAGMENT, ABOUT_CREDIT, BALANCE_TRANSFER}

    /**
     * Static, so every screen instance shares one value: the last setScreenType call wins, and
     * getType and getScreenType return that value whichever instance is asked.
     */
    protected static SCREEN_TYPE mType;
    /**
     * Shared lock object. setFromTimer calls notify on it when the timer flag is set, which wakes
     * one thread waiting on this monitor.
     */
    public static final Object timerMonitor = new Object();
    public static long time;
    /**
     * Single shared toast. Each showCustomToast variant cancels the previous one before creating
     * its own, so a new message replaces the old one instead of queuing behind it.
     */
    public static Toast toast = null;

    protected static Boolean waitingSms = false;
    /**
     * Bound to the main looper so the background progress thread in showCallBackProgress can post
     * view updates back to the UI thread.
     */
    final Handler progressBarHandler = new Handler(Looper.getMainLooper());
    protected String mId;
    public static int REQUEST_CODE_BROWS_FILE = 777;

    private static CountDownTimer myTimer = null;

    /**
     * Holds milliseconds despite the name: 24 * 60 * 60 * 1000 = 86,400,000, one day in ms.
     */
    protected static long daySeconds = 24 * 60 * 60 * 1000;

    /**
     * Read through isFromTimer and written by setFromTimer, which also signals timerMonitor.
     */
    private boolean fromTimer;
    /**
     * True between onSaveInstanceState and the next onViewStateRestored or onResume; back() reads
     * it through isSavedInstanceState().
     */
    private boolean isSavedInstanceState = false;
    /**
     * Raised in onDestroy; setIsDestroyed can set or clear it by hand.
     */
    private boolean isDestroyed = false;

    /**
     * Request code that links the battery-optimization settings result back to
     * showWhiteListPopUpIfNeeded's callback in onActivityResult.
     */
    private int WHITE_LIST_REQUEST_CODE = 9417;


    /**
     * Pending callback for the battery prompt. It is kept only until onActivityResult delivers it
     * and is then cleared, so it fires once.
     */
    WhiteListRequestCallBack callBack;

    protected BaseScreen() {
    }

    /**
     * Returns the same mId that getScreenId returns.
     */
    @Override
    public String getStringId() {
        return mId;
    }

    public void setScreenId(String id) {
        this.mId = id;
    }

    public String getScreenId() {
        return mId;
    }

    /**
     * Static, so it reads the shared mType without an instance.
     */
    public static SCREEN_TYPE getType() {
        return mType;
    }

    public void setScreenType(SCREEN_TYPE type) {
        mType = type;
    }

    public SCREEN_TYPE getScreenType() {
        return mType;
    }

    /**
     * Returns the arguments held by the shared screen service, not this fragment's own
     * getArguments().
     */
    public Bundle getActivityArgs() {
        return Engine.getInstance().getScreenService().getArguments();
    }

    /**
     * Convenience accessor for the Engine singleton; the static accessors below go through the
     * same singleton.
     */
    protected Engine getEngine() {
        return Engine.getInstance();
    }

    public static IMediaRecordAndPlayService getRecordService() {
        return Engine.getInstance().getRecordService();
    }

    public static MediaRecordAndPlay.MediaState getRecordServiceState() {
        return Engine.getInstance().getRecordServiceState();
    }

    public static IScreenService getScreenService() {
        return Engine.getInstance().getScreenService();
    }

    /**
     * Masks the size bits out of screenLayout; large or xlarge counts as a tablet, and a null
     * context counts as not one.
     */
    public boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Static default; it cannot be overridden per screen the way an instance method could.
     */
    public static boolean hasBack() {
        return false;
    }

    /**
     * Default: no options menu. Screens that want one override this and hasMenu.
     */
    @Override
    public boolean createOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Scans for the first number whose full number equals lastA's id. On a match it also attaches
     * lastA to that number as a side effect, then stops. Null entries are skipped, a null or empty
     * list gives false, and lastA must not be null.
     */
    public boolean containsNumber(List<ContactNumber> list, LastActivity lastA) {
        boolean isExist = false;
        if (list != null && !list.isEmpty()) {
            for (ContactNumber contactNumber : list) {
                if (contactNumber != null && contactNumber.getFullNumber().equals(lastA.getId())) {
                    isExist = true;
                    contactNumber.setUserLastActivity(lastA);
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Skipped once state is saved, because the fragment manager rejects back-stack pops after that
     * point, and skipped when detached.
     */
    public void back() {
        if (isSavedInstanceState() || getActivity() == null) {
            return;
        }
        getActivity().onBackPressed();
    }

    /**
     * Asks for the keyboard twice: at once with flag 0, then 40 ms later after focusing the view
     * and, for an EditText, putting the cursor at the end of its text. The delayed step re-checks
     * attachment because the fragment may detach in the meantime.
     */
    public void showKeyPad(final View view) {
        if (getActivity() == null || view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.postDelayed(() -> {
            if (getActivity() == null) return;
            view.requestFocus();
            if (view instanceof EditText){
                ((EditText) view).setSelection(((EditText) view).getText().length());
            }
            InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm1.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }, 40);
        // The immediate request uses flag 0; the posted one repeats it with SHOW_IMPLICIT once
        // focus is set.
        imm.showSoftInput(view, 0);


    }

    /**
     * Restarts the input method's session with the view; does nothing when detached or when the
     * view is null.
     */
    protected void restartImm(View view) {
        if (getActivity() == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.restartInput(view);
    }

    public void hideKeyPad(View view) {
        if (getActivity() == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard for whichever view holds focus in the activity; nothing happens when no
     * view is focused.
     */
    public void hideKeyPad() {
        if (getActivity() == null) return;
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Always returns true so a caller can return its result directly. Unlike hideKeyPad it does
     * not check getActivity(), so the fragment must be attached.
     */
    protected boolean hideKeyPadBoll(View view){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(view!= null){
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Persists the choice, then builds a locale. "default" stores "default" but resolves to the
     * system language, "br" becomes pt-BR, "pt" becomes pt-PT, and any other code is used as a
     * bare language. Example: "default" on a system set to Arabic stores "default", uses locale ar
     * and turns RTL on. The application resources are then updated and MainActivity is relaunched.
     */
    public void setLocale(String lang) {
        Locale myLocale;
        if (lang.equals("default")){
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            // The stored value stays "default", so later reads through getCurrentLanguage keep
            // following the system language.
            ZangiConfigurationService.INSTANCE.putString(Constants.LANGUAGE_CODE, "default");
        } else{
            ZangiConfigurationService.INSTANCE.putString(Constants.LANGUAGE_CODE, lang);
        }
        if (lang.equals("br")) {
            myLocale = new Locale("pt", "BR");
        } else if (lang.equals("pt")) {
            myLocale = new Locale(lang, "PT");
        } else {
            myLocale = new Locale(lang);
        }
        // The application context's resources are changed in place by updateConfiguration;
        // createConfigurationContext returns a new context that is not kept.
        Resources res = MainApplication.Companion.getMainContext().getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = MainApplication.Companion.getMainContext().getResources().getDisplayMetrics();
        conf.setLocale(myLocale);
        MainApplication.Companion.getMainContext().createConfigurationContext(conf);
        MainApplication.Companion.getMainContext().getResources().updateConfiguration(conf, dm);

        // Only the Arabic and Persian codes switch to right-to-left; every other language clears
        // the flag.
        boolean isRtl = lang.equals("ar") || lang.equals("fa");
        OrientationManager.INSTANCE.setRtl(isRtl);

        // MainActivity is held through a weak reference. Finishing it and starting a new one with
        // NEW_TASK and CLEAR_TOP rebuilds the UI under the new locale.
        if (MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null){
            MainActivity.Companion.getInstance().get().finish();
        }
        // Date formatting helpers are reset to the new locale before the restart.
        FastDataTimeUtils.INSTANCE.resetFastDate(myLocale);
        Intent i = new Intent(getContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The flag is set before super so isDestroyed() already reports true during the rest of
        // teardown.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Collapses the view vertically from full height to zero over 300 ms, then marks it GONE in
     * onAnimationEnd. A view that is not visible is left alone.
     */
    public void closeDropdown(final View drop) {
        if (drop.getVisibility() == View.VISIBLE) {
            ScaleAnimation animate = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
            animate.setDuration(300);

            animate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    drop.setVisibility(View.GONE);
                }
            });
            drop.startAnimation(animate);
        }
    }

    /**
     * Counterpart of closeDropdown: it makes the view visible at once and grows it vertically from
     * zero over 300 ms. Already visible views are untouched.
     */
    public void openDropdown(final View drop) {
        if (drop.getVisibility() != View.VISIBLE) {
            ScaleAnimation animate = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            animate.setDuration(300);
            drop.startAnimation(animate);
            drop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the MainActivity component by class name. DONT_KILL_APP keeps the running process
     * alive; disableMyAppForShare is the counterpart.
     */
    public static void enableMyAppForShare(Context mContext) {
        PackageManager p = mContext.getApplicationContext().getPackageManager();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.zalrebex.project.MainActivity");
        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private static void disableMyAppForShare(Context mContext) {
        PackageManager p = mContext.getApplicationContext().getPackageManager();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.zalrebex.project.MainActivity");
        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Non-cancelable alert with two buttons: cancel, and learn-how, which calls buyCredite (a
     * no-op here unless a subclass overrides it). The window width is set after show(), and the
     * dialog is registered with AlertDialogUtils as the current one.
     */
    public void noBalanceAlert(int resourceID, int title) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(resourceID));
        // Button labels are upper-cased in code rather than in the string resources.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> alertDialog.cancel());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.learn_how).toUpperCase(), (dialog, which) -> buyCredite());
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    public void buyCredite() {
    }

    /**
     * Three buttons: negative opens the invite share flow for the number, neutral calls
     * buyCredite, positive cancels. The dialog cannot be dismissed by back or outside touch.
     */
    protected void notZangiNumberAlert(final String number, int resourceID, int title) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(resourceID));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.invite_btn).toUpperCase(), (dialog, which) -> InviteController.INSTANCE.showInviteShareMessage(number, null, true, BaseScreen.this, null, null, null));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(StringResourceIds.learn_how).toUpperCase(), (dialog, which) -> buyCredite());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> alertDialog.cancel());
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * Validates synchronously, then queues two HTTP calls on the request executor: the callback
     * request and a lookup of the number's status. Returns false, with a message, for an invalid
     * number, the user's own number, or no signaling registration. True only means the request was
     * queued, not that it succeeded.
     */
    public boolean makeCallBack(String number, RelativeLayout progressLayout, View mainView) {
        String currentRegisteredUserId = ZangiEngineUtils.getCurrentRegisteredUserId();
        final String validateNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
        if (validateNumber == null) {
            showInfoMessage(StringResourceIds.invalid_number);
            return false;
        }
        if (validateNumber.equals(currentRegisteredUserId)) {
            showInfoMessage(StringResourceIds.same_number_as_registred);
            return false;
        }
        // Stores the number as typed, not its normalized form, before the registration check, so
        // it is saved even when the method then returns false.
        ZangiConfigurationService.INSTANCE.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", number, true);
        if (!SignalingService.INSTANCE.isRegistered()) {
            Log.e(TAG, "Not registered yet");
            showInfoMessage(StringResourceIds.not_connected_system_error);
            return false;
        }
        // Runs on the request executor. An IOException from the first call leaves result null,
        // which gives the "unable" message. One from the second call leaves isZangiNumberResult
        // null, so no alert is shown.
        new AsyncTask<Void, Boolean, ServiceResult<String>>() {
            ServiceResult<String> result;
            ServiceResult<Boolean> isZangiNumberResult;

            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                // Names the worker thread so it can be told apart in thread dumps and logs.
                Thread.currentThread().setName("makeCallBack");
                try {
                    result = ZangiHTTPServices.getInstance().callBack(validateNumber, false);
                    isZangiNumberResult = ZangiHTTPServices.getInstance().isZangiNumber(validateNumber, false);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> result) {
                super.onPostExecute(result);
                if (result == null) {
                    showInfoMessage(StringResourceIds.unable_to_make_callback);
                    return;
                }
                // A failed result with a known lookup picks the alert. A number the lookup reports
                // true for gets the no-balance alert; any other number gets the invite alert. Both
                // alerts appear only when balance is enabled. The progress layout is hidden only
                // on this failure path.
                if (!result.isOk() && isZangiNumberResult != null) {
                    if (isZangiNumberResult.getBody().booleanValue()) {
                        if (Constants.IS_BALANCE_ENABLE) {
                            noBalanceAlert(StringResourceIds.not_balance_callback, StringResourceIds.call_back);
                        }
                    } else {
                        if (Constants.IS_BALANCE_ENABLE) {
                            notZangiNumberAlert(validateNumber, StringResourceIds.not_balance_callback_not_zangi, StringResourceIds.call_back);
                        }
                    }
                    if (progressLayout != null) {
                        hideCallBackProgress(progressLayout, mainView);
                    }
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
        return true;
    }

    /**
     * Disables the tab layout and the main view tree, then fills the bar from 0 to 100 on a
     * background thread at 100 ms per step, about 10 s in all, posting each value to the main
     * thread. After a final 200 ms pause it restores the views through hideCallBackProgress.
     */
    public void showCallBackProgress(final RelativeLayout _progressLayout,
                                     final View _mainLayout, final ZProgressBar progressBar) {
        _progressLayout.setVisibility(View.VISIBLE);
        if (MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null && MainActivity.Companion.getInstance().get().getTabLayout() != null)
            MainActivity.Companion.getInstance().get().getTabLayout().setEnabled(false);
        enableDisableView(_mainLayout, false);
        // One-element array so the anonymous runnables can share and modify the counter.
        final int[] myProgress = {0};
        new Thread(new Runnable() {
            public void run() {
                while (myProgress[0] < 100) {
                    myProgress[0]++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    progressBarHandler.post(new Runnable() {

                        public void run() {
                            progressBar.setProgress(myProgress[0]);
                        }
                    });
                }

                // After reaching 100 the thread waits 200 ms with the full bar shown, then hides
                // the overlay and resets the counter on the main thread.
                if (myProgress[0] >= 100) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            hideCallBackProgress(_progressLayout, _mainLayout);
                            myProgress[0] = 0;
                        }
                    });
                }
            }
        }, "showCallBackThread").start();
    }

    /**
     * Reverses showCallBackProgress: it hides the overlay, re-enables the tab layout while
     * MainActivity is alive, and re-enables the main view tree.
     */
    protected void hideCallBackProgress(final RelativeLayout _progressLayout, final View _mainLayout) {
        _progressLayout.setVisibility(View.GONE);
        if (MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null && MainActivity.Companion.getInstance().get().getTabLayout() != null)
            MainActivity.Companion.getInstance().get().getTabLayout().setEnabled(true);
        enableDisableView(_mainLayout, true);
    }

    /**
     * Recursive: sets the flag on the view and, for a ViewGroup, on every descendant, depth-first.
     */
    protected void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    public void closeCall() {
        Log.i(TAG,"PING-PONG OnRtmpEvent closeCall()");
        Log.i(TAG,"!!!!!Finish time = " + System.currentTimeMillis());
        closeCallingActivity();
    }

    /**
     * Clears the video-call state and the stored outgoing-call flag, then finishes the hosting
     * activity if attached. The chat-button and from-video flags are reset only in that attached
     * case.
     */
    protected void closeCallingActivity() {
        Log.i(TAG,"PING-PONG OnRtmpEvent closeCall() closeCallingActivity()");
        CallHelper.callVideo(false);
        ZangiConfigurationService.INSTANCE.putBoolean("CALL_OUT_ACTION", false);
        if (getActivity() != null) {
            CallingFragmentActivity.Companion.setChatScreenButtonsState(false);
            ScreenVideoCall.Companion.setFromVideo(false);
            getActivity().finish();
            Log.i(TAG,"!!!!!Activity finish");
        }
    }

    /**
     * Holds the signalling monitor so the session count cannot change between the check and the
     * close. It closes and returns true only when no sessions remain.
     */
    protected boolean closeCallingActivityBusyCase() {
        synchronized (AVSession.Companion.getSignallingMonitor()) {
            if (AVSession.Companion.getSize() <= 0) {
                closeCallingActivity();
                return true;
            }
        }
        return false;
    }

    /**
     * With a current session, it hangs it up and closes the screen only if no session is left,
     * returning that outcome. Without one it closes at once and returns true. Example: with two
     * sessions, hanging up one leaves one, so it returns false and the screen stays.
     */
    protected boolean hangUpCall() {
        Log.i(TAG,"!!!!!hangup call");
        AVSession session = AVSession.Companion.getCurrentAvSession();
        if (session != null) {
            long t1 = System.currentTimeMillis();
            Log.i(TAG, "hangUpCall Session Id = " + session.getId() + "getActivityArgs()=" + getActivityArgs().toString());
            long t2 = System.currentTimeMillis();
            Log.i(TAG,"!!!!!HangUp time" + (t2 - t1));
            session.hangUpCall();
            return closeCallingActivityBusyCase();
        }
        closeCallingActivity();
        return true;
    }

    /**
     * Hangs up the current session, if any, without closing the calling activity or touching the
     * call flags.
     */
    protected void hangUpCallWhenSignOut() {
        Log.i(TAG,"!!!!!hangup call when sign ou");
        AVSession session = AVSession.Companion.getCurrentAvSession();
        if (session != null) {
            long t1 = System.currentTimeMillis();
            Log.i(TAG, "hangUpCall Session Id = " + session.getId() + "getActivityArgs()=" + getActivityArgs().toString());
            long t2 = System.currentTimeMillis();
            Log.i(TAG,"!!!!!HangUp time" + (t2 - t1));
            session.hangUpCall();
        }
    }

    public void isDeleteContact(String number) {}

    /**
     * For each blocked number, hangs up when the active session's contact number contains it as a
     * substring and a calling activity exists. The call screen is brought forward first so
     * hangUpCall finishes that activity. If several numbers match, hangUpCall can run more than
     * once.
     */
    public void hangUpCallWithBlockContact(List<String> blockContactList) {
        if (blockContactList == null || blockContactList.isEmpty()) {
            return;
        }
        for (int i = 0; i < blockContactList.size(); ++i) {
            if (AVSession.Companion.getActiveSession() != null && AVSession.Companion.getActiveSession().getContactNumber().contains(blockContactList.get(i)) && CallingFragmentActivity.Companion.getInstance() != null) {
                getScreenService().showCallScreen();
                hangUpCall();
            }
        }
    }

    /**
     * Confirm-to-block dialog. Confirm blocks the numbers, passing the current zip code, and
     * changes the label to unblock; cancel does nothing.
     */
    public void blockContactAlertDialog(List<String> numberList, TextView blockContact) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.bloc_button);
        builder.setMessage(StringResourceIds.block_contact_info_text);
        builder.setCancelable(true);
        builder.setPositiveButton(getActivity().getString(StringResourceIds.bloc_button).toUpperCase(), (dialog, which) -> {
            BlockContactServiceImpl.getInstance().blockContactNumber(numberList, ZangiEngineUtils.getZipCode());
            blockContact.setText(getActivity().getString(StringResourceIds.unblock_contact));
        });
        builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> {
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * Same shape as blockContactAlertDialog but unblocks and changes the label back to block. This
     * one cannot be cancelled by back or outside touch.
     */
    public void unblockContactAlertDialog(List<String> numberList, TextView blockContact) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.unbloc_button);
        builder.setMessage(StringResourceIds.unblock_contact_text);
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getString(StringResourceIds.unbloc_button).toUpperCase(), (dialog, which) -> {
            BlockContactServiceImpl.getInstance().unBlockContactNumber(numberList, ZangiEngineUtils.getZipCode());
            blockContact.setText(getActivity().getString(StringResourceIds.block_contact));
        });
        builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> {
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * Delegates to the static toast. A detached fragment passes a null context, so no toast
     * appears.
     */
    public void showCustomAlert(int id) {
        showCustomToast(getActivity(), id);
    }

    /**
     * Unlike showCustomToast, this builds a new Toast without using the shared static field, so an
     * earlier toast is not cancelled.
     */
    public void showCustomAlertText(String message) {
        FragmentActivity act = getActivity();
        if (act == null) return;
        LayoutInflater inflater = LayoutInflater.from(act);

        View layout = inflater.inflate(LayoutIds.toast_layout, null);
        TextView text = layout
                .findViewById(ResourceIds.toast_layout_text);
        text.setText(message);

        Toast toast = new Toast(act);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Opens a mail composer addressed through a mailto URI. When no app handles it, the exception
     * is swallowed and nothing is shown.
     */
    public void sendEmail(String email) {
        String uri = "mailto:" + email;
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.putExtra("finishActivityOnSaveCompleted", true);
        i.setData(Uri.parse(uri));
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * Permission pattern used throughout: hasPermission returns true when storage access is
     * already held, so the picker opens at once. Otherwise the listener opens it after a grant,
     * and a denial does nothing.
     */
    protected void galleryOnClickListener() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissions, isGranted) -> {
            if (isGranted) {
                _openGallery();
            }
        })){
            _openGallery();
        }
    }

    /**
     * Choice dialog: item 0 opens the image picker; item 1 opens the video picker unless a video
     * conversion is running, in which case a busy message is shown.
     */
    private void _openGallery() {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.open_galery);
        builder.setItems(new CharSequence[]{MainApplication.Companion.getMainContext().getString(StringResourceIds.photo_galery), MainApplication.Companion.getMainContext().getString(StringResourceIds.vieo_galery)}, (dialog, which) -> {
            switch (which) {
                case 0:
                    getScreenService().openZangiFileGalleryActivity(getActivity(), DestinationType.SELECT_IMAGE, null);
                    break;
                case 1:
                    if (!VideoConverter.getInstance().isConverting()) {
                        getScreenService().openZangiFileGalleryActivity(getActivity(), DestinationType.SELECT_VIDEO, null);
                    } else {
                        showInfoMessage(StringResourceIds.is_on_another_process);
                    }
                    break;
                default:
                    break;
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * Items are ignored while the calling screen's chat-buttons flag is set. Video capture is also
     * refused while a conversion runs.
     */
    protected void cameraOnClickListener() {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle("Camera");
        builder.setItems(new CharSequence[]{MainApplication.Companion.getMainContext().getString(StringResourceIds.take_photo_title), MainApplication.Companion.getMainContext().getString(StringResourceIds.take_video_title)}, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (!CallingFragmentActivity.Companion.getChatScreenButtonsState()) {
                        takePhotoclickListener();
                    }
                    break;
                case 1:
                    if (!CallingFragmentActivity.Companion.getChatScreenButtonsState()) {
                        if (!VideoConverter.getInstance().isConverting()) {
                            takeVideoClickListener();
                        } else {
                            showInfoMessage(StringResourceIds.is_on_another_process);
                        }
                    }
                    break;
                default:
                    break;
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    protected void takePhotoclickListener() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true, (permissions, isGranted) -> {
            if (isGranted) {
                _takePhotoclickListener();
            }
        })) {
            _takePhotoclickListener();
        }
    }

    /**
     * Launches capture from the activity, not the fragment, so the FILE_RESULT_CODE result reaches
     * the activity's onActivityResult. Prior capture state is cleared first, and the current
     * chat's id is attached when a chat is open.
     */
    private void _takePhotoclickListener() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            TakePhotoActivity.Companion.removeStates();
            Intent intentCamera = new Intent(getActivity(), TakePhotoActivity.class);
            intentCamera.putExtra("capture_from_camera", "photo");
            intentCamera.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            intentCamera.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (ZangiMessagingService.getInstance().getCurrChat() != null) {
                intentCamera.putExtra("conversationId", ZangiMessagingService.getInstance().getCurrChat().getConversationId());
            }
            getActivity().startActivityForResult(intentCamera, Constants.FILE_RESULT_CODE);
        }
    }

    protected void takeVideoClickListener() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true, (permissions, isGranted) -> {
            if (isGranted) {
                _takeVideo();
            }
        })) {
            _takeVideo();
        }
    }

    /**
     * Same launch as photo capture, but in video mode with EXTRA_VIDEO_QUALITY 0. It checks only
     * that the activity is non-null before starting, not isFinishing or isAdded.
     */
    private void _takeVideo() {
        TakePhotoActivity.Companion.removeStates();
        Intent intentVideo = new Intent(getActivity(), TakePhotoActivity.class);
        intentVideo.putExtra("capture_from_camera", "video");
        intentVideo.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intentVideo.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        if (ZangiMessagingService.getInstance().getCurrChat() != null) {
            intentVideo.putExtra("conversationId", ZangiMessagingService.getInstance().getCurrChat().getConversationId());
        }

        if (getActivity() != null) {
            getActivity().startActivityForResult(intentVideo, Constants.FILE_RESULT_CODE);
        }
    }

    protected void takePhotoAndVideolickListener() {
            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true, (permissions, isGranted) -> {
                if (isGranted) {
                    _takePhotoAndVideo();
                }
            })){
                _takePhotoAndVideo();
            }
    }
    /**
     * Opens the combined camera screen with a fade transition and no result expected. When a chat
     * is open, it passes the hidden incoming directory as the save location.
     */
    private void _takePhotoAndVideo() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            Intent intentCamera = new Intent(getActivity(), CameraActivity.class);
            intentCamera.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (ZangiMessagingService.getInstance().getCurrChat() != null) {
                intentCamera.putExtra("saveImageDir", PathManager.INSTANCE.getINCOMING_DIR_HIDDEN());
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), AnimationResources.fade_in, android.R.anim.fade_out);
            getActivity().startActivity(intentCamera, options.toBundle());
        }
    }



    /**
     * Starts activityClass for a result, passing the fragment class cls as a Serializable extra.
     * The extras and flags of data are copied only when it has extras, and data must be non-null.
     */
    protected void showCountryListFragment(Class<?> cls, Class<?> activityClass, Intent data, int requestCode){
        Intent intent = new Intent(getActivity(), activityClass);
        if (data.getExtras() != null) {
            intent.putExtras(data.getExtras());
            intent.addFlags(data.getFlags());
        }
        intent.putExtra("com.brilliant.connect.com.bd.FragmentName", cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        data.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Targets the default SMS app when one can be looked up; otherwise the system resolves the
     * smsto intent. Lookup and start failures are only logged, and a null number does nothing.
     */
    protected void inviteBySMS(String number, CharSequence msg) {
        if (number == null) return;

        String defaultSmsPkg = null;
        try {
            defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(getActivity());
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        // Uri.encode escapes the number so characters such as + or spaces survive inside the smsto
        // URI.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        if (defaultSmsPkg != null) {
            smsIntent.setPackage(defaultSmsPkg);
        }
        smsIntent.putExtra("sms_body", msg);

        try {
            startActivity(smsIntent);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }
    }

    /**
     * Like inviteBySMS but adds the exit_on_sent extra, and it does not check number for null or
     * guard the default-package lookup.
     */
    protected void inviteBySMSForGift(String number, CharSequence msg, Context context) {
        String defaultSmsPkg = Telephony.Sms.getDefaultSmsPackage(getActivity());

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));

        if (defaultSmsPkg != null) {
            smsIntent.setPackage(defaultSmsPkg);
        }
        smsIntent.putExtra("sms_body", msg);
        smsIntent.putExtra("exit_on_sent", true);

        try {
            startActivity(smsIntent);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }
    }

    /**
     * Fills the deep-link invitation template with link through String.format, then sends it by
     * SMS.
     */
    public void inviteBySMSDeepLink(String number, String link) {
        String message = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.invitation_from_deep_link), link);
        inviteBySMS(number, message);
    }

    /**
     * Sends the standard invitation text, loaded as CharSequence so any styling in the resource is
     * kept until it is put into the intent.
     */
    protected void inviteBySMS(String number) {
        inviteBySMS(number, MainApplication.Companion.getMainContext().getText(StringResourceIds.invitation_email_text));
    }

    protected void inviteByEmail(String email, Context context) {
        inviteByEmail(context, email, MainApplication.Companion.getMainContext().getText(StringResourceIds.invitation_email_text));
    }

    public void inviteByEmailDeepLink(String email, Context context, String link) {
        String message = String.format(MainApplication.Companion.getMainContext().getString(StringResourceIds.invitation_from_deep_link), link);
        inviteByEmail(context, email, message);
    }

    /**
     * Appends /get?ID= and the stored username to the message, then encodes subject and body into
     * a mailto URI. Example: message "Join" and username "42" give the body "Join/get?ID=42". An
     * unhandled intent is swallowed silently.
     */
    protected void inviteByEmail(Context context, String email, CharSequence msg) {
        String zangiId = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        msg = msg + "/get?ID=" + zangiId;

        String uri = "mailto:" + email
                + "?subject=" + Uri.encode(String.valueOf(context.getString(StringResourceIds.send_invitation_by_email_subject)))
                + "&body=" + Uri.encode(String.valueOf(msg));

        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.putExtra("finishActivityOnSaveCompleted", true);
        i.setData(Uri.parse(uri));
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
        }
    }

    /**
     * Share-sheet invitation with an empty recipient list. The body is the invitation text plus
     * /get?ID= and the stored username, and title labels the chooser.
     */
    public static void inviteByMail(Context context, String title) {
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        Email.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringResourceIds.send_invitation_by_email_subject));
        String message = context.getString(StringResourceIds.invitation_email_text) + "/get?ID=" + ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);

        Email.putExtra(Intent.EXTRA_TEXT, message);
        Email.setType("text/plain");
        context.startActivity(Intent.createChooser(Email, title));
    }

    /**
     * Same as the two-argument version, but sends message unchanged, with no ID suffix.
     */
    public static void inviteByMail(Context context, String title, String message) {
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        Email.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringResourceIds.send_invitation_by_email_subject));
        Email.putExtra(Intent.EXTRA_TEXT, message);
        Email.setType("text/plain");
        context.startActivity(Intent.createChooser(Email, title));
    }

    /**
     * Item 0 opens the contact multi-select in invite mode through the shared screen service; item
     * 1 sends the invitation by mail. This dialog is not registered with AlertDialogUtils.
     */
    public static void inviteFriends(final Context _context) {
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(_context);

        CharSequence inviteOptions[] = new CharSequence[]{_context.getString(StringResourceIds.invite_by_SMS), _context.getString(StringResourceIds.invite_by_mail)};
        builder.setTitle(StringResourceIds.send_invitation_more);
        builder.setCancelable(true);
        builder.setItems(inviteOptions, (dialog, which) -> {
            switch (which) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.INVITE_FRIENDS);
                    getScreenService().showFragment(MultiSelectListFragment.class, intent, null, false);
                    break;
                case 1:
                    inviteByMail(_context, _context.getString(StringResourceIds.send_mail));
                    break;
                default:
                    break;
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Item 0 goes straight to the contacts-permission step when the privacy flag is already
     * stored, and otherwise shows the privacy dialog first. Item 1 shares the deep link by mail
     * through a chooser.
     */
    public static void inviteFriendsByRegistration(final Activity activity, LoginPagesListener loginPagesListener, String deepLink){
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(activity);

        CharSequence inviteOptions[] = new CharSequence[]{activity.getString(StringResourceIds.invite_by_SMS), activity.getString(StringResourceIds.invite_by_mail)};
        builder.setTitle(StringResourceIds.send_invitation_more);
        builder.setCancelable(true);
        builder.setItems(inviteOptions, (dialog, which) -> {
            switch (which) {
                case 0:
                    // A stored true means the privacy text was accepted earlier; onAcceptClick is
                    // what writes it.
                    boolean isPrivacyPolicyAccepted = ZangiConfigurationService.INSTANCE.getBoolean("SHOW_PRIVACY_POLICY_DIALOG", false);
                    if (isPrivacyPolicyAccepted){
                        onAcceptClick(activity, loginPagesListener, deepLink);
                    }else {
                        showContactPermissionDialog(activity, loginPagesListener, deepLink);
                    }
                    break;
                case 1:
                    String msg = String.format(activity.getString(StringResourceIds.invitation_from_deep_link_2), deepLink);

                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    Email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringResourceIds.send_invitation_by_email_subject));
                    Email.putExtra(Intent.EXTRA_TEXT, msg);
                    Email.setType("text/plain");
                    activity.startActivity(Intent.createChooser(Email, activity.getString(StringResourceIds.send_mail)));
                    break;
                default:
                    break;
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Continue leads to onAcceptClick; decline only records that contacts were asked about. A null
     * or finishing activity gets no dialog.
     */
    private static void showContactPermissionDialog(final Activity activity, LoginPagesListener loginPagesListener, String deepLink){
        if(activity == null)return;
        if(activity.isFinishing())return;
        DialogInterface.OnClickListener onAcceptListener = (dialog, which) -> {
            onAcceptClick(activity, loginPagesListener, deepLink);
        };

        DialogInterface.OnClickListener onCancelListener = (dialog, which) -> {
            ZangiConfigurationService.INSTANCE.putBoolean("Contacts_Asked_Permission", true);
        };

        SpannableStringBuilder spannableBuilder = SpannableBuilderManager.INSTANCE.getPrivacyPolicySpannableBuilder(activity, activity.getResources().getString(StringResourceIds.permission_contact_with_privacy));

        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.app_name, spannableBuilder, StringResourceIds.continue_txt, StringResourceIds.decline_btn, onAcceptListener, onCancelListener, true);
    }

    /**
     * Stores the privacy flag so later invites skip the dialog, then asks for contacts permission.
     * Navigation to the invite screen happens at once if permission is already held, or from the
     * callback after a grant.
     */
    private static void onAcceptClick(Activity activity, LoginPagesListener loginPagesListener, String deepLink){
        ZangiConfigurationService.INSTANCE.putBoolean("SHOW_PRIVACY_POLICY_DIALOG", true, true);
        if (ZangiPermissionUtils.hasPermissionForRegistration(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, (permissions, isGranted) -> {
            if (isGranted) {
                if (loginPagesListener != null) loginPagesListener.goToInviteContactsScreen(deepLink);
            }
        })){
            if (loginPagesListener != null) loginPagesListener.goToInviteContactsScreen(deepLink);
        }
    }


    /**
     * Offers the battery-optimization prompt at most once, gated by a stored flag. The flag is
     * written before any check, so even when the app is already exempt or no settings screen
     * resolves, the prompt is not offered again. The callback fires immediately in those cases, or
     * from onActivityResult after the system screen returns.
     */
    @SuppressLint("BatteryLife")
    public void showWhiteListPopUpIfNeeded(WhiteListRequestCallBack _callback){
        this.callBack = _callback;
        ZangiConfigurationService configService = ZangiConfigurationService.INSTANCE;
        boolean whiteListRequested = configService.getBoolean("whiteListRequested", false);
        if(!whiteListRequested){
            configService.putBoolean("whiteListRequested", true, true);

            // The package URI names the app whose exemption the system settings screen should ask
            // about.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:com.zalrebex.project"));

            PackageManager packageManager = MainApplication.Companion.getMainContext().getPackageManager();
            PowerManager powerManager = MainApplication.Companion.getMainContext().getSystemService(PowerManager.class);
            boolean isWhiteListed = powerManager.isIgnoringBatteryOptimizations("com.zalrebex.project");
            if(!isWhiteListed && intent.resolveActivity(packageManager) != null){
                startActivityForResult(intent, WHITE_LIST_REQUEST_CODE);
            } else{
                _callback.requestDone();
            }
        } else{
            _callback.requestDone();
        }
    }

    /**
     * Matches the battery prompt's request code. The callback is cleared after firing, so a later
     * result with the same code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == WHITE_LIST_REQUEST_CODE && callBack != null){
            callBack.requestDone();
            callBack = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isOnline() {
        return SystemServiceManager.INSTANCE.isNetworkConnected();
    }

    protected void locationClickListener() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_LOCATION, true, (permissions, isGranted) -> {
            if (isGranted) {
                _locationClickListener();
            }
        })){
            _locationClickListener();
        }
    }

    /**
     * A null providers setting is treated like GPS being enabled; so is any value containing
     * "gps". Either way the map picker opens for a result delivered to the activity. Otherwise a
     * dialog offers the location settings screen.
     */
    private void _locationClickListener() {
        String provider = getString(StringResourceIds.GPS_text);
        String allowedLocationProviders = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedLocationProviders == null || allowedLocationProviders.contains("gps")) {
            Intent startMapActivity = new Intent(getActivity(), MapLocationPickerActivity.class);
            startMapActivity.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            getActivity().startActivityForResult(startMapActivity, Constants.MAP_RESULT_CODE);
        } else {
            AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
            builder.setTitle(StringResourceIds.GPS_title);
            builder.setMessage(provider);
            builder.setPositiveButton(getActivity().getString(StringResourceIds.turn_on).toUpperCase(), (dialog, whichButton) -> {
                Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(gpsOptionsIntent);
            });
            builder.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
            AlertDialogUtils.setCurrentDialog(dialog);
        }
    }

    /**
     * On Android 13 and above, receivers must declare whether they are exported, so this registers
     * as not exported; older versions use the plain overload. A detached fragment registers
     * nothing.
     */
    public void registerBroadcast(BroadcastReceiver br, IntentFilter ifs) {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(br, ifs, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(br, ifs);
        }
    }

    /**
     * Without a native contact id, a non-empty profile image counts. With one, the address-book
     * photo stream counts first, then a stored avatar file named by the contact's suffix. The
     * identifier must parse as a long, or Long.valueOf throws.
     */
    protected boolean haveUserDisplayImage(Contact contact, String number) {
        boolean isContactImage = false;
        if (contact == null || contact.getIdentifire().equals("")) {
            Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
            if (profile != null && profile.getImg() != null && !profile.getImg().isEmpty()) {
                isContactImage = true;
            }
        } else {
            ContentResolver cr = getActivity().getContentResolver();
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.valueOf(contact.getIdentifire()));
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri, true);
            if (input != null) {
                isContactImage = true;
            } else if (contact.getPpUriSuffix() != null && ZangiProfileServiceImpl.getInstance().isFileExist(contact.getPpUriSuffix(), true)) {
                isContactImage = true;
            }
        }

        return isContactImage;
    }

    /**
     * Opens the URI read-only and decodes a downsampled bitmap. Any exception or a null descriptor
     * yields null.
     */
    protected Bitmap getContactBitmapImage(Uri uri, int reqHeight, int reqWidth) {
        try {
            AssetFileDescriptor descriptor = MainApplication.Companion.getMainContext().getContentResolver().openAssetFileDescriptor(uri, "r");
            if (descriptor != null) {
                return ImageLoader.Companion.decodeSampledBitmapFromDescriptor(descriptor.getFileDescriptor(), reqWidth, reqHeight);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds an initials tile from the names and number, then crops it. It prefers the activity
     * context, falls back to the application context, and returns null only when neither exists.
     */
    public Bitmap loadContactBitmap(String firstName, String lastName, String displayNumber) {
        Context ctx = getActivity() != null ? getActivity() : MainApplication.Companion.getMainContext();
        if (ctx == null) return null;

        InitialsAvatarBitmap ab = new InitialsAvatarBitmap(ctx, true);
        Bitmap bitmap = ab.getLetterTile(firstName, lastName, displayNumber);
        return ProjectUtils.getCroppedBitmap(bitmap);
    }

    /**
     * Groups read image.png from the group folder, else avatar.png, scaled to FILE_MAX_DIM.
     * Unknown contacts use the profile's image file, then its avatar file; a profile without an
     * image has its stored file deleted. Address-book contacts use the native photo at the view's
     * height, then the suffix-named files. The view changes only when a bitmap was found, and the
     * method always returns true.
     */
    protected boolean setUserFullPhoto(Contact contact, ImageView imageView, String number, boolean isGroup) {
        Bitmap image = null;
        if (isGroup) {
            // The number names the group's folder under the group chat directory.
            String path = PathManager.INSTANCE.getGROUP_CHAT_DIR() + number + "/image.png";
            File f = new File(path);
            if (!f.exists()) {
                path = PathManager.INSTANCE.getGROUP_CHAT_DIR() + number + "/avatar.png";
            }
            try {
                image = ZangiFileUtils.scaleImage(path, ZangiFileUtils.FILE_MAX_DIM);
            } catch (IOException e) {
                Log.e(TAG, "setUserFullPhoto() e = " + e.toString());
            }
        } else {
            Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
            if (contact == null || contact.getIdentifire().equals("")) {
                if (profile != null) {
                    if (profile.getImg() != null && !profile.getImg().isEmpty()) {
                        image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(profile.getKey()), new BitmapFactory.Options());
                        if (image == null) {
                            image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(profile.getKey()), new BitmapFactory.Options());

                            // The smaller avatar file is shown for now, and the profile service is
                            // asked to fetch the full-size image for later.
                            ZangiProfileServiceImpl.getInstance().getUserProfileFullSizeImage(number);
                        }

                    } else {
                        ZangiProfileServiceImpl.getInstance().deleteFileIfExist(profile.getKey(), true);
                    }
                    image = ZangiFileUtils.rotateBitmap(image, ZangiFileUtils.getExifOrientation(ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(profile.getKey())));
                }
            } else {
                if (getContext() != null) {
                    // The native photo is loaded only while attached and is sized to the image
                    // view's layout height.
                    image = ContactsManagerHelper.INSTANCE.openPhoto(contact.getIdentifire(), imageView.getLayoutParams().height);
                }

                if (image == null && contact.getPpUriSuffix() != null) {
                    image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(contact.getPpUriSuffix()), new BitmapFactory.Options());


                    if (image == null) {
                        image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(contact.getPpUriSuffix()), new BitmapFactory.Options());

                        ZangiProfileServiceImpl.getInstance().getUserProfileFullSizeImage(number);
                    }
                }
            }
        }

        if (image != null) {
            imageView.setImageBitmap(image);
        }
        return true;
    }

    /**
     * After 20 ms, focuses v and asks for the keyboard implicitly when the input method is
     * accepting text; otherwise it toggles the keyboard forced on.
     */
    public void showForceKeypad(Activity act, View v) {
        if (act == null || v == null) {
            return;
        }
        v.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            v.requestFocus();
            if (imm.isAcceptingText()) {
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 20);
    }

    /**
     * Stored username, or an empty string when none is saved.
     */
    public String getUsername() {
        return ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "");
    }

    /**
     * Rejects invalid or own numbers with a message, then opens the contacts tab in group-chat
     * mode with whichever of contact id, number and email are present.
     */
    protected void showGroupCreationScreen(String number, String email, String contactExtId) {
        String contactNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
        if (contactNumber == null) {
            showInfoMessage(StringResourceIds.invalid_number);
            return;
        }
        if (contactNumber.equals(ZangiEngineUtils.getCurrentRegisteredUserId())) {
            showInfoMessage(StringResourceIds.send_message_same_number);
            return;
        }
        Bundle bundle = new Bundle();
        if (contactExtId != null && !contactExtId.equals("")) {
            bundle.putString("com.brilliant.connect.com.bd.selectedcontactextid", contactExtId);
        }
        if (number != null) {
            bundle.putString("KEY_SELECTED_NUMBER", number);
        }
        if (!TextUtils.isEmpty(email)) {
            bundle.putString("KEY_SELECTED_EMAIL", email);
        }
        bundle.putSerializable("FOR_WHICH_SCREEN", ScreenTabContacts.ForWhichScreen.GROUP_CHAT);
        getScreenService().showFragment(ScreenTabContacts.class, bundle);
    }

    /**
     * Normalizes the number and reuses the stored conversation, or creates a single chat stamped
     * with the current time. It closes any current conversation through finishActivity, then opens
     * this one inside MainActivity's drawer_layout when that activity is alive, and without a host
     * otherwise.
     */
    protected void startConversation(String number) {
        String contactNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
        Log.i(TAG,"!!!!!Start conversation with " + contactNumber);
        if (contactNumber == null) {
            showInfoMessage(StringResourceIds.invalid_number);
            return;
        }
        Conversation chat = StorageService.INSTANCE.getConversationItemByChat(contactNumber);
        if (chat == null) {
            chat = new Conversation();
            chat.setLastUpdateDate(System.currentTimeMillis());
            chat.createSingleChat(contactNumber);
        }
        ConversationManager conversationManager = ConversationManager.INSTANCE;
        conversationManager.finishActivity();
        FragmentActivity act = MainActivity.Companion.getInstance() != null ? MainActivity.Companion.getInstance().get() : null;
        if(act == null){
            conversationManager.openConversation(chat, null, null, null, false, false);
        }else{
            conversationManager.openConversation(chat, act, ResourceIds.drawer_layout, null, false, false);
        }
    }

    protected void startConversation(String number, boolean isFormNative) {
        startConversation(number, isFormNative, false);
    }

    /**
     * Unlike the one-argument form, this makes sure an empty stored conversation exists so a draft
     * can be saved, marks new chats as outgoing native SMS when isFormNative is set, and can hand
     * the chat to an open contact info screen. Here finishActivity(true) runs after opening, not
     * before.
     */
    protected void startConversation(String number, boolean isFormNative, boolean openContactInfo) {
        String contactNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false);
        Log.i(TAG,"!!!!!Start conversation with " + contactNumber);
        if (contactNumber == null) {
            showInfoMessage(StringResourceIds.invalid_number);
            return;
        }
        Conversation chat = StorageService.INSTANCE.getConversationItemByChat(contactNumber);
        if (chat == null) {
            chat = new Conversation();
            chat.setLastUpdateDate(System.currentTimeMillis());
            chat.setOutgoingSMS(isFormNative);
            chat.createSingleChat(contactNumber);
        }

        if (!StorageService.INSTANCE.isConversationCreated(chat.getConversationJid())){
            StorageService.INSTANCE.createEmptyConversationForDraftText(chat);
        }

        FragmentActivity act = MainActivity.Companion.getInstance() != null ? MainActivity.Companion.getInstance().get() : null;

        if (openContactInfo && ContactInfoActivity.Companion.getSInstance()!= null && ContactInfoActivity.Companion.getSInstance().get() != null) {
            ContactInfoActivity.Companion.getSInstance().get().setConversation(chat);
        }

        if (act == null) {
            ConversationManager.INSTANCE.openConversation(chat, null, null, null, isFormNative, false);
        }else {
            ConversationManager.INSTANCE.openConversation(chat, act, ResourceIds.drawer_layout, null, isFormNative, true);
        }
        ConversationManager.INSTANCE.finishActivity(true);
    }

    /**
     * Opens an existing conversation with MainActivity as host when it is alive, passing no
     * container id.
     */
    protected void startConversation(Conversation chat) {
        FragmentActivity act = MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null ? MainActivity.Companion.getInstance().get() : null;
        ConversationManager.INSTANCE.openConversation(chat, act, null, null, false, false);
    }

    /**
     * Opens at a given position with no host activity.
     */
    protected void startConversation(Conversation chat, long position) {
        ConversationManager.INSTANCE.openConversation(chat, null, null, position, false, false);
    }

    /**
     * One number opens its chat at once; several show a picker built from all of them; a null or
     * empty list does nothing. The picker's index maps directly into contactNumbers.
     */
    protected void startConversation(Contact user) {
        List<ContactNumber> contactNumbers = user.getContactNumbers();
        if (contactNumbers == null) {
            return;
        }
        if (contactNumbers.size() > 1) {
            AledtDialogAdapter arrayAdapter = new AledtDialogAdapter(getActivity(), user, AledtDialogAdapter.LOAD_TYPE.ALL);
            AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
            builder.setTitle(StringResourceIds.send_message);
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                startConversation(contactNumbers.get(which).getNumber(), false);
                dialog.dismiss();
            });
            Dialog dialog = builder.create();
            dialog.show();
            dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (contactNumbers.size() == 1) {
            startConversation(contactNumbers.get(0).getNumber(), false);
        }
    }

    /**
     * Same permission pattern as the gallery: the multi-select opens at once when contacts access
     * is held, or after a grant.
     */
    protected void contactClickListener() {
        if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, true, (permissions, isGranted) -> {
            if (isGranted) {
                showMultiSelectListFragment();
            }
        })) showMultiSelectListFragment();
    }

    /**
     * Opens the contact multi-select in conversation-contacts mode through the shared screen
     * service.
     */
    private void showMultiSelectListFragment() {
        Intent intent = new Intent();
        intent.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.CONVERSTAION_CONTACTS);
        getScreenService().showFragment(MultiSelectListFragment.class, intent, null, false);
    }

    /**
     * Subtracting time*100 ms and then dividing the gap by 100, 60 and 60 gives diffHours = time /
     * 3600. Example: time 50,000 gives 13 hours, so "within a day"; 1,000,000 gives 277 hours, or
     * 11 days, so "within a month". The buckets are under 12 h, up to 24 h, up to 7 days, up to 30
     * days, up to one 365-day year, and beyond.
     */
    protected String getStatusForSwitchOffUser(Long time) {
        GregorianCalendar offLineStatusTime = new GregorianCalendar();
        offLineStatusTime.setTime(new Date(System.currentTimeMillis() - (time * 100)));
        GregorianCalendar endTime = new GregorianCalendar();
        long diffHours = (endTime.getTime().getTime() - offLineStatusTime.getTime().getTime()) / 100 / 60 / 60;
        long diffDays = diffHours / 24;
        long diffYears = diffDays / 365;
        // Falls back to the application context so a detached fragment can still resolve the
        // strings.
        Context context = getContext() == null ? MainApplication.Companion.getMainContext() : getContext();
        if (diffHours < 12) {
            return context.getResources().getString(StringResourceIds.last_visit_recently);
        } else if (diffHours <= 24) {
            return context.getResources().getString(StringResourceIds.last_visit_within_a_day);
        } else if (diffDays <= 7) {
            return context.getResources().getString(StringResourceIds.last_visit_within_a_week);
        } else if (diffDays <= 30) {
            return context.getResources().getString(StringResourceIds.last_visit_within_a_month);
        } else if (diffYears <= 1) {
            return context.getResources().getString(StringResourceIds.last_visit_within_a_year);
        } else if (diffYears > 1) {
            return context.getResources().getString(StringResourceIds.last_visit_long_time_ago);
        }
        return "";
    }

    public void showInfoMessage(int id) {
        showCustomAlert(id);
    }

    /**
     * A null message is ignored rather than shown as an empty toast.
     */
    protected void showInfoMessage(String msg) {
        if (msg == null) {
            return;
        }
        showCustomAlertText(msg);
    }

    /**
     * Blocking info dialog with one OK button that only closes it; back and outside touch cannot
     * cancel it.
     */
    protected void showAlertWithMessage(final int title, final int message) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getActivity().getString(StringResourceIds.ok).toUpperCase(), (dialog, whichButton) -> {
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(dialog);
    }

    public void showAlertWithMessage(final int message) {
        AlertDialogUtils.showAlertWithMessage(getActivity(), message, false);
    }

    /**
     * Shows the message in the custom toast layout, replacing the shared toast. The view is
     * inflated without a parent, so it has no window token yet and the toast is shown. Any
     * exception is only logged.
     */
    public static void showCustomToast(Context context, String message) {
        if (context == null) return;

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(LayoutIds.toast_layout, null);
            ((TextView) layout.findViewById(ResourceIds.toast_layout_text)).setText(message);
            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            if (!(layout.getWindowToken() != null)) {
                toast.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "showCustomToast error = " + e.getMessage());
        }
    }

    /**
     * Resource-id form of the toast above; it replaces the shared toast in the same way.
     */
    public static void showCustomToast(Context context, int id) {
        if (context == null) return;

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(LayoutIds.toast_layout, null);
            ((TextView) layout.findViewById(ResourceIds.toast_layout_text)).setText(id);
            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            if (!(layout.getWindowToken() != null)) {
                toast.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "showCustomToast error = " + e.getMessage());
        }
    }

    /**
     * Adds a check icon on the left with 8 dp of padding and drops the font padding; otherwise it
     * follows the same replace-and-show steps.
     */
    public static void showForwardingCustomToast(Context context, int id) {
        if (context == null) return;

        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(LayoutIds.toast_layout, null);
            TextView view = layout.findViewById(ResourceIds.toast_layout_text);
            view.setText(id);
            view.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_check_white, 0, 0, 0);
            view.setCompoundDrawablePadding(ProjectUtils.dpToPx(8));
            view.setIncludeFontPadding(false);
            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_LONG);
            if (!(layout.getWindowToken() != null)) {
                toast.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "showCustomToast error = " + e.getMessage());
        }
    }

    /**
     * Places the toast with the given gravity and pixel offsets before showing it.
     */
    public static void showCustomToast(Context context, int id, int gravity, int xOffset, int yOffset) {
        if (context == null) return;

        try {
            LayoutInflater inflater = LayoutInflater.from(context);

            View layout = inflater.inflate(LayoutIds.toast_layout, null);

            ((TextView) layout.findViewById(ResourceIds.toast_layout_text)).setText(id);
            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(gravity, xOffset, yOffset);
            toast.setDuration(Toast.LENGTH_LONG);
            if (!(layout.getWindowToken() != null)) {
                toast.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "showCustomToast error = " + e.getMessage());
        }
    }

    /**
     * Writes the mute label into the view; a null view does nothing.
     */
    public void formatMuteTillText(Mute.MuteType muteType, Long muteTill, TextView textView, boolean isForever) {
        if (textView == null) return;

        textView.setText(getMuteText(muteType, muteTill, isForever));
    }

    public void formatMuteTillText(Mute.MuteType muteType, Long muteTill, InfoAdditionalItem infoAdditionalItem, boolean isForever) {
        if (infoAdditionalItem == null) return;

        infoAdditionalItem.setDescription(getMuteText(muteType, muteTill, isForever));
    }

    /**
     * Formats muteTill as a short time, prefixed with the tomorrow text when its weekday number is
     * greater than today's: a mute from Monday (2) to Tuesday (3) gets the prefix. NOT_MUTED gives
     * the on text, timed mutes give the mute-till template filled with that time, and forever
     * gives off when isForever and on otherwise. muteTill is unboxed, so it must not be null.
     */
    private String getMuteText(Mute.MuteType muteType, Long muteTill, boolean isForever) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(muteTill);

        Context context = getContext() == null ? MainApplication.Companion.getMainContext() : getContext();

        String muteTillText;
        if (cal.get(Calendar.DAY_OF_WEEK) > Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            muteTillText = context.getResources().getString(StringResourceIds.mute_till_tomorrow_text) + " " +  DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(cal.getTime());
        } else {
            muteTillText = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(cal.getTime());
        }

        switch (muteType) {
            case NOT_MUTED:
                return context.getResources().getString(StringResourceIds.on);
            case MUTED_15_MIN:
            case MUTED_60_MIN:
            case MUTED_8_HRS:
            case MUTED_24_HRS:
                // This case reads the fragment's own resources rather than context, so it needs
                // the fragment attached.
                return String.format(getResources().getString(StringResourceIds.mute_till_text), muteTillText);
            case MUTED_FOREVER:
                if (isForever) {
                    return context.getResources().getString(StringResourceIds.off);
                } else {
                    return context.getResources().getString(StringResourceIds.on);
                }
            default:
                return "";
        }
    }

    /**
     * When no conversation is given, resolves one from the group's display number; without one
     * nothing is shown. A muted conversation gets the unmute confirmation instead of the list.
     */
    protected void showMuteDialogList(Conversation conv, ZangiRecentGroup recentGroup) {
        if (conv == null && recentGroup != null && !TextUtils.isEmpty(recentGroup.getDisplayNumber())) {
            String userName = ZangiEngineUtils.getNumberFromJidWithoutPlus(recentGroup.getDisplayNumber());
            conv = StorageService.INSTANCE.getConversationItemByChat(userName);
        }
        if (conv == null) return;
        List<MuteListItem> muteList = new ArrayList<MuteListItem>();
        String[] muteArray = getResources().getStringArray(ArrayResources.mute_array);
        MuteType type = ZangiMuteService.getInstance().getMutedType(conv);
        // Both null and NOT_MUTED count as unmuted.
        boolean isMuted = type != null && !type.equals(MuteType.NOT_MUTED);
        final Conversation finalConv = conv;
        if (isMuted) {
            showUnmuteAlert(conv);
        } else {
            // Starts at index 1 because this branch runs only when not muted, so the first entry
            // of mute_array is left out. Each index maps to MuteType by ordinal, so the array must
            // follow the enum's order.
            for (int i = isMuted ? 0 : 1; i < muteArray.length; i++) {
                MuteListItem muteListItem = new MuteListItem();
                muteListItem.setMuteName(muteArray[i]);
                muteListItem.setMuteType(MuteType.fromOrdinal(i));
                if (isMuted) {
                    if (type.equals(MuteType.fromOrdinal(i))) {
                        muteListItem.setActiveMute(true);
                    } else {
                        muteListItem.setActiveMute(false);
                    }
                }
                muteList.add(muteListItem);
            }
            MuteListAdapter adapter = new MuteListAdapter(muteList, getActivity());
            AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
            builder.setTitle(StringResourceIds.mute_button);
            builder.setCancelable(true);
            // NOT_MUTED unmutes; each timed or forever type mutes with that type. The last case
            // falls through to default's break, which adds nothing.
            builder.setAdapter(adapter, (dialog, index) -> {
                MuteType muteType = muteList.get(index).getMuteType();
                switch (muteType) {
                    case NOT_MUTED:
                        ZangiMuteService.getInstance().unMuteConversation(finalConv);
                        break;
                    case MUTED_15_MIN:
                    case MUTED_60_MIN:
                    case MUTED_8_HRS:
                    case MUTED_24_HRS:
                    case MUTED_FOREVER:
                        ZangiMuteService.getInstance().muteConversation(finalConv, muteType);
                    default:
                        break;
                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Confirmation dialog: cancel closes it, confirm unmutes the conversation.
     */
    protected void showUnmuteAlert(final Conversation conv) {
        final AlertDialog alertDialog = AlertDialogUtils.getAlertDialog(getActivity()).create();
        alertDialog.setTitle(StringResourceIds.mute_button);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(getResources().getString(StringResourceIds.mute_unmute_text));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> alertDialog.cancel());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.confirm).toUpperCase(), (dialog, which) -> ZangiMuteService.getInstance().unMuteConversation(conv));
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * List form of the confirmation: confirm unmutes every conversation in the list, in order.
     */
    protected void showUnmuteAlert(final List<Conversation> conv) {
        final AlertDialog alertDialog = AlertDialogUtils.getAlertDialog(getActivity()).create();
        alertDialog.setTitle(StringResourceIds.mute_button);
        alertDialog.setCancelable(true);
        alertDialog.setMessage(getResources().getString(StringResourceIds.mute_unmute_text));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> alertDialog.cancel());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResourceIds.confirm).toUpperCase(), (dialog, which) -> {
            for (int i = 0; i < conv.size(); i++) {
                ZangiMuteService.getInstance().unMuteConversation(conv.get(i));
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
    }

    /**
     * Builds one choice list and applies it to all conversations. A null entry returns without a
     * dialog, and the first muted conversation switches to the unmute confirmation for the whole
     * list. Each pass rebuilds muteList and the adapter, so the list built for the last
     * conversation is the one shown.
     */
    protected void showMuteDialogList(List<Conversation> convList) {
        MuteListAdapter adapter = null;
        List<MuteListItem> muteList = new ArrayList<MuteListItem>();
        List<MuteType> itemState = new ArrayList<MuteType>();

        for (int i = 0; i < convList.size(); i++) {
            if (convList.get(i) == null) return;
            muteList = new ArrayList<MuteListItem>();
            String[] muteArray = getResources().getStringArray(ArrayResources.mute_array);
            MuteType type = ZangiMuteService.getInstance().getMutedType(convList.get(i));
            itemState.add(type);
            boolean isMuted = type != null && !type.equals(MuteType.NOT_MUTED);

            if (isMuted) {
                showUnmuteAlert(convList);
                return;
            } else {
                for (int t = isMuted ? 0 : 1; t < muteArray.length; t++) {
                    MuteListItem muteListItem = new MuteListItem();
                    muteListItem.setMuteName(muteArray[t]);
                    muteListItem.setMuteType(MuteType.fromOrdinal(t));
                    if (isMuted) {
                        if (type.equals(MuteType.fromOrdinal(t))) {
                            muteListItem.setActiveMute(true);
                        } else {
                            muteListItem.setActiveMute(false);
                        }
                    }
                    muteList.add(muteListItem);
                }
            }
            adapter = new MuteListAdapter(muteList, getActivity());
        }
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.mute_button);
        builder.setCancelable(true);
        final List<MuteListItem> finalMuteList = muteList;
        // The chosen type is read once per conversation but is the same each time; it is applied
        // to every conversation in convList by index.
        builder.setAdapter(adapter, (dialog, which) -> {
            if (itemState.size() != 0) {
                for (int i = 0; i < itemState.size(); i++) {
                    MuteType muteType = finalMuteList.get(which).getMuteType();
                    switch (muteType) {
                        case NOT_MUTED:
                            ZangiMuteService.getInstance().unMuteConversation(convList.get(i));
                            break;
                        case MUTED_15_MIN:
                        case MUTED_60_MIN:
                        case MUTED_8_HRS:
                        case MUTED_24_HRS:
                        case MUTED_FOREVER:
                            ZangiMuteService.getInstance().muteConversation(convList.get(i), muteType);
                        default:
                            break;
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Default picture-in-picture hooks report no support and do nothing; subclasses can override
     * them.
     */
    public boolean isInPipMode() {
        return false;
    }

    public boolean canHandlePipMode() {
        return false;
    }

    public void checkAllCasesBeforePipMode() {

    }

    protected boolean isFromTimer() {
        return fromTimer;
    }

    /**
     * Setting true wakes one thread waiting on the shared timerMonitor; setting false wakes none.
     */
    protected void setFromTimer(boolean fromTimerParam) {
        this.fromTimer = fromTimerParam;
        if (fromTimerParam) {
            synchronized (timerMonitor) {
                Log.i(TAG, "synchronized notify");
                timerMonitor.notify();
            }
        }
    }

    public boolean isSavedInstanceState() {
        return isSavedInstanceState;
    }

    /**
     * Width becomes the larger of the status text's measured width and maxWidth in dp. Example at
     * density 2: maxWidth 80 gives 160 px, so a 120 px text gets 160 and a 200 px text gets 200.
     */
    protected void setLayoutParmasToStatus(View layout, TextView statusTextView, int maxWidth) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs, so the text reports its full unconstrained
        // width.
        statusTextView.measure(0, 0);
        int realWidth = statusTextView.getMeasuredWidth();
        int widthPx = ProjectUtils.dpToPx(maxWidth);
        if (realWidth < widthPx) {
            params.width = widthPx;
        } else {
            params.width = realWidth;
        }
        layout.setLayoutParams(params);
    }

    /**
     * Returns the element closest to number. Ties keep the earlier element because only a strictly
     * smaller gap replaces it. Example: {0.85, 1.0, 1.15} with 1.1 gives 1.15 (gap 0.05 against
     * 0.1). items must not be empty.
     */
    private float getNearlyValue(float[] items, float number) {
        float remain = Math.abs(items[0] - number);
        int idx = 0;

        for (int c = 1; c < items.length; c++) {
            float cRemain = Math.abs(items[c] - number);
            if (cRemain < remain) {
                remain = cRemain;
                idx = c;
            }
        }

        return items[idx];
    }

    /**
     * Refused during an active call with a short toast. The array strings are parsed as floats,
     * and the option nearest the stored scale (or the system scale when none is stored) is marked
     * current. Picking an item calls setScale.
     */
    protected void showFontAlertDialog() {
        if (AVSession.Companion.hasActiveSession()) {
            Toast.makeText(MainApplication.Companion.getMainContext(), getString(StringResourceIds.toast_when_change_text_size_in_call), Toast.LENGTH_SHORT).show();
            return;
        }
        float fontScale = MainApplication.Companion.getMainContext().getApplicationContext().getResources().getConfiguration().fontScale;
        List<FontScaleListItem> items = new ArrayList<>();
        String[] scaleArray = getResources().getStringArray(ArrayResources.font_scale_arrays);
        float[] scales = new float[scaleArray.length];
        // Each entry of font_scale_arrays must be numeric, or parseFloat throws.
        for (int i = 0; i < scaleArray.length; i++) {
            scales[i] = Float.parseFloat(scaleArray[i]);
        }
        float nearlyValue = getNearlyValue(scales, ZangiConfigurationService.INSTANCE.getFloat("FONT_SCALE_SIZE", fontScale));
        for (float scale : scales) {
            FontScaleListItem item = new FontScaleListItem();
            item.setFontScale(scale);
            // Exact float equality works here because nearlyValue is taken from this same array.
            if (nearlyValue == item.getFontScale()) {
                item.setisCurrentFont(true);
            } else {
                item.setisCurrentFont(false);
            }
            items.add(item);
        }
        FontScaleSizeAdapter adapter = new FontScaleSizeAdapter(items, getActivity());
        AlertDialog.Builder builder = AlertDialogUtils.getAlertDialog(getActivity());
        builder.setTitle(StringResourceIds.font_scale_size_alert_title);
        builder.setCancelable(true);
        builder.setAdapter(adapter, (dialog, which) -> setScale(items.get(which).getFontScale()));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stores the scale, applies it to the application resources, then restarts MainActivity as
     * setLocale does, so every screen picks it up.
     */
    public void setScale(float scaleNumber) {
        Configuration configuration =  MainApplication.Companion.getMainContext().getResources().getConfiguration();
        Resources resource =  MainApplication.Companion.getMainContext().getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();

        configuration.fontScale = scaleNumber;
        ZangiConfigurationService.INSTANCE.putFloat("FONT_SCALE_SIZE", scaleNumber, true);
        resource.updateConfiguration(configuration, dm);
        MainApplication.Companion.getMainContext().createConfigurationContext(configuration);
        MainApplication.Companion.getMainContext().getResources().updateConfiguration(configuration, dm);

        if (MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null) MainActivity.Companion.getInstance().get().finish();
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void setIsDestroyed(boolean isDestroyed) {
        this.isDestroyed = isDestroyed;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring the view state means the fragment is live again, so back() may pop once more.
        isSavedInstanceState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until restore or resume, back() does nothing.
        isSavedInstanceState = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also cleared on resume, for fragments whose view state restore did not run.
        isSavedInstanceState = false;
    }

    /**
     * Returns the stored code. For "default" it returns the device language if that is among
     * language_cod, else "en". Example: a device set to "de" with "de" not listed gives "en".
     */
    public String getCurrentLanguage(){
        String defaultLang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        String[] languages = getResources().getStringArray(ArrayResources.language_cod);
        List<String> languageList = new ArrayList<>(Arrays.asList(languages));
        if (defaultLang.equals("default")){
            defaultLang = Locale.getDefault().getLanguage();
            if (!languageList.contains(defaultLang)){
                defaultLang = "en";
            }
        }
        return defaultLang;
    }

    /**
     * Zips three parallel arrays (display name, code, native name), so language_cod and
     * language_nat_arrays must be at least as long as language_arrays. The entry whose code equals
     * the stored code is marked active; a stored "default" matches only an entry with that exact
     * code.
     */
    protected List<MultiLanguageListModel> getMultiLanguageList() {
        List<MultiLanguageListModel> mlList = new ArrayList<MultiLanguageListModel>();
        String[] langArray = getResources().getStringArray(ArrayResources.language_arrays);
        String[] langCodArray = getResources().getStringArray(ArrayResources.language_cod);
        String[] langNatArray = getResources().getStringArray(ArrayResources.language_nat_arrays);
        String currLanguage = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        for (int i = 0; i < langArray.length; i++) {
            MultiLanguageListModel mlModel = new MultiLanguageListModel();
            mlModel.setLanguageName(langArray[i]);
            mlModel.setLanguageCod(langCodArray[i]);
            mlModel.setLanguageDefaultName(langNatArray[i]);

            if (currLanguage.equals(langCodArray[i])) {
                mlModel.setActiveLanguage(true);
            } else {
                mlModel.setActiveLanguage(false);
            }
            mlList.add(mlModel);
        }

        // The sort keeps the first entry pinned and orders the rest by display name.
        sortLanguageByAlphabetOrderIfNeeded(mlList);

        return mlList;
    }

    /**
     * Shrinks text recursively to fit. At each size it measures the text bounds, and while they
     * are wider than the view's measured width and the size is above the minimum, it retries at
     * fontSize minus half the min-to-max range. Example: min 20 px, max 40 px, step 10 gives 40,
     * then 30, then 20, stopping at 20 even if still too wide. The view is made visible once a
     * size is kept.
     */
    protected void setFontSizeByWidth(TextView tv, float fontSize) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Both limits are read from dimension resources in pixels, matching COMPLEX_UNIT_PX above.
        float startFontSize = getResources().getDimensionPixelSize(DimensionIds.call_screens_name_min_size_dp);
        float endFontSize = getResources().getDimensionPixelSize(DimensionIds.call_screens_name_max_size_dp);
        float stepFontSize = (endFontSize - startFontSize) / 2;
        int witdhtToCompare = tv.getMeasuredWidth();
        String text = tv.getText().toString();
        Paint mPaint = new Paint();
        Rect boundsText = new Rect();
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(tv.getTextSize());
        mPaint.getTextBounds(text, 0, text.length(), boundsText);
        // The absolute sum of the bounds' left and right is used as the text's pixel width.
        if((Math.abs(boundsText.left + boundsText.right) > witdhtToCompare) && (fontSize > startFontSize)){
            setFontSizeByWidth(tv, fontSize - stepFontSize);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            tv.setVisibility(View.VISIBLE);
        }
    }

    protected void setTextUnselected(TextView tv) {
        if (tv != null) tv.setTextColor(Color.parseColor("#EEEEEE"));
    }

    protected void setTextSelected(TextView tv) {
        if (tv != null) tv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * A contact with a native id uses its address-book photo at avatarSize, else the avatar file
     * named by its suffix, else a circular initials tile; isAvatarFilePhoto is true only when the
     * photo came from that avatar file. With only a profile, it uses the profile's avatar file,
     * named by first and last name, or "+" and the number when both are blank. With no profile, it
     * uses the formatted number, and the image stays null.
     */
    protected PhotoResult getPhoto(Contact contact, String number, int avatarSize, int bitmapSize){
        boolean fromAvatarFile = true;
        // first holds the "+number" fallback, then the profile name
        String fullName = "";
        boolean isAvatarFilePhoto = false;
        Bitmap image;
        String userName;
        if (contact != null && !contact.getIdentifire().equals("")) {
            image = ContactsManagerHelper.INSTANCE.openPhoto(contact.getIdentifire(), avatarSize);

            if (image == null && contact.getPpUriSuffix() != null) {
                image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(contact.getPpUriSuffix()),
                        new BitmapFactory.Options());
            } else {
                fromAvatarFile = false;
            }

            userName = contact.getName();

            if (image == null) {
                // The tile receives the contact identifier in the number slot, then is cut to a
                // circle of bitmapSize.
                image = ZangiFileUtils.CircleBitmap(loadContactBitmap(contact.getFirstName(), contact.getLastName(), contact.getIdentifire()), bitmapSize);
            } else {
                isAvatarFilePhoto = fromAvatarFile;
            }
        } else {
            Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
            image = null;
            if (profile != null) {
                String firstName = profile.getFirstName();
                String lastName = profile.getLastName();
                if (firstName == null || firstName.isEmpty()) {
                    firstName = "";
                }
                if (lastName != null && !lastName.isEmpty()) {
                    firstName = firstName + " " + lastName;
                }
                // Names made only of spaces count as blank. Example: missing first and last name
                // give "" here, so the number fallback is prepared.
                if (firstName.replaceAll(" ", "").isEmpty()) {
                    fullName = "+" + ProjectUtils.localeFormatNumber(number);
                }
                if (profile.getImg() != null && !profile.getImg().isEmpty()) {
                    image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(profile.getKey()),
                            new BitmapFactory.Options());
                } else {
                    ZangiProfileServiceImpl.getInstance().deleteFileIfExist(profile.getKey(), true);
                }
                // The two values are swapped: userName keeps the "+number" fallback and fullName
                // the composed name, so displayName prefers the name and falls back to the number.
                userName = fullName;
                fullName = firstName;
            } else {
                userName = ProjectUtils.localeFormatNumber(number);
                if (userName != null) {
                    // A "+" is added only when missing and the number is neither short nor a dummy
                    // number.
                    if (!userName.startsWith("+") && !ZangiEngineUtils.isShortNumber(userName)
                            && !ContactsManager.INSTANCE.isDummyNumber(userName)) {
                        userName = "+" + userName;
                    }
                } else {
                    userName = "";
                }
                image = null;
            }
        }
        String displayName = !fullName.isEmpty() ? fullName : userName;
        return new PhotoResult(image, displayName, isAvatarFilePhoto);
    }

    /**
     * Blurs the bitmap with strength argument 15 before using it as the background; a null bitmap
     * leaves the view unchanged.
     */
    private void setVideoBg(ImageView videoBg, Bitmap bitmap) {
        if (bitmap != null)
            videoBg.setImageBitmap(ZangiMessagingService.getInstance().blureImage(bitmap, 15));
    }

    /**
     * Fills the call screen's avatar, blurred background, mask and name label, and returns whether
     * the default-photo case applies: no native contact and no usable profile name. Native
     * contacts prefer the profile image, then the address-book photo, then the suffix file, then a
     * cached or generated letter bitmap when isAvataImage is set.
     */
    protected boolean callPhoto(Contact contact, ImageView imageView, ImageView bgImage, View maskImage, TextView userName, String number, int defaultImage, boolean isAvataImage, String email) {
        String name = "";
        Bitmap image;
        boolean isLetterAvatar;
        boolean isDefaultPhoto;
        if (contact != null && !contact.getIdentifire().equals("")) {
            Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
            if (profile != null) {
                if (profile.getImg() != null && !profile.getImg().isEmpty()) {
                    image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(profile.getKey()), new BitmapFactory.Options());
                } else {
                    image = ContactsManagerHelper.INSTANCE.openPhoto(contact.getIdentifire(), imageView.getLayoutParams().height);
                }
            } else {
                image = ContactsManagerHelper.INSTANCE.openPhoto(contact.getIdentifire(), imageView.getLayoutParams().height);
            }

            if (image == null && contact.getPpUriSuffix() != null) {
                image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(contact.getPpUriSuffix()),
                        new BitmapFactory.Options());
            }

            // Any contact reaching this point is flagged as a letter avatar, even if the cache and
            // the generator produce nothing, which keeps its bitmap out of the blurred background.
            if (image == null) {
                // The cache key is the contact identifier followed by the SMALL avatar size, so
                // letter bitmaps of other sizes are cached separately.
                String cacheKey = contact.getIdentifire() + AvatarManager.INSTANCE.getAvatarSize(AvatarSizeType.SMALL);
                ConversationBitmap cb = CacheManager.INSTANCE.getBitmapFromMemCache(cacheKey);
                if (cb != null) {
                    image = cb.getBitmap();
                }

                if (isAvataImage && image == null) {
                    image = AvatarImageView.Companion.getLetterBitmap(getContext(), contact.getFirstName() + " " + contact.getLastName());
                    if (image != null) {
                        image = ProjectUtils.getCroppedBitmap(image);
                        CacheManager.INSTANCE.addBitmapToMemoryCache(cacheKey, new ConversationBitmap(image));
                    }
                }
                isLetterAvatar = true;
            } else {
                isLetterAvatar = false;
            }
            ExtensionsKt.setTextWithDividerIfNeeded(userName, contact.getName());
            isDefaultPhoto = false;
        } else {
            Profile profile = ZangiProfileServiceImpl.getInstance().getUserProfile(number);
            if (profile != null) {
                name = profile.getFirstName();
                String lastName = profile.getLastName();
                if (name == null || name.isEmpty()) {
                    name = "";
                }
                if (lastName != null && !lastName.isEmpty()) {
                    name = name + " " + lastName;
                }
                if (!name.replaceAll(" ", "").isEmpty()) {
                    ExtensionsKt.setTextWithDividerIfNeeded(userName, name);
                    isDefaultPhoto = false;
                } else {
                    if (!TextUtils.isEmpty(email) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                        userName.setText(email);
                    } else {
                        String formattedNumber = ProjectUtils.localeFormatNumber(number);
                        ExtensionsKt.setTextWithDividerIfNeeded(userName,
                                !formattedNumber.startsWith("+") && !ZangiEngineUtils.isShortNumber(formattedNumber) ? "+" + formattedNumber : formattedNumber);
                    }
                    isDefaultPhoto = true;
                }
                if (profile.getImg() != null && !profile.getImg().isEmpty()) {
                    image = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(profile.getKey()), new BitmapFactory.Options());
                } else {
                    ZangiProfileServiceImpl.getInstance().deleteFileIfExist(profile.getKey(), true);
                    image = null;
                }
            } else {
                String formattedNumber = ProjectUtils.localeFormatNumber(number);
                ExtensionsKt.setTextWithDividerIfNeeded(userName,
                        TextUtils.isEmpty(email) || !Constants.IS_DISPLAY_EMAIL_TURN_ON
                                ? formattedNumber != null
                                ? !formattedNumber.startsWith("+") && !ZangiEngineUtils.isShortNumber(formattedNumber)
                                && !ContactsManager.INSTANCE.isDummyNumber(formattedNumber) ? "+" + formattedNumber : formattedNumber : "" : email);
                isDefaultPhoto = true;
                image = null;
            }
            isLetterAvatar = false;
        }
        // A found image is copied for the blurred background unless it is a letter avatar, then
        // circle-cropped, cached under the number and shown.
        if (image != null) {
            if (bgImage != null) {
                // copy(..., true) makes a separate mutable bitmap, so blurring the background does
                // not alter the image that is circle-cropped next.
                Bitmap temp = isLetterAvatar ? null : image.copy(image.getConfig(), true);
                setVideoBg(bgImage, temp);
                if (maskImage != null) maskImage.setVisibility(View.VISIBLE);
            } else {
                if (maskImage != null) maskImage.setVisibility(View.GONE);
            }
            image = ZangiFileUtils.CircleBitmap(image, 0);
            CacheManager.INSTANCE.addBitmap(number, image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        } else {
            // Without an image, a non-zero defaultImage resource wins. Otherwise a letter bitmap
            // keyed by number and drawn from name is used, and the view is hidden when none can be
            // made.
            if (defaultImage != 0) {
                imageView.setImageResource(defaultImage);
                imageView.setVisibility(View.VISIBLE);
                if (maskImage != null) maskImage.setVisibility(View.GONE);
            } else {
                Bitmap bitmap = getAvatarLetterBitmapInCall(number, name);

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                if (maskImage != null) maskImage.setVisibility(View.VISIBLE);
            }
        }
        return isDefaultPhoto;
    }
    /**
     * Looks in the memory cache under avatarName plus the BIG avatar size. On a miss it draws a
     * letter bitmap from placeHolder, crops it and caches it under the same key.
     */
    private Bitmap getAvatarLetterBitmapInCall(String avatarName, String placeHolder) {
        ConversationBitmap cb = CacheManager.INSTANCE.getBitmapFromMemCache(avatarName + AvatarManager.INSTANCE.getAvatarSize(AvatarSizeType.BIG));
        Bitmap bitmap = null;
        if (cb != null) {
            bitmap = cb.getBitmap();
        }

        if (bitmap == null) {
            bitmap = AvatarImageView.Companion.getLetterBitmap(getContext(), placeHolder);
            if (bitmap != null) {
                bitmap = ProjectUtils.getCroppedBitmap(bitmap);
                CacheManager.INSTANCE.addBitmapToMemoryCache(avatarName + AvatarManager.INSTANCE.getAvatarSize(AvatarSizeType.BIG), new ConversationBitmap(bitmap));
            }
        }
        return bitmap;
    }

    /**
     * Keeps the first entry in place and sorts the rest by display name. subList is a view, so
     * sorting it reorders mlList itself, and lists of zero or one entries are left as they are.
     */
    private void sortLanguageByAlphabetOrderIfNeeded(List<MultiLanguageListModel> mlList){
        if (mlList.size() <= 1){
            return;
        }
        List<MultiLanguageListModel> sublist = mlList.subList(1, mlList.size());
        Collections.sort(sublist, (o1, o2) -> {
            if (o2.equals(mlList.get(0))) {
                return -1;
            } else {
                // Integer.compare against 0 reduces the string comparison to -1, 0 or 1 without
                // changing the order.
                return Integer.compare(o1.getLanguageName().compareTo(o2.getLanguageName()), 0);
            }
        });
    }

}
