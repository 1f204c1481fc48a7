/*
 * Routes the app's screen navigation: builds Intents for host activities, attaches the requested
 * fragment class and the caller's extras, starts them through the main application context or a
 * given activity, and records each shown screen's canonical name in a four-slot history. The
 * showFragment overloads with a Class and no request code funnel into the four-argument Boolean
 * variant, which picks MainActivity, ForwardMessageActivity or BaseFragmentActivity as host and
 * then calls setCurrentScreen. The image and file gallery openers gate their starts on the storage
 * permission check, either starting at once or from the grant listener. The call screen launcher
 * starts the calling activity directly when an instance exists and otherwise sends a
 * PendingIntent, adding a delayed check on MIUI. start() resets the history to empty.
 */
package com.zalrebex.project.services.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.Engine;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.ZangiEngine;
import com.zalrebex.project.core.services.impl.BaseService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.BaseFragmentActivity;
import com.zalrebex.project.screens.CallingFragmentActivity;
import com.zalrebex.project.screens.ConversationManager;
import com.zalrebex.project.screens.UpdateAppActivity;
import com.zalrebex.project.screens.imageEdit.photoediting.EditImageActivity;
import com.zalrebex.project.screens.register.LoginActivity;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.screens.sms.ConversationView;
import com.zalrebex.project.screens.sms.ForwardMessageActivity;
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment;
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager;
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity;
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity;
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType;
import com.zalrebex.project.services.IScreenService;
import com.zalrebex.project.utils.ProtectedAppHandlerKt;

import java.util.Timer;
import java.util.TimerTask;

import app.resources2.AnimationResources;

public class ScreenService extends BaseService implements IScreenService {

    private static final String TAG = ScreenService.class.getCanonicalName();
    /**
     * -1 means no screen is recorded; otherwise this is the slot (0 to 3) of the newest entry,
     * because setCurrentScreen reduces it modulo the array length after every insert.
     */
    private int mLastScreensIndex = -1;
    /**
     * Holds the four most recent screen names; a fifth insert overwrites the oldest slot. Example:
     * with A, B, C, D in slots 0 to 3, E goes into slot 0.
     */
    private String[] mLastScreens = new String[]{null, null, null, null};
    /**
     * Handed over through setArguments and getArguments; the getter returns this same Bundle
     * object.
     */
    Bundle arguments = new Bundle();
    /**
     * Read and written only through isActionHandled and setActionHandled; nothing else in this
     * class changes it.
     */
    boolean actionHandled = false;

