package com.zalrebex.project.screens.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.ui.AddProfileUi;
import com.zalrebex.project.screens.ui.CreatePasswordScreenUI;
import com.zalrebex.project.screens.ui.RegistrationPermissionFragmentUI;
import com.zalrebex.project.screens.ui.EnterUserIdUI;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration with a phone number through the pages, from the launcher: getting started, the number,
 * the PIN sent by the server stand-in (a wrong one is refused), a password, the permissions, the
 * profile, then the home screen with the engine signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobTest {

    private RegistrationActivity registration;

    private Fragment page(String tag) {
        SignedIn.await(() -> registration.getSupportFragmentManager().findFragmentByTag(tag) != null
                && registration.getSupportFragmentManager().findFragmentByTag(tag).isResumed(), "the page " + tag);
        return registration.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static AlertDialog dialog(String what) {
        SignedIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), what);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Continue on a permission page; the system asks, and the user allows. */
    private void allow(Fragment permissionPage) {
        click(((RegistrationPermissionFragmentUI) permissionPage.getView()).getContinueBtn());
        ShadowActivity.PermissionsRequest request = shadowOf(registration).getLastRequestedPermission();
        shadowOf(registration.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        registration.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registersWithPhoneNumberThroughThePages() {
        String number = "37477" + (100000 + (int) (System.nanoTime() % 900000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup();
        registration = screen.get();

        View gettingStarted = page("GETTING_STARTED_SCREEN").getView();
        while (registration.getSupportFragmentManager().findFragmentByTag("ENTER_USER_ID") == null) {
            click(gettingStarted.findViewById(ResourceIds.next_button_id));
        }

        EnterUserIdUI numberPage = (EnterUserIdUI) page("ENTER_USER_ID").getView();
        numberPage.getCountryCode().setText("374");
        numberPage.getUserId().setText(number.substring(3));
        SignedIn.await(() -> numberPage.getContinueBtn().isEnabled(), "the country found");
        click(numberPage.getContinueBtn());
        click(dialog("the number to confirm").getButton(DialogInterface.BUTTON_POSITIVE));

        EnterPinScreenView pinPage = (EnterPinScreenView) page("PIN_CODE").getView();
        SignedIn.await(() -> StubApiServer.get().pinSentTo(number) != null, "the PIN sent");
        String pin = StubApiServer.get().pinSentTo(number);
        pinPage.getEnterPinCode().setText(pin.equals("0000") ? "1111" : "0000");
        AlertDialog refused = dialog("the wrong PIN refused");
        assertEquals(registration.getString(StringResourceIds.verification_failed_message),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertTrue(registration.getSupportFragmentManager().findFragmentByTag("PIN_CODE").isResumed());
        pinPage.getEnterPinCode().setText(pin);

        CreatePasswordScreenUI passwordPage = (CreatePasswordScreenUI) page("CREATE_PASSWORD_SCREEN").getView();
        passwordPage.getPasswordEditText().setText("secret12");
        passwordPage.getConfirmPassword().setText("secret12");
        // the user leaves the app while the account is saved, and comes back
        screen.pause().saveInstanceState(new Bundle()).stop();
        click(passwordPage.getContinueBtn());
        SignedIn.await(() -> registration.getSupportFragmentManager().findFragmentByTag("PUSH_PERMISSION_SCREEN") != null, "the next page while away");
        screen.restart().resume();

        allow(page("PUSH_PERMISSION_SCREEN"));
        allow(page("STORAGE_PERMISSION_SCREEN"));

        AddProfileUi profilePage = (AddProfileUi) page("ADD_PROFILE_SCREEN").getView();
        profilePage.getEditFirstName().setText("Ani");
        click(profilePage.getContinueBtn());
        assertTrue(registration.isFinishing());
        SignedIn.await(() -> "Ani".equals(StubApiServer.get().profileName(number).trim()), "the profile on the server");
        ShadowActivity shadowRegistration = shadowOf(registration);
        shadowOf(SignedIn.home()).receiveResult(started.intent, shadowRegistration.getResultCode(), shadowRegistration.getResultIntent());
        SignedIn.await(SignalingService.INSTANCE::isRegistered, "signalling registered");
        assertEquals(number, AppUserManager.INSTANCE.getUserNumber());
        assertNotNull(SignedIn.home().getTabLayout());
    }
}
