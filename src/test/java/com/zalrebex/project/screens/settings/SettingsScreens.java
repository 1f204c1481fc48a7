package com.zalrebex.project.screens.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.managers.DrawableManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabItem;
import com.zalrebex.project.screens.settings.more.settings.ScreenTabMore;
import com.zalrebex.project.screens.ui.NumPadView;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.PhoneState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ResourceIds;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tests' way around the app: the More tab of the signed-in home screen, its rows,
 * the screens they start, and the views on them.
 */
public final class SettingsScreens {
    private SettingsScreens() {
    }

    /** The user signed in by an earlier test of this class (this JVM), if any. */
    private static String signedInUser;

    /**
     * The program started with a signed-in user: the first call signs in a new user with this
     * number (its country code in front); later tests of the class start the program again, with
     * that user still signed in.
     */
    public static MainActivity signedIn(String number) {
        if (signedInUser == null) {
            signedInUser = number;
            return SignedIn.user(number);
        }
        // the permissions the user gave at the sign-in (SignedIn), held by the app again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        PhoneState.setUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        SignedIn.await(SignalingService.INSTANCE::isRegistered, "signalling registered");
        return SignedIn.home();
    }

    /** The number of the signed-in user. */
    public static String user() {
        return signedInUser;
    }

    /** The More tab of the home screen, shown. */
    public static ScreenTabMore moreTab(MainActivity home) {
        home.getTabLayout().getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScreenTabMore) {
                return (ScreenTabMore) fragment;
            }
        }
        throw new AssertionError("no More tab");
    }

    /** Taps the More row with this label and returns the screen it opens. */
    public static Activity tapMoreRow(MainActivity home, int label) {
        tapRow(home, label);
        return next(home);
    }

    /** Taps the More row with this label and returns what it asked to start. */
    public static Intent tapMoreRowIntent(MainActivity home, int label) {
        tapRow(home, label);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tapRow(MainActivity home, int label) {
        ScreenTabMore more = moreTab(home);
        String text = home.getString(label);
        ScreenTabItem row = findRow(more.getView(), text);
        assertNotNull("row " + text, row);
        clearStarted(home);
        tap(row);
    }

    private static ScreenTabItem findRow(View view, String text) {
        if (view instanceof ScreenTabItem && ((ScreenTabItem) view).getItemText() != null
                && text.contentEquals(((ScreenTabItem) view).getItemText().getText())) {
            return (ScreenTabItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScreenTabItem found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view as a user does: some seconds after the last tap (the app's rows ignore taps that
     * follow one another within a second or two of uptime).
     */
    public static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Forgets the screens started so far, so that next() returns the one started after this. */
    public static void clearStarted(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // dropped
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Builds the activity that was started last (from the given activity or the application). */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment of this type shown in the activity. */
    public static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /** The first view under root showing this text (a TextView), or null. */
    public static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, or the row (the nearest ancestor that takes taps) holding it. */
    public static void tapText(View root, CharSequence text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The first view of this type under root (root itself included), or null. */
    public static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Types digits on a number pad as a finger does: the pad is drawn (its keys get their places on
     * screen), then each key is pressed and let go.
     */
    public static void type(NumPadView pad, String digits) {
        Bitmap screen = Bitmap.createBitmap(Math.max(1, pad.getWidth()), Math.max(1, pad.getHeight()), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(screen));
        List<Drawable> keys = DrawableManager.INSTANCE.getNumPadDrawablesManager().getAllNumbers(pad.getContext());
        for (char digit : digits.toCharArray()) {
            Rect key = keys.get(digit == '0' ? 9 : digit - '1').getBounds();
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.exactCenterX(), key.exactCenterY(), 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.exactCenterX(), key.exactCenterY(), 0));
            ShadowLooper.idleMainLooper();
        }
        // the screens answer a complete code after a short pause
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The text of the last toast shown (the app's own toast layout, or a plain one). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(ResourceIds.toast_layout_text);
            return text == null ? null : text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen started through the application (background work starts them so), waited for. */
    public static Intent nextStartedByApp() {
        Intent[] started = new Intent[1];
        SignedIn.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "a screen started");
        return started[0];
    }
}
