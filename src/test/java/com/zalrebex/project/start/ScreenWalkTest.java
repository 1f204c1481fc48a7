package com.zalrebex.project.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.screens.sms.ConversationJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp: the getting-started
 * pages and the phone page, then (signed in) the home tabs, each reached by a touch, the pages the
 * floating button opens on the recents and contacts tabs (dialer, new contact), the More tab's
 * account page and its sign-out question, and the chats tab's new chat. On each, no control the
 * user sees is 0 px, off the screen or out of a touch's reach (a touch at its middle reaches
 * another view).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @Test
    public void everyControlWithinThreeTouchesShowsAndTakesItsTouch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        for (int page = 0; registration.findViewById(R.id.next_button_id) != null
                && registration.findViewById(R.id.next_button_id).isShown(); page++) {
            assertTrue("getting started ends", page < 10);
            assertFits(registration, "getting started page " + page);
            touch(registration, registration.findViewById(R.id.next_button_id));
        }
        assertTrue(registration.findViewById(R.id.user_id).isShown());
        assertFits(registration, "the phone page");

        MainActivity home = SignedIn.user("37455" + (100000 + (int) (System.nanoTime() % 900000)));
        TabLayout tabs = home.getTabLayout();
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            touch(home, tabs.getTabAt(tab).view);
            assertEquals(tab, tabs.getSelectedTabPosition());
            assertFits(home, "home tab " + tab);
        }
        for (int tab = 1; tab <= 2; tab++) {
            touch(home, tabs.getTabAt(tab).view);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            touch(home, home.findViewById(R.id.fabButton));
            assertFits(opened(home), "the floating button's page of tab " + tab);
        }
        touch(home, tabs.getTabAt(3).view);
        touch(home, home.findViewById(R.id.my_accaunt));
        Activity account = opened(home);
        assertFits(account, "the account page");
        touch(account, account.findViewById(R.id.sign_out_btn));
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFits(question.getWindow().getDecorView(), question.getWindow().getDecorView(), "the sign-out question");

        touch(home, tabs.getTabAt(0).view);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        touch(home, home.findViewById(R.id.fabButton));
        assertFits(home.getWindow().getDecorView(), ConversationJobTest.screen().requireView(), "the new chat over the home screen");
    }

    /** The activity that the given one started last, built and shown. */
    private static Activity opened(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** A tap at the view's middle, as the screen delivers it; the tap must reach the view. */
    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        View reached = reached(activity.getWindow().getDecorView(), x, y);
        assertTrue(name(view) + " takes the touch, not " + name(reached), reached == view || isInside(reached, view));
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the display draws the next frame, where a page that the touch slid in comes to rest
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void assertFits(Activity activity, String screen) {
        assertFits(activity.getWindow().getDecorView(), activity.getWindow().getDecorView(), screen);
    }

    /** The controls of the part of the window (a page over another) fit; touches reach them through the whole window. */
    private static void assertFits(View root, View part, String screen) {
        List<String> faults = new ArrayList<>();
        check(root, part, new Rect(0, 0, root.getWidth(), root.getHeight()), false, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View view, Rect screen, boolean scrolls, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        boolean control = view.isClickable() && !hidesAllItsViews(view) || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (control && (view.getWidth() == 0 || view.getHeight() == 0) && !givesWayToTheCodesTitle(view)) {
            faults.add(name(view) + " is 0 px at " + place.toShortString());
        } else if (control && !scrolls && !screen.contains(place)) {
            faults.add(name(view) + " is off the screen at " + place.toShortString());
        } else if (view.isClickable() && screen.contains(place.centerX(), place.centerY())) {
            View reached = reached(root, place.centerX(), place.centerY());
            if (reached != null && reached != view && !isInside(reached, view)) {
                faults.add(name(view) + " is covered by " + name(reached));
            }
        }
        boolean inside = scrolls || view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView
                || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ViewPager;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            check(root, ((ViewGroup) view).getChildAt(i), screen, inside, faults);
        }
    }

    /** A toolbar's own title, which gives its room to the title view the code puts in the bar. */
    private static boolean givesWayToTheCodesTitle(View view) {
        return view.getParent() instanceof Toolbar && view instanceof TextView
                && ((TextView) view).getText().toString().equals(String.valueOf(((Toolbar) view.getParent()).getTitle()));
    }

    /** A group whose views the code has all hidden folds up to nothing, as a bar with no call to return to does. */
    private static boolean hidesAllItsViews(View view) {
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** The view that a touch at (x, y) of the window reaches: the highest child first, as a ViewGroup hands it on. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        List<View> children = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            children.add(0, ((ViewGroup) view).getChildAt(i));
        }
        children.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
        for (View child : children) {
            View found = reached(child, x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isInside(View view, View ancestor) {
        for (Object parent = view == null ? null : view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
