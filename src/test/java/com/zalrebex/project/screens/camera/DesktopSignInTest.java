package com.zalrebex.project.screens.camera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.R;
import com.zalrebex.project.screens.CaptureCameraActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.screens.settings.more.settings.WebDeskFragment;
import com.zalrebex.project.start.Peer;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.stubs.device.ShadowCameraLens;
import com.zalrebex.project.stubs.device.ShadowSurfaceDisplay;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in to the desktop client: More, then the web desk page, opens the phone's camera, which
 * reads the QR code the desktop shows; a code already used is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCameraLens.class, ShadowSurfaceDisplay.class})
public class DesktopSignInTest {

    @Test
    public void theScannedCodeSignsTheDesktopInOnce() throws Exception {
        String me = Peer.freshNumber();
        MainActivity home = SignedIn.user(me);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        String code = StubApiServer.get().openDesktopSession();
        ShadowCameraLens.pointAt(qr(code));

        Activity scanner = scan(home);
        SignedIn.await(scanner::isFinishing, "the scanner done");
        assertEquals(me, StubApiServer.get().desktopSignedInAs(code));

        scanner = scan(home);
        SignedIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the refusal");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(scanner.getString(R.string.web_desk_qr_scan_err_text), message.getText().toString());
        assertTrue(scanner instanceof CaptureCameraActivity);
    }

    /** More, the web desk row, then its scan button: the camera screen, running. */
    private static Activity scan(MainActivity home) {
        Activity page = SettingsScreens.tapMoreRow(home, R.string.web_desk_text);
        SettingsScreens.tap(SettingsScreens.shown(page, WebDeskFragment.class).getView().findViewById(R.id.scan_code_container));
        return SettingsScreens.next(page);
    }

    /** The desktop's screen: the code as a QR picture. */
    private static Bitmap qr(String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }
}
