package com.zalrebex.project.core.services.impl;

import com.zalrebex.project.core.model.registr.RegistrationInfo;
import com.zalrebex.project.core.wrapper.ShadowProjectWrapper;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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

    /** An account whose id is an e-mail address is found again, so its next sign-in updates its row. */
    @Test
    public void anAccountSignedInByEmailIsFoundAgain() {
        RegistrationInfo info = new RegistrationInfo();
        info.setUserId("ani@example.com");
        info.setPassword("token-1");
        CommonStorageServiceImpl.INSTANCE.setRegistrationInfo(info);

        assertEquals("token-1", CommonStorageServiceImpl.INSTANCE.getRegistrationInfoByUserId("ani@example.com").getPassword());
    }
}
