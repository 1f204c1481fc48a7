package com.zalrebex.project.screens.register;

import android.Manifest;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.SignInToAnotherAccountActivity;
import com.zalrebex.project.screens.ui.SignInToAnotherAccountActivityUi;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.StubSettings;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.resources2.StringResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with an e-mail and password (LoginActivity, opened from the "sign in" screen): the
 * account was made by e-mail on another phone; the sign-in page takes the address, the password
 * page refuses a wrong password and takes the right one, and the home screen follows with the
 * engine signed in as that account.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInWithEmailJobTest {

    private static Map<?, ?> post(String path, String form, String number, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubSettings.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (number != null) {
            connection.setRequestProperty("x-access-number", number);
            connection.setRequestProperty("x-access-token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    private Fragment page(LoginActivity login, String tag) {
        SignedIn.await(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null
                && login.getSupportFragmentManager().findFragmentByTag(tag).isResumed(), "the page " + tag);
        return login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void signsInWithEmailAndPassword() throws Exception {
        StubApiServer.startIfNeeded();
        String email = "mane" + System.nanoTime() + "@example.com";
        String address = URLEncoder.encode(email, StandardCharsets.UTF_8);
        post("/api/validet_by_email", "email=" + address + "&regionCode=AM", null, null);
        Map<?, ?> account = (Map<?, ?>) post("/api/sign_in_by_email", "email=" + address + "&verifyCode="
                + StubApiServer.get().pinSentTo(email.toLowerCase()), null, null).get("body");
        String number = (String) account.get("username");
        post("/api/set_password", "password=secret12", number, (String) account.get("deviceToken"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivityForResult();
        SignInToAnotherAccountActivity signInScreen = Robolectric.buildActivity(SignInToAnotherAccountActivity.class).setup().get();
        SignInToAnotherAccountActivityUi ui = (SignInToAnotherAccountActivityUi)
                ((android.view.ViewGroup) signInScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(ui.getSignInButton().performClick());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

        SignInScreenUi emailPage = (SignInScreenUi) page(login, SignIn.Companion.getTAG()).getView();
        emailPage.getEtText().setText(email);
        assertTrue(emailPage.getFloatingActionButton().performClick());
        SignInScreenUi passwordPage = (SignInScreenUi) page(login, RegistrationPasswordScreen.Companion.getTAG()).getView();
        passwordPage.getPasswordEtText().setText("wrong123");
        assertTrue(passwordPage.getFloatingActionButton().performClick());
        SignedIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), "the wrong password refused");
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(login.getString(StringResourceIds.password_not_correct_invalid_forgoten),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertFalse(login.isFinishing());
        passwordPage.getPasswordEtText().setText("secret12");
        assertTrue(passwordPage.getFloatingActionButton().performClick());
        ShadowLooper.idleMainLooper();

        SignedIn.await(login::isFinishing, "the sign-in finished");
        ShadowActivity shadowLogin = shadowOf(login);
        shadowOf(SignedIn.home()).receiveResult(started.intent, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        SignedIn.await(SignalingService.INSTANCE::isRegistered, "signalling registered");
        assertEquals(number, AppUserManager.INSTANCE.getUserNumber());
    }
}
