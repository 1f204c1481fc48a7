package com.zalrebex.project.screens.settings.more.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.zalrebex.project.MainActivity;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.screens.ProfileImageActivity;
import com.zalrebex.project.screens.settings.SettingsScreens;
import com.zalrebex.project.start.SignedIn;
import com.zalrebex.project.screens.sms.gallery.ZangiFileGalleryActivity;
import com.zalrebex.project.stubs.device.PhoneMediaStore;
import com.zalrebex.project.stubs.server.StubApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.resources2.ResourceIds;

import static com.zalrebex.project.screens.settings.SettingsScreens.moreTab;
import static com.zalrebex.project.screens.settings.SettingsScreens.next;
import static com.zalrebex.project.screens.settings.SettingsScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own account, opened from the top of the More tab: the name changed; a photo from the
 * gallery and one from the camera, cropped, become the profile picture, which a tap shows full size.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nameChangedReachesTheServer() {
        String number = "37499040011";
        Activity account = openAccount(SettingsScreens.signedIn(number));

        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);
        ((EditText) account.findViewById(ResourceIds.edit_first_name)).setText("Ann");
        ((EditText) account.findViewById(ResourceIds.edit_last_name)).setText("Lee");
        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);

        SignedIn.await(() -> "Ann Lee".equals(StubApiServer.get().profileName(number)), "the name on the server");
    }

    @Test
    public void photosFromTheGalleryAndTheCameraBecomeTheProfilePicture() throws Exception {
        MainActivity home = SettingsScreens.signedIn("37499040011");
        String number = SettingsScreens.user();
        Activity account = openAccount(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);

        // a landscape photo in the phone's gallery, picked after a tap on the empty picture
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        album.mkdirs();
        File landscape = new File(album, "IMG_1.jpg");
        try (OutputStream out = new FileOutputStream(landscape)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhoneMediaStore.install().addImage(landscape, 640, 480);
        tap(account.findViewById(ResourceIds.account_icon_id));
        photoMenu(1);
        Intent pick = shadowOf(account).getNextStartedActivity();
        ZangiFileGalleryActivity gallery = Robolectric.buildActivity(ZangiFileGalleryActivity.class, pick).setup().get();
        GridView albums = gallery.findViewById(ResourceIds.media_grid);
        SignedIn.await(() -> albums.getChildCount() > 0, "the albums");
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView photos = gallery.findViewById(ResourceIds.items_tumbnails_grid);
        SignedIn.await(() -> photos.findViewHolderForAdapterPosition(0) != null, "the album's photos");
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(account).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        crop(account);
        shownEverywhere(home, account, number, true);

        // a portrait photo taken by the phone's camera app, in the page's edit mode
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        account = openAccount(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);
        tap(account.findViewById(ResourceIds.edit_photo));
        photoMenu(0);
        Intent capture = shadowOf(account).getNextStartedActivity();
        try (OutputStream out = account.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(account).receiveResult(capture, Activity.RESULT_OK, null);
        crop(account);
        shadowOf(account).clickMenuItem(ResourceIds.edit_profile);
        shownEverywhere(home, account, number, false);

        // a tap on the picture shows the photo's file full size; Back closes it
        account = openAccount(home);
        tap(account.findViewById(ResourceIds.account_icon_id));
        ProfileImageActivity full = Robolectric.buildActivity(ProfileImageActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        Bitmap file = BitmapFactory.decodeFile(ZangiProfileServiceImpl.getInstance().getProfileAvatarImageDir(number));
        Bitmap shown = picture(full.fullScreenImageView);
        assertEquals(file.getWidth() + "x" + file.getHeight(), shown == null ? null : shown.getWidth() + "x" + shown.getHeight());
        full.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SignedIn.await(full::isFinishing, "the photo closed");
    }

    /** Agrees to share the picture, then picks this row of the photo menu (take, choose). */
    private static void photoMenu(int row) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
    }

    /** The cropper the page started: the photo loaded, cropped as it stands, handed back. */
    private static void crop(Activity account) {
        Intent start = shadowOf(account).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        CropImageView view = cropper.findViewById(com.canhub.cropper.R.id.cropImageView);
        SignedIn.await(() -> view.getWholeImageRect() != null, "the photo in the cropper");
        shadowOf(cropper).clickMenuItem(com.canhub.cropper.R.id.crop_image_menu_crop);
        SignedIn.await(cropper::isFinishing, "the photo cropped");
        shadowOf(account).receiveResult(start, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * The photo (landscape or not) on the server, as image and avatar; the account page's picture
     * drawn from the image and (the page left) the More tab's from the avatar, each a circle as wide
     * as its shorter side.
     */
    private static void shownEverywhere(MainActivity home, Activity account, String number, boolean landscape) {
        SignedIn.await(() -> stored(number, "image") != null && stored(number, "avatar") != null
                && stored(number, "image").getWidth() > stored(number, "image").getHeight() == landscape
                && stored(number, "avatar").getWidth() > stored(number, "avatar").getHeight() == landscape, "the photo on the server");
        assertEquals(side(stored(number, "image")), side(picture(account.findViewById(ResourceIds.account_icon_id))));
        account.finish();
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        assertEquals(side(stored(number, "avatar")), side(picture(moreTab(home).getView().findViewById(ResourceIds.account_icon_id))));
    }

    private static Bitmap stored(String number, String name) {
        byte[] stored = StubApiServer.get().storedFile("brilliantprofile", number + "/" + name);
        return stored == null ? null : BitmapFactory.decodeByteArray(stored, 0, stored.length);
    }

    private static Bitmap picture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static int side(Bitmap picture) {
        return picture == null ? 0 : Math.min(picture.getWidth(), picture.getHeight());
    }

    static Activity openAccount(MainActivity home) {
        ScreenTabMore more = moreTab(home);
        SettingsScreens.clearStarted(home);
        tap(more.getView().findViewById(ResourceIds.my_accaunt));
        return next(home);
    }
}