    /**
     * Returns null when the storage permission check fails or the activity is null, so callers
     * must check before starting it. The destination goes in under the gallery's key first and the
     * caller's bundle is merged after, so a bundle entry with that same key would replace it.
     */
    private Intent checkPermissionAndInitGalleryIntent(Activity activity, DestinationType destinationType, Bundle bundle) {
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, null)
                && activity != null) {
            Intent intent = new Intent(activity, ZangiFileGalleryActivity.class);
            intent.putExtra(ZangiFileGalleryActivity.Companion.getDESTINATION_ENUM_KEY(), destinationType);
            // SINGLE_TOP reuses a gallery instance already at the top of the task instead of
            // stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            return intent;
        }
        return null;
    }

    /**
     * Index 0 returns the newest entry; a positive index looks back that many entries through the
     * ring.
     */
    @Override
    public String getCurrentScreen(int index) {
        // A look back yields "" when nothing is recorded or the wrapped slot is still empty.
        if (index > 0) {
            if (mLastScreensIndex < 0) {
                return "";
            }
            // The array index wraps around the ring buffer. With mLastScreensIndex at 0 and index 2,
            // this reads slot 2.
            int slot = ((mLastScreensIndex - index) % mLastScreens.length + mLastScreens.length) % mLastScreens.length;
            String screen = mLastScreens[slot];
            return screen != null ? screen : "";
        } else if (mLastScreensIndex < 0) {
            return "";
        }
        // Only index 0 and below reach this line; index 0 reads the newest slot without wrapping.
        return mLastScreens[mLastScreensIndex - index];
    }

    /**
     * Clears the newest slot and steps back one. The index is not wrapped, so removing from slot 0
     * leaves it at -1 and later reads report no history even if slots 1 to 3 still hold older
     * names.
     */
    @Override
    public void removeLastScreen() {
        if (mLastScreensIndex < 0) return;
        mLastScreens[mLastScreensIndex] = null;
        mLastScreensIndex--;
    }

    @Override
    public void setCurrentScreen(String fragmentName) {
        // Screen history is kept in a small ring buffer
        if (!getCurrentScreen(0).equals(fragmentName)) {
            ++mLastScreensIndex;
            mLastScreens[mLastScreensIndex % mLastScreens.length] = fragmentName;
            mLastScreensIndex = mLastScreensIndex % mLastScreens.length;
        }
    }

    /**
     * Resolves the class by name through reflection; an unknown name is logged and returns false
     * without starting anything.
     */
    @Override
    public boolean showFragment(String fragmentType) {
        try {
            return showFragment(Class.forName(fragmentType), new Intent(MainApplication.Companion.getMainContext(), BaseFragmentActivity.class), null, false);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean showFragment(Class<?> fragmentType, Bundle bundle) {
        Intent intent = new Intent(MainApplication.Companion.getMainContext(), BaseFragmentActivity.class);

        // CLEAR_TOP is set for ConversationView only. The main overload copies the caller's flags
        // only when the Intent carries extras, so the flag travels together with the bundle's
        // contents.
        if (fragmentType.equals(ConversationView.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtras(bundle);

        return showFragment(fragmentType, intent, null, false);
    }

    @Override
    public boolean showFragment(Class<?> fragmentType, String id) {
        Intent intent = new Intent(MainApplication.Companion.getMainContext(), BaseFragmentActivity.class);
        // The id reaches the host as a string extra under "id" through the main overload's extras
        // copy.
        intent.putExtra("id", id);
        return showFragment(fragmentType, intent, null, false);
    }

    @Override
    public boolean showFragment(Class<?> fragmentType, Intent intent, Activity toActivity, int request) {
        // Starts the given intent unchanged for result on toActivity, returning false and starting
        // nothing when toActivity is null. Unlike the other overloads, the screen history is not
        // updated here.
        boolean ra = true;
        if (toActivity != null) {
            toActivity.startActivityForResult(intent, request);
        } else {
            ra = false;
        }
        return ra;
    }

    @Override
    public boolean showFragment(Class<?> fragmentType) {
        // Uses BaseFragmentActivity as host with no extras of its own.
        return showFragment(fragmentType, new Intent(MainApplication.Companion.getMainContext(), BaseFragmentActivity.class), null, false);
    }

    @Override
    public boolean showFragmentFromSplash(Class<?> fragmentType, Intent intent, Activity toActivity) {
        Intent secondintent;
        Context context = MainApplication.Companion.getMainContext();

        // Like the main overload, except that ConversationView is opened through
        // ConversationManager with the incoming intent and recorded in the history without any
        // activity being started here.
        if (fragmentType.equals(MainActivity.class)) {
            secondintent = new Intent(context, MainActivity.class);
        } else if (fragmentType.equals(ConversationView.class)) {
            ConversationManager.INSTANCE.openConversationWithIntent(intent, null, null);
            setCurrentScreen(fragmentType.getCanonicalName());
            return true;
        } else {
            secondintent = new Intent(context, BaseFragmentActivity.class);
        }

        // The caller's flags are copied only together with its extras; an intent with flags but no
        // extras contributes neither.
        if (intent.getExtras() != null) {
            secondintent.putExtras(intent.getExtras());
            secondintent.addFlags(intent.getFlags());
        }

        secondintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fragment class travels as a Serializable extra under this key.
        secondintent.putExtra("com.brilliant.connect.com.bd.FragmentName", fragmentType);
        Log.i(TAG, "Show fragment!!!!!" + fragmentType.getCanonicalName());

        MainApplication.Companion.getMainContext().startActivity(secondintent);

        // The history is updated after startActivity returns, so an exception thrown by the start
        // leaves the history unchanged.
        setCurrentScreen(fragmentType.getCanonicalName());
        return true;
    }

    @Override
    public boolean showFragment(Class<?> fragmentType, final Intent intent, final Activity toActivity, Boolean quitConversation) {
        Log.i(TAG, "!!!!! Showing " + fragmentType);
        Log.i(TAG, "Current Screen!!!!!" + getCurrentScreen(0));
        Intent secondintent;
        Context context = MainApplication.Companion.getMainContext();
        // MainActivity and ConversationView both go to MainActivity with CLEAR_TOP, so activities
        // above an existing MainActivity in its task are finished and it comes to the front.
        if (fragmentType.equals(MainActivity.class) || fragmentType.equals(ConversationView.class)) {
            secondintent = new Intent(context, MainActivity.class);
            secondintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            secondintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (fragmentType.equals(ForwardMessageAndBalanceTransferFragment.class)) {
            secondintent = new Intent(context, ForwardMessageActivity.class);
        } else {
            secondintent = new Intent(context, BaseFragmentActivity.class);
        }

        // Extras and flags from the caller's intent are merged into the host intent; the caller's
        // intent itself is not what gets started.
        if (intent.getExtras() != null) {
            secondintent.putExtras(intent.getExtras());
            secondintent.addFlags(intent.getFlags());
        }

        Log.i(TAG, "Show fragment!!!!!" + fragmentType.getCanonicalName());
        secondintent.putExtra("com.brilliant.connect.com.bd.FragmentName", fragmentType);
        // NEW_TASK is added for every host because the start goes through the main context rather
        // than through an Activity.
        secondintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        MainApplication.Companion.getMainContext().startActivity(secondintent);
        // The canonical name is recorded even when a host other than BaseFragmentActivity was
        // chosen, so the history names the fragment class, not the host.
        setCurrentScreen(fragmentType.getCanonicalName());
        return true;
    }

    @Override
    public boolean bringToFront(int action, String[]... params) {
        final Intent intent = new Intent(MainApplication.Companion.getMainContext(), MainActivity.class);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("action", action);

            for (String[] next : params) {
                if (next.length == 2) {
                    intent.putExtra(next[0], next[1]);
                }
            }

            MainApplication.Companion.getMainContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void startRegistrationScreen(RegistrationActivity.StackEnum stackEnum) {
        Intent signInIntent = new Intent(MainApplication.Companion.getMainContext(), RegistrationActivity.class);
        // The enum is sent as its ordinal int, so the receiver has to map it back by position;
        // reordering the StackEnum constants changes what this value means.
        signInIntent.putExtra("BUNDLE_REGISTRATION_ENUM_KEY", stackEnum.ordinal());
        // With a MainActivity instance available the screen is started for result, so MainActivity
        // receives the result under HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE; otherwise it starts
        // in a new task and no result comes back.
        Activity mainActivity = MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null ? MainActivity.Companion.getInstance().get() : null;
        if (mainActivity != null) {
            mainActivity.startActivityForResult(signInIntent, RegistrationActivity.HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE);
        } else {
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.Companion.getMainContext().startActivity(signInIntent);
        }
    }

    @Override
    public void startRegistrationScreenForToSignInToAnotherAccount() {
        Intent signInIntent = new Intent(MainApplication.Companion.getMainContext(), LoginActivity.class);
        // Opens LoginActivity with this boolean extra set, using the same instance check and
        // launch choice as startRegistrationScreen.
        signInIntent.putExtra("IS_SIGN_IN_TO_ANOTHER_ACCOUNT", true);
        Activity mainActivity = MainActivity.Companion.getInstance() != null && MainActivity.Companion.getInstance().get() != null ? MainActivity.Companion.getInstance().get() : null;
        if (mainActivity != null) {
            mainActivity.startActivityForResult(signInIntent, RegistrationActivity.HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE);
        } else {
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.Companion.getMainContext().startActivity(signInIntent);
        }
    }

    @Override
    public void setProgressInfoText(String text) {
    }

    /**
     * Gives the anonymous TimerTask in showCallScreen access to the class tag for its log line.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    public boolean start() {
        // Resets the history so a restarted service begins empty; stop leaves the history as it
        // is.
        Log.d(TAG, "starting...");
        mLastScreensIndex = -1;
        mLastScreens = new String[]{null, null, null, null};
        return true;
    }

    @Override
    public boolean stop() {
        Log.d(TAG, "stopping...");
        return true;
    }

    @Override
    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    public boolean isActionHandled() {
        return this.actionHandled;
    }

    @Override
    public void setActionHandled(boolean actionHandled) {
        this.actionHandled = actionHandled;
    }

    @Override
    public void checkEmailIsSuccessAndShowHomeScreen() {
        // Three outcomes: an email without a successful profile opens ADD_PROFILE_SCREEN;
        // auto-login with a pending app update opens UpdateAppActivity; auto-login off opens
        // ENTER_USER_ID. Auto-login with no update needed starts nothing from here.
        if (AppUserManager.INSTANCE.isHaveEmail() && !AppUserManager.INSTANCE.isProfileSuccess()) {
            startRegistrationScreen(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN);
        } else {
            if (LoginManager.INSTANCE.getAutoLogin()) {
                if (MainApplication.Companion.getNeedToUpdateApp()) {
                    Intent updateAppIntent = new Intent(MainApplication.Companion.getMainContext(), UpdateAppActivity.class);
                    // setFlags replaces any flags, and CLEAR_TASK with NEW_TASK finishes every
                    // activity in the target task before the update screen opens.
                    updateAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainApplication.Companion.getMainContext().startActivity(updateAppIntent);
                }
            } else {
                startRegistrationScreen(RegistrationActivity.StackEnum.ENTER_USER_ID);
            }
        }
    }

    @Override
    public void openImageEditingActivity(Activity activity, Bundle bundle) {
        Engine.getInstance();
        // Permission is checked against the engine's current activity, not the activity argument.
        // The direct call below runs when the check returns true; the listener runs the same start
        // when it reports a grant later.
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissionListType, granted) -> {
            if (granted) {
                startActivityWhitAnimation(activity, bundle);
            }
        })) {
            startActivityWhitAnimation(activity, bundle);
        }
    }

    private void startActivityWhitAnimation(Activity activity, Bundle bundle) {
        // Nothing opens when no gallery items are selected or the activity is null, even after
        // permission is granted.
        if (GallerySelectedManager.INSTANCE.getGallerySelectedArray().isEmpty() || activity == null) {
            return;
        }
        Intent imageEditIntent = new Intent(activity, EditImageActivity.class);
        imageEditIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            imageEditIntent.putExtras(bundle);
        }

        // Uses the fade_in animation from the app resources for the entering screen and the
        // platform fade_out for the leaving one.
        activity.startActivity(imageEditIntent, ActivityOptionsCompat.makeCustomAnimation(activity, AnimationResources.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    public void openZangiImageEditActivity(Activity activity, Bundle bundle, Boolean animation) {
        Engine.getInstance();
        // Same permission gating as openImageEditingActivity, but the start always targets
        // ZangiImageEditActivity and does not depend on a gallery selection.
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissionListType, granted) -> {
            if (granted) {
                startZangiImageEdit(activity, bundle, animation);
            }
        })) {
            startZangiImageEdit(activity, bundle, animation);
        }
    }

    private void startZangiImageEdit(Activity activity, Bundle bundle, Boolean animation) {
        if (activity == null) {
            return;
        }
        Intent imageEditIntent = new Intent(activity, ZangiImageEditActivity.class);
        imageEditIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            imageEditIntent.putExtras(bundle);
        }

        // The flag chooses between the fade transition and the default activity transition.
        if (animation) {
            activity.startActivity(imageEditIntent, ActivityOptionsCompat.makeCustomAnimation(activity, AnimationResources.fade_in, android.R.anim.fade_out).toBundle());
        } else {
            activity.startActivity(imageEditIntent);
        }
    }

    @Override
    public void openZangiImageGalleryActivityForResult(Activity activity, Fragment fragment, int requestCode, Bundle bundle) {
        Engine.getInstance();
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissionListType, granted) -> {
            if (granted) {
                Intent imageGaleryIntent = new Intent(activity, ZangiImageEditActivity.class);
                imageGaleryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (bundle != null) {
                    imageGaleryIntent.putExtras(bundle);
                }
                if (fragment == null) {
                    activity.startActivityForResult(imageGaleryIntent, requestCode);
                } else {
                    fragment.startActivityForResult(imageGaleryIntent, requestCode);
                }
            }
        })) {
            Intent imageGaleryIntent = new Intent(activity, ZangiImageEditActivity.class);
            imageGaleryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (bundle != null) {
                imageGaleryIntent.putExtras(bundle);
            }
            if (fragment == null) {
                activity.startActivityForResult(imageGaleryIntent, requestCode);
            } else {
                fragment.startActivityForResult(imageGaleryIntent, requestCode);
            }
        }
    }

    @Override
    public void openZangiFileGalleryActivity(Activity activity, DestinationType destinationType, Bundle bundle) {
        Engine.getInstance();
        // Started with startActivity, so no result is returned; the helper checks the permission a
        // second time while building the intent.
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissionListType, granted) -> {
            if (granted && activity != null) {
                activity.startActivity(checkPermissionAndInitGalleryIntent(activity, destinationType, bundle));
            }
        })) {
            if (activity != null) {
                activity.startActivity(checkPermissionAndInitGalleryIntent(activity, destinationType, bundle));
            }
        }
    }

    @Override
    public void openZangiFileGalleryActivityForResult(Activity activity, DestinationType destinationType, int requestCode, Bundle bundle) {
        // There is no grant listener on this path: if the helper's permission check fails, the
        // call returns without starting and the caller has to call again after a grant.
        if (activity == null) {
            return;
        }

        Intent intent = checkPermissionAndInitGalleryIntent(activity, destinationType, bundle);
        if (intent == null){
            return;
        }

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openZangiFileGalleryActivityForResult(Fragment fragment, DestinationType destinationType, int requestCode, Bundle bundle) {
        // The hosting activity is taken from the fragment, and the result is delivered to the
        // fragment's onActivityResult rather than to the activity's.
        Intent intent = checkPermissionAndInitGalleryIntent(fragment.getActivity(), destinationType, bundle);
        if (intent == null){
            return;
        }

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Request-code variant of startActivityWhitAnimation, with the same empty-selection and
     * null-activity early return and the same fade transition.
     */
    private void startActivityForResultWithAnimation(Activity activity, int requestCode, Bundle bundle) {
        if (GallerySelectedManager.INSTANCE.getGallerySelectedArray().isEmpty() || activity == null) {
            return;
        }
        Intent imageEditIntent = new Intent(activity, EditImageActivity.class);
        imageEditIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            imageEditIntent.putExtras(bundle);
        }

        // The animation bundle is passed alongside the request code so the result-bearing start
        // keeps the fade transition.
        activity.startActivityForResult(imageEditIntent, requestCode, ActivityOptionsCompat.makeCustomAnimation(activity, AnimationResources.fade_in, android.R.anim.fade_out).toBundle());
    }

    @Override
    public void openZangiImageEditActivityForResult(Activity activity, int requestCode, Bundle bundle) {
        Engine.getInstance();
        if (ZangiPermissionUtils.hasPermission(ZangiEngine.getCurrentActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true, (permissionListType, granted) -> {
            if (granted) {
                startActivityForResultWithAnimation(activity, requestCode, bundle);
            }
        })) {
            startActivityForResultWithAnimation(activity, requestCode, bundle);
        }
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        Engine.getInstance();
        // When there is no current activity the runnable is only logged and never runs.
        if (ZangiEngine.getCurrentActivity() != null) {
            Engine.getInstance();
            ZangiEngine.getCurrentActivity().runOnUiThread(runnable);
        } else {
            Log.e(this.getClass().getCanonicalName(), "No Main activity");
        }
    }

    @Override
    public boolean showCallScreen() {
        final Intent intent = new Intent(MainApplication.Companion.getMainContext(), CallingFragmentActivity.class);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // An empty bundle is attached so the intent always carries extras.
            intent.putExtras(new Bundle());

            Log.i(TAG, "!!!!!showCallScreen ");
            // An existing call activity whose isBusyScreen() is true is finished first, so the new
            // start opens a fresh call screen.
            if (CallingFragmentActivity.Companion.getInstance() != null && CallingFragmentActivity.Companion.getInstance().isBusyScreen())
                CallingFragmentActivity.Companion.getInstance().finish();
            // The intent is stored on the companion before any start, on both the direct and the
            // PendingIntent path.
            CallingFragmentActivity.Companion.setCallActivityIntent(intent);
            // With an instance present, a direct start is used and CLEAR_TOP brings that instance
            // to the front.
            if (CallingFragmentActivity.Companion.getInstance() != null) {
                MainApplication.Companion.getMainContext().startActivity(intent);
            } else {
                // Android 12 (S) and later reject a PendingIntent created without an explicit
                // mutability flag, so FLAG_MUTABLE is given there and older releases pass 0; both
                // use request code 98765.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.i(TAG, "FLAG_IMMUTABLE 17");
                    PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.Companion.getMainContext(), 98765, intent, PendingIntent.FLAG_MUTABLE);
                    pendingIntent.send();
                } else {
                    PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.Companion.getMainContext(), 98765, intent, 0);
                    pendingIntent.send();
                }
                if (ProtectedAppHandlerKt.isMIUI()) {
                    // On MIUI, reset the permission check flag if the call screen did not open
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (CallingFragmentActivity.Companion.getInstance() == null && AVSession.Companion.getActiveSession() != null) {
                                Log.i(getTag(), "tag");
                                ZangiConfigurationService.INSTANCE.putBoolean("com.brilliant.connect.com.bd.XIA0MI_PERMISSION_CHECK", false);
                            }
                        }
                    };
                    // A new Timer is created per call, and its task runs once after 5000 ms on the
                    // timer's own thread, not the main thread.
                    new Timer().schedule(timerTask, 5000);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }
}
