package com.zalrebex.project;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrebex.project.screens.register.GettingStartedScreen;
import com.zalrebex.project.screens.register.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

import app.resources2.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program starts from MainApp and the launcher; a new user lands on the first registration page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserSeesTheFirstRegistrationPage() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(RegistrationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(RegistrationActivity.HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE, started.requestCode);

        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup();
        RegistrationActivity registration = controller.get();
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        for (Fragment fragment : registration.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof GettingStartedScreen && fragment.isVisible();
        }
        assertTrue(shown);

        // the screen is made again (a configuration change) and the user goes back to the restored pages
        registration = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        registration.onBackPressed();
        ShadowLooper.idleMainLooper();
        Set<String> titles = new HashSet<>();
        for (Fragment fragment : registration.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GettingStartedScreen && fragment.isVisible()) {
                for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                    titles.add(((TextView) page.getView().findViewById(ResourceIds.page_title)).getText().toString());
                }
            }
        }
        assertEquals(6, titles.size());
    }
}
