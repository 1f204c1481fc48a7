package com.zalrebex.project.start;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.zalrebex.project.Engine;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.SignInResponse;
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.managers.LoginManager;
import com.zalrebex.project.screens.register.RegistrationActivity;
import com.zalrebex.project.stubs.device.PhoneState;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: brings the program from its start (MainApp, the launcher MainActivity) to a signed-in
 * user. The launcher sends the new user to RegistrationActivity; the number is set on it, the
 * requests of its PIN page are made (HttpRegistrationServiceImpl getVerify, then checkPinCode with
 * the code "sent by SMS", StubApiServer.pinSentTo, keeping the access token as the page does), the
 * registration saves the account and starts the engine (HTTP_REGISTRATION_OK: LoginManager.afterLogin),
 * finishes with its result to the launcher, and the engine's signalling registers through the shadow.
 * Use: {@code MainActivity home = SignedIn.user("37455123456");} (a new full number per test, its
 * country code in front); {@link #home()} is the launcher's current instance afterwards.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static MainActivity user(String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        PhoneState.setUp();
        try {
            StubApiServer.startIfNeeded(); // this JVM's own server serves the first request
        } catch (IOException e) {
            throw new AssertionError("no stand-in server", e);
        }
        if (Engine.getInstance().ismStarted2() || LoginManager.INSTANCE.getAutoLogin()) {
            // the user of an earlier test in this JVM is still signed in: the program signs them out
            LoginManager.INSTANCE.afterLogout(app, false);
            await(() -> !Engine.getInstance().ismStarted2(), "the earlier user signed out");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, started.intent).setup().get();

        String code = String.valueOf(countryCode(number));
        String local = number.substring(code.length());
        registration.setCountryCode(code);
        registration.setUserNumber(local);
        // What the PIN page does: ask for a code by SMS, send back the code received, keep the token.
        AtomicReference<ServiceResult<?>> answer = new AtomicReference<>();
        HttpRegistrationServiceImpl.getInstance().getVerify(local, code, "en", "", false, callback(answer));
        await(() -> answer.get() != null, "the PIN sent to " + number);
        String pin = StubApiServer.get().pinSentTo(number);
        answer.set(null);
        HttpRegistrationServiceImpl.getInstance().checkPinCode(local, pin, "signed-in-device", "test", "15", "1.0", "4.7.2", "en",
                "2", "35", "", false, "", code, "", false, callback(answer));
        await(() -> answer.get() != null, "the PIN checked");
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b",
                ((SignInResponse) answer.get().getBody()).getAccessToken());
        // the company networks the server lists for the user go on with the registration (as the PIN page passes them)
        registration.setVirtualNetworkList(((SignInResponse) answer.get().getBody()).getVirtualNetworkList());

        // The registration saves the account and starts the engine, then shows its next page.
        registration.show(RegistrationActivity.StackEnum.HTTP_REGISTRATION_OK);
        await(() -> LoginManager.INSTANCE.getAutoLogin() && nextPageShown(registration), "the account saved");
        registration.show(RegistrationActivity.StackEnum.FINISH_ACTIVITY_WITH_RESULT);
        ShadowActivity shadowRegistration = shadowOf(registration);
        shadowOf(home()).receiveResult(started.intent, shadowRegistration.getResultCode(), shadowRegistration.getResultIntent());
        await(SignalingService.INSTANCE::isRegistered, "signalling registered");
        return home();
    }

    private static boolean nextPageShown(RegistrationActivity registration) {
        for (String page : new String[] {"PUSH_PERMISSION_SCREEN", "STORAGE_PERMISSION_SCREEN", "ADD_PROFILE_SCREEN"}) {
            if (registration.getSupportFragmentManager().findFragmentByTag(page) != null) {
                return true;
            }
        }
        return false;
    }

    /** The launcher's current instance (the home screen is built again after the sign-in). */
    public static MainActivity home() {
        return MainActivity.Companion.getInstance().get();
    }

    private static IRegistrationRequestsCallBack callback(AtomicReference<ServiceResult<?>> answer) {
        return new IRegistrationRequestsCallBack() {
            @Override
            public Object onPostExecute(ServiceResult<?> result) {
                answer.set(result);
                return null;
            }

            @Override
            public Object onPreExecute() {
                return null;
            }
        };
    }

    private static int countryCode(String number) {
        try {
            return PhoneNumberUtil.getInstance().parse("+" + number, null).getCountryCode();
        } catch (Exception e) {
            throw new IllegalArgumentException("not a full number: " + number, e);
        }
    }

    /** Runs the main looper until the condition holds (background work is on real threads). */
    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first view of the given type in a view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view in a view's tree that passes the test. */
    public static List<View> findAll(View view, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(findAll(((ViewGroup) view).getChildAt(i), test));
        }
        return found;
    }

    /** Whether a view lies inside a view of the given type. */
    public static boolean isInside(View view, Class<?> type) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (type.isInstance(parent)) {
                return true;
            }
        }
        return false;
    }
}
