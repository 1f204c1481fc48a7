package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.wrapper.ShadowProjectWrapper;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** When the account signs in on another device, this device's next registration is refused and it signs out. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRulesTest {

    @Test
    public void signInElsewhereSignsThisDeviceOut() throws Exception {
        String me = Peer.freshNumber();
        SignedIn.user(me);

        Peer.signUp(me);
        ShadowProjectWrapper.networkDown();
        ShadowProjectWrapper.networkUp();

        SignedIn.await(() -> !LoginManager.INSTANCE.getAutoLogin(), "signed out");
        assertFalse(SignalingService.INSTANCE.isRegistered());
    }
}
