package com.zalrebex.project.core.services.impl;

import android.content.Intent;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.model.registr.RegistrationInfo;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user who signed in on an earlier run starts the app: the home screen shows and signalling registers. */
@RunWith(RobolectricTestRunner.class)
public class SignedInStartTest {

    @Test
    public void signedInUserStartsOnHomeAndRegisters() throws Exception {
        String me = Peer.freshNumber();
        Peer.signUp(me);
        // what the earlier run's sign-in stored on this device
        String token = StubApiServer.get().accessTokenOf(me);
        RegistrationInfo info = new RegistrationInfo();
        info.setUserId(me);
        info.setPassword(token);
        LoginManager.INSTANCE.afterLogin(info, me, "374", "Armenia", "AM", false, token, null);

        RuntimeEnvironment.getApplication().onCreate();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        SignedIn.await(SignalingService.INSTANCE::isRegistered, "signalling registered");
        Intent started = shadowOf(home).getNextStartedActivity();
        assertTrue(started == null || !RegistrationActivity.class.getName().equals(started.getComponent().getClassName()));
    }
}
