/*
 * Base activity that the app's screens extend to share locale setup, receiver bookkeeping, key
 * handling and passcode-driven screen hiding. attachBaseContext wraps the context in the
 * configured language before creation. onCreate sets the log tag and the entry animation and, when
 * a passcode is enabled, starts a hardware-key watcher. onResume records the activity as
 * ZangiEngine's current one, which goToBackground later reads. Receivers registered through this
 * class are kept in a set so onDestroy can unregister any that are left, and static helpers launch
 * the add-contact and contact-info screens, the add-contact ones first asking for contact
 * permission.
 */
package com.zalrebex.project;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalrebex.project.addcontact.AddContact;
import com.zalrebex.project.captureImageAndVideo.CameraActivity;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.items.ContactInfoItem;
import com.zalrebex.project.managers.ContactsManagerHelper;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.ContactInfoActivity;
import com.zalrebex.project.screens.imageEdit.photoediting.EditImageActivity;
import com.zalrebex.project.screens.settings.passCode.UnLockAppView;
import com.zalrebex.project.screens.sms.gallery.ZangiImageEditActivity;
import com.zalrebex.project.services.IScreenService;
import com.zalrebex.project.services.PassCodeController;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.AnimationResources;
import app.resources2.StringResourceIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class AbstractZangiActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult when AddContact is opened for a result, so a
     * caller's onActivityResult can match on it.
     */
    public static final int ADD_TO_CONTACT_REQUEST_CODE = 2445;

    /**
     * Static, so one tag is shared by all instances; onCreate overwrites it with the local class
     * name of the most recently created activity, and processKeyDown only acts while it is
     * non-null.
     */
    private static String TAG = AbstractZangiActivity.class.getCanonicalName();
    /**
     * Receivers registered through registerReceiver(receiver, filter); duplicates collapse into
     * one entry, and onDestroy unregisters whatever is still here.
     */
    HashSet<BroadcastReceiver> receivers = new HashSet<>();
    /**
     * Created only when a passcode is enabled; addHardwareKeyListener replaces it.
     */
    private HardwareKeyWatcher hardwareKeyWatcher = null;

    /**
     * Sends the app to the home screen. When a passcode is on, the current activity's window is
     * first marked secure, so its content is hidden from the recents thumbnail and screenshots.
     */
    public static void goToBackground() {
        if (PassCodeController.INSTANCE.passCodeIsEnable()) {
            if (ZangiEngine.getCurrentActivity() != null) {
                if (ZangiEngine.getCurrentActivity() instanceof AbstractZangiActivity) {
                    ((AbstractZangiActivity) ZangiEngine.getCurrentActivity()).enableSecureFlag(true);
                }
            }
        }

        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        // A start failure is only logged, so this method does not throw from here.
        try {
            MainApplication.Companion.getMainContext().startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, "goToBackground = " + e.getMessage());
        }
    }

    /**
     * Static entry used by the key-watcher callbacks and focus handling to toggle the flag on a
     * given activity.
     */
    static void applySecureFlag(AbstractZangiActivity activity, boolean isSecureFlag) {
        activity.enableSecureFlag(isSecureFlag);
    }

    private void enableSecureFlag(boolean enable) {
        // Without a window there is nothing to flag, so the call does nothing.
        if (getWindow() == null) {
            return;
        }
        if (enable) {
            // Passing FLAG_SECURE as both value and mask turns it on without changing other window
            // flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Builds a ContactInfoItem only when none is already pending, from the first case that
     * applies. A non-empty username sets just the first name and adds no number. Otherwise, a
     * number that converts to E.164 gets one entry: it is marked 1 and takes the profile's names
     * when a user profile exists, and is marked 0 when none does. Otherwise, a non-empty phone or
     * email gets one entry with no mark and no label.
     */
    private static void openAddContactActivity(Context context, String phoneNumber, String email, String username, boolean isForResult) {
        Intent contactIntent = new Intent(context, AddContact.class);
        // screnPosition is the value last stored by the int overload; 1 or 2 adds Screen_flag, and
        // the value stays for later calls until it is overwritten.
        if (screnPosition == 1 || screnPosition == 2) {
            contactIntent.putExtra("Screen_flag", true);
        }

        if (AddContact.Companion.getContactInfoItem() == null) {
            ContactInfoItem contactInfoItem = new ContactInfoItem();
            ArrayList<ContactNumber> zNumbers = new ArrayList<>();
            // Uses the stored zip code; a null result falls through to the plain phone/email
            // branch.
            String e164Number = ZangiEngineUtils.getE164WithoutPlus(phoneNumber, ZangiEngineUtils.getZipCode(), Boolean.TRUE);
            if (username != null && !TextUtils.isEmpty(username)) {
                contactInfoItem.setFirstName(username);
            } else if (e164Number != null) {
                Profile userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(e164Number);
                if (userProfile != null) {
                    ContactNumber contactNumber = new ContactNumber();
                    contactNumber.setNumber(phoneNumber);
                    contactNumber.setEmail(email);
                    contactNumber.setZangi(1);
                    contactNumber.setLabel(context.getString(StringResourceIds.title_mobile));
                    zNumbers.add(contactNumber);
                    contactInfoItem.setZNumbers(zNumbers);
                    if (!TextUtils.isEmpty(userProfile.getFirstName())) {
                        contactInfoItem.setFirstName(userProfile.getFirstName());
                    }
                    if (!TextUtils.isEmpty(userProfile.getLastName())) {
                        contactInfoItem.setLastName(userProfile.getLastName());
                    }
                } else {
                    ContactNumber contactNumber = new ContactNumber();
                    contactNumber.setNumber(phoneNumber);
                    contactNumber.setEmail(email);
                    contactNumber.setZangi(0);
                    contactNumber.setLabel(context.getString(StringResourceIds.title_mobile));
                    zNumbers.add(contactNumber);
                    contactInfoItem.setZNumbers(zNumbers);
                }
            } else if ((phoneNumber != null && !phoneNumber.isEmpty()) || (email != null && !email.isEmpty())) {
                ContactNumber contactNumber = new ContactNumber();
                contactNumber.setNumber(phoneNumber);
                contactNumber.setEmail(email);
                zNumbers.add(contactNumber);
                contactInfoItem.setZNumbers(zNumbers);
            }
            // Clears the helper's current contact before the new item is published; the avatar is
            // built from whatever numbers were collected, possibly none.
            ContactsManagerHelper.INSTANCE.setZangiCurrentContact(null);
            Bitmap contactImage = ProjectUtils.getProfileImage(zNumbers, "", context, true);
            contactInfoItem.setBitmap(contactImage);
            // Stored on AddContact's companion; while it stays non-null, later calls skip this
            // whole block.
            AddContact.Companion.setContactInfoItem(contactInfoItem);
        }
        // startActivityForResult needs an Activity, so any other context, or isForResult false,
        // falls back to a plain start.
        if (isForResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(contactIntent, ADD_TO_CONTACT_REQUEST_CODE);
        } else {
            context.startActivity(contactIntent);
        }
    }

    /**
     * The literal false resolves to the boolean overload below, so permission is asked and no
     * result is awaited.
     */
    public static void startAddContactActivity(final Context context, final String number, final String email, final String userName) {
        startAddContactActivity(context, number, email, userName, false);
    }

    /**
     * Written only by the int overload and read by openAddContactActivity; shared by all callers.
     */
    private static int screnPosition;

    /**
     * Records scrennPos for the Screen_flag check, then launches the same way as the four-argument
     * overload.
     */
    public static void startAddContactActivity(final Context context, final String number, final String email, final String userName, int scrennPos) {
        screnPosition = scrennPos;
        startAddContactActivity(context, number, email, userName, false);
    }

    /**
     * Stores isRecentInfo on the helper before launching; NEW_TASK lets a non-activity context
     * start the screen, and a null context does nothing.
     */
    public static void startContactInfoACtivity(final Context context, boolean isRecentInfo) {
        if (context == null)
            return;
        ContactsManagerHelper.INSTANCE.setRecentInfo(isRecentInfo);
        Intent contactIntent = new Intent(context, ContactInfoActivity.class);
        contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(contactIntent);
    }

    /**
     * Logs instead of throwing when the receiver is not registered. With onDestroy true the set is
     * left alone, because onDestroy is removing entries through its own iterator and a direct
     * remove would break that iteration.
     */
    public void unregisterReceiver(BroadcastReceiver receiver, boolean onDestroy) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "!!!!!Can't remove receiver " + receiver + e.getMessage() + " onDestroy=" + onDestroy);
        }
        if (!onDestroy)
            this.receivers.remove(receiver);
    }

    /**
     * Only logs the trim level after the default handling.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i(TAG, "!!!!!!!!TRIM ON LOW MEMORY!!!!!!!! level = " + level);
    }

    public void onLowMemory() {
        super.onLowMemory();
        Log.i(TAG, "!!!!!!!!LOW MEMORY!!!!!!!!");
    }

    /**
     * Starts a watcher that marks this activity's window secure on Home or recent-apps presses. A
     * watcher bound to a different activity is stopped first, and the field then always holds a
     * fresh watcher.
     */
    public void addHardwareKeyListener(Activity activity) {
        if (hardwareKeyWatcher != null && hardwareKeyWatcher.getActivity() != activity) {
            disposeHardwareKeyWatcher();
        }

        hardwareKeyWatcher = new HardwareKeyWatcher(activity);
        hardwareKeyWatcher.setOnHardwareKeysPressedListenerListener(new HardwareKeyWatcher.OnHardwareKeysPressedListener() {
            @Override
            public void onHomePressed() {
                applySecureFlag(AbstractZangiActivity.this, true);
            }

            @Override
            public void onRecentAppsPressed() {
                applySecureFlag(AbstractZangiActivity.this, true);
            }
        });
        hardwareKeyWatcher.startWatch();

    }

    /**
     * Stops and drops the watcher; does nothing when there is none.
     */
    private void disposeHardwareKeyWatcher() {
        if (hardwareKeyWatcher != null) {
            hardwareKeyWatcher.stopWatch();
            hardwareKeyWatcher = null;
        }
    }

    /**
     * Runs before onCreate. A stored language code other than default wins; otherwise the system
     * locale's language and locale are used, and the wrapped context must reach super so that
     * resources load in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String languageCode = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        Context baseContext = !languageCode.equals("default") ?
                SystemServiceManager.INSTANCE.setLocale(newBase, languageCode, null) :
                SystemServiceManager.INSTANCE.setLocale(newBase, Resources.getSystem().getConfiguration().locale.getLanguage(), Resources.getSystem().getConfiguration().locale);

        super.attachBaseContext(baseContext);

    }

    /**
     * Registers the receiver as not exported through the three-argument Context method and records
     * it for cleanup.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        this.receivers.add(receiver);
        return intent;
    }

    /**
     * A plain unregister also drops the receiver from the tracked set.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver, false);
    }

    /**
     * Answers from the tracked set only, so a receiver registered another way reads as false.
     */
    public boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    protected Engine getEngine() {
        return Engine.getInstance();
    }

    protected IScreenService getScreenService() {
        return getEngine().getScreenService();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getLocalClassName();
        // Uses the entry slide animation for every screen except the two image-editing activities
        // and the camera activity.
        if (this.getClass() != EditImageActivity.class && this.getClass() != CameraActivity.class &&
                this.getClass() != ZangiImageEditActivity.class)
            overridePendingTransition(AnimationResources.slide_left_open, AnimationResources.freeze_open);
        // Key watching is set up only if a passcode is enabled at creation time.
        if (PassCodeController.INSTANCE.passCodeIsEnable()) {
            addHardwareKeyListener(this);
        }
    }

    protected void onPause() {
        super.onPause();
        Log.i(TAG, "!!!!!onPause");
    }

    protected void onResume() {
        super.onResume();
        Log.i(TAG, "!!!!!onResume");
        getEngine();
        // goToBackground reads this to decide whose window to mark secure.
        ZangiEngine.setCurrentActivity(this);

    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "!!!!!onDestroy");
        // The loop's update step removes each entry after its body runs, so the set empties as it
        // goes. Unregister is called with onDestroy true so that it does not also touch the set,
        // and each failure is logged per receiver while the loop continues.
        for (Iterator<BroadcastReceiver> iterator = this.receivers.iterator(); iterator.hasNext(); iterator.remove()) {
            BroadcastReceiver receiver = iterator.next();

            try {
                this.unregisterReceiver(receiver, true);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage() + receiver);
            }
        }

        this.receivers.clear();
        // Refreshes the badge from the stored missed-call count, or 0 when none is stored.
        BadgeManager.INSTANCE.setMissedCallsCount(ZangiConfigurationService.INSTANCE.getInt(Constants.MISSED_CALLS_COUNT, 0));
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing animation for every activity except EditImageActivity.
        if (this.getClass() != EditImageActivity.class)
            overridePendingTransition(AnimationResources.freeze_close, AnimationResources.close_conversation_anim);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // processKeyDown is tried first; when it returns true, the default handling is skipped.
        return this.processKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With a passcode on, losing focus hides the window content and regaining focus shows it
        // again.
        if (PassCodeController.INSTANCE.passCodeIsEnable()) {
            if (hasFocus) {
                applySecureFlag(this, false);
            } else {
                applySecureFlag(this, true);
            }
        }
    }

    /**
     * Returns true when the key is consumed. A first Back press outside the HOME_T1 screen type is
     * always consumed: the root MainActivity with an empty fragment back stack, or any activity
     * while the unlock view is visible, goes to the home screen; otherwise normal back runs. A
     * first Menu press is swallowed, and volume keys only log on AV_T and return false.
     */
    public boolean processKeyDown(int keyCode, KeyEvent event) {
        if (TAG != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (BaseScreen.getType() != BaseScreen.SCREEN_TYPE.HOME_T1) {
                    this.getWindow().clearFlags(0x00000200);
                    if (this instanceof MainActivity && this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        goToBackground();
                    } else {
                        if (UnLockAppView.Companion.isVisible()) {
                            goToBackground();
                        } else {
                            this.onBackPressed();
                        }
                    }
                    return true;
                }
            } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
                    return true;
                }
            } else if (BaseScreen.getType() == BaseScreen.SCREEN_TYPE.AV_T) {
                Log.d(TAG, "intercepting volume changed event");
            }
        }

        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to the shared utility; super is not called.
        ZangiPermissionUtils.onPermissionActivityResult(this, requestCode, permissions, grantResults);
    }

    public static void startAddContactActivity(final Context context, final boolean isForResult) {
        // Opens an empty AddContact screen from the callback; the callback has to return a value,
        // so it returns null.
        ContactsManager.INSTANCE.askContactPermissionIfNeeded(true, () -> {
            openAddContactActivity(context, isForResult);
            return null;
        });
    }

    private static void openAddContactActivity(Context context, boolean isForResult) {
        Intent contactIntent = new Intent(context, AddContact.class);
        if (isForResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(contactIntent, ADD_TO_CONTACT_REQUEST_CODE);
        } else {
            context.startActivity(contactIntent);
        }
    }

    public static void startAddContactActivity(final Context context, final String number, final String email, final String username, boolean forResult) {
        // Uses the same permission gate, then the pre-filling path of openAddContactActivity.
        ContactsManager.INSTANCE.askContactPermissionIfNeeded(true, () -> {
            openAddContactActivity(context, number, email, username, forResult);
            return null;
        });
    }
}
