package com.zalrebex.project.core.color;

import android.app.Application;
import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.color.colors.DarkColors;
import com.zalrebex.project.core.color.colors.LightColors;
import com.zalrebex.project.core.color.managers.Color;
import com.zalrebex.project.core.color.managers.ZColorsManger;
import com.zalrebex.project.screens.AppearanceActivity;
import com.zalrebex.project.screens.register.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's colours and its light or dark appearance are applied when the program starts. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceStartTest {

    private static int nightOf(Configuration configuration) {
        return configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    @Config(qualifiers = "night")
    public void theAppearanceChosenByTheUserIsAppliedAtStart() {
        // a new install on a device in night mode: the app starts in its own light appearance
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ZColorsManger.INSTANCE.isLightMode());
        assertTrue(ZColorsManger.INSTANCE.color instanceof LightColors);
        assertEquals(new LightColors().getBackgroundColor().toInt(), Color.Companion.getInstance().getBackgroundUIColor().toInt());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegistrationActivity first = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightOf(first.getResources().getConfiguration()));

        // the user chooses the dark appearance
        choose(ResourceIds.tv_dark);
        assertTrue(ZColorsManger.INSTANCE.color instanceof DarkColors);
        assertEquals(new DarkColors().getBackgroundColor().toInt(), Color.Companion.getInstance().getBackgroundUIColor().toInt());

        // the next start of the program (a new process begins with the platform's default mode)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Application app = RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(!ZColorsManger.INSTANCE.isLightMode());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RegistrationActivity firstAgain = Robolectric.buildActivity(RegistrationActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightOf(firstAgain.getResources().getConfiguration()));
        choose(ResourceIds.tv_classic);
        assertTrue(ZColorsManger.INSTANCE.isLightMode());
    }

    @Test
    public void followingTheSystemTheAppTurnsDarkAndLightWithTheDevice() {
        AppearanceActivity appearance = Robolectric.buildActivity(AppearanceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SwitchCompat followSystem = appearance.findViewById(ResourceIds.switcher);
        followSystem.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        followSystem.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(ZColorsManger.INSTANCE.isLightMode());

        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("night");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ZColorsManger.INSTANCE.color instanceof DarkColors);

        RuntimeEnvironment.setQualifiers("notnight");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(ZColorsManger.INSTANCE.color instanceof LightColors);
        choose(ResourceIds.tv_classic);
    }

    /** Picks an appearance (classic or dark) on the app's appearance screen. */
    private static void choose(int item) {
        AppearanceActivity appearance = Robolectric.buildActivity(AppearanceActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        appearance.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }
}
